/*
 * Shows the settings screen, where the user turns calendar info and notifications on or off, picks
 * a daily notification time, deletes the account or logs out. Switch and time changes are first
 * written to shared preferences, and then sendPushDate reads those stored values back to build its
 * server request, so the preference writes must come before that call. Choosing a time also
 * schedules a daily wake-up alarm that broadcasts to AlarmReceiver. Delete and logout each open a
 * confirmation dialog whose buttons run Handlers. In the delete flow, a confirmed server request
 * opens a second dialog, and that dialog's handler clears the local login.
 */
package com.zenretra.ilk6yil.otherPage;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.MainActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SplashActivity;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.utilities.AlarmReceiver;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the inflated layout so that later onCreateView calls return it as it is, without
     * inflating or wiring it again.
     */
    View view;
    ApiInterface apiInterface;

    TextView deleteAccuntBtn;
    TextView logoutBtn;
    TextView notificationHourText;
    public SwitchCompat infCalendarSwch;
    public SwitchCompat infMsgSwch;
    /**
     * Two-digit strings such as "08" and "30", kept between the time picker, the stored push date
     * and the alarm scheduling.
     */
    public String hour = "", min = "";

    /**
     * Passed to AppAlertDialog as button callbacks; changeAc is reassigned by both the delete flow
     * and the logout flow.
     */
    Handler changeAc;
    Handler negativeHandler;
    Handler positiveHandler;

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.SettingsScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.settings_fragment, container, false);
        mActivity.setToolbar(view, true, true);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        deleteAccuntBtn = view.findViewById(R.id.deleteAccuntBtn);
        logoutBtn = view.findViewById(R.id.logoutBtn);
        notificationHourText = view.findViewById(R.id.notificationHourText);
        infCalendarSwch = view.findViewById(R.id.infCalendarSwch);
        infMsgSwch = view.findViewById(R.id.infMsgSwch);

        // The stored state is applied before the listener is attached, so this initial setChecked
        // does not write the preference or call the server.
        infCalendarSwch.setChecked(mActivity.sharedPreference.getLocalCalendarStatus());
        infCalendarSwch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Java precedence groups this as isChecked && ((SDK at least M && write not
                // granted) || read not granted), so on devices below M only READ_CALENDAR is
                // checked.
                if (isChecked && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
                    List<String> permissionsList = new ArrayList<>();
                    permissionsList.add(Manifest.permission.WRITE_CALENDAR);
                    permissionsList.add(Manifest.permission.READ_CALENDAR);

                    // ActivityCompat delivers the result of this request to the activity's
                    // permission callback under request code 4, not to this fragment.
                    ActivityCompat.requestPermissions(mActivity, permissionsList.toArray(new String[permissionsList.size()]), 4);
                }
                // The permission request is asynchronous, so the preference is saved and sent at
                // once, before the user has answered the prompt.
                mActivity.sharedPreference.setLocalCalendarStatus(isChecked);
                sendPushDate();

            }
        });
        // Unlike the calendar switch, this one only updates the local preference and makes no
        // server call.
        infMsgSwch.setChecked(mActivity.sharedPreference.getLocalPushStatus());
        infMsgSwch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mActivity.sharedPreference.setLocalPushStatus(isChecked);
            }
        });

        // This expects the stored push date as "HH:mm": from "08:30", substring(0,2) gives "08"
        // and substring(3,5) gives "30"; a stored value shorter than five characters throws
        // StringIndexOutOfBoundsException.
        hour = mActivity.sharedPreference.getLocalPushDate().substring(0, 2);
        min = mActivity.sharedPreference.getLocalPushDate().substring(3, 5);
        notificationHourText.setText(mActivity.sharedPreference.getLocalPushDate());
        notificationHourText.setOnClickListener(this);
        deleteAccuntBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == deleteAccuntBtn) {
            deleteAccunt();
        } else if (view == logoutBtn) {
            logOut();
        } else if (view == notificationHourText) {
            // The final true shows the picker in 24-hour mode, which matches the 0 to 23 hour
            // values used here.
            new TimePickerDialog(mActivity, time, Integer.parseInt(hour), Integer.parseInt(min), true)
                    .show();
        }
    }

    final TimePickerDialog.OnTimeSetListener time = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMin) {
            // Pads single digits so the stored text keeps the five-character form the substring
            // calls need; hour 7 and minute 5 become "07:05".
            if (selectedHour < 10) {
                hour = "0" + selectedHour;
            } else {
                hour = selectedHour + "";
            }
            if (selectedMin < 10) {
                min = "0" + selectedMin;
            } else {
                min = selectedMin + "";
            }
            notificationHourText.setText(hour + ":" + min);
            mActivity.sharedPreference.setLocalPushDate(hour + ":" + min);
            // Picking a time turns notifications on; setChecked fires the infMsgSwch listener,
            // which saves push status true.
            if (!infMsgSwch.isChecked()) {
                infMsgSwch.setChecked(true);
            }

            sendPushDate();
            initialAlarm();
        }
    };

    /**
     * Schedules the next alarm at the chosen time. For example, at 14:00 a choice of 09:30 gives
     * today 09:30, which is not after now, so the alarm moves to tomorrow at 09:30. A choice equal
     * to the current minute also moves to tomorrow, because seconds and milliseconds are zeroed.
     */
    private void initialAlarm() {


        Calendar currentTime = Calendar.getInstance();
        Calendar calendar = (Calendar) currentTime.clone();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        calendar.set(Calendar.MINUTE, Integer.parseInt(min));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.compareTo(currentTime) <= 0) {
            //Today Set time passed, count to tomorrow
            calendar.add(Calendar.DATE, 1);
        }
        setAlarm(calendar);
    }

    /**
     * Sends the stored calendar permission ("1" or "0"), push time and Firebase push key to the
     * server, along with the user's token from the stored login info.
     */
    private void sendPushDate() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("command", "rest.app.user.updatePushData");
        params.put("appToken", ApiConstant.APPTOKEN);
        params.put("version", ApiConstant.VERSION);
        params.put("deviceType", "android");
        params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        if (mSharedPreference.getLocalCalendarStatus()) {
            params.put("permission", "1");
        } else {
            params.put("permission", "0");
        }
        params.put("pushTime", mSharedPreference.getLocalPushDate());
        params.put("pushKey", mSharedPreference.getFirebasePushKey());
        apiInterface.getGenericWrapper(params).enqueue(new RequestCallback<GenericWrapper>(
                mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper response) {
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }

        }, false));
    }

    /**
     * Both alarm calls use the same PendingIntent (request code 1, same intent). AlarmManager
     * therefore lets the repeating alarm replace the one-shot alarm set just before it, and each
     * later rescheduling replaces the earlier daily alarm.
     */
    private void setAlarm(Calendar targetCal) {
        Intent intent = new Intent(mActivity, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
        // The first trigger is targetCal, and after that the alarm fires every INTERVAL_DAY (24
        // hours).
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }


    /**
     * The handlers are built before the confirmation dialog opens. Confirming sends a delete
     * request, and a matching status then opens a success dialog whose OK button runs changeAc.
     */
    public void deleteAccunt() {
        changeAc = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AccessToken.getCurrentAccessToken();
                // Clears the Facebook login so the next launch does not reuse the old session.
                AccessToken.setCurrentAccessToken(null);
                // Replaces the stored login with an empty LoginWrapper, so the user data that
                // later requests read from it is gone.
                mActivity.sharedPreference.setUserInfo(new LoginWrapper());
                startActivity(new Intent(mActivity, MainActivity.class));
            }

        };

        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                HashMap<Object, Object> params = new HashMap<>();
                params.put("command", ApiConstant.DELETEUSERACCUNT);
                params.put("appToken", ApiConstant.APPTOKEN);
                params.put("version", ApiConstant.VERSION);
                params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
                // The account deletion request is sent with status "0" next to the
                // DELETEUSERACCUNT command.
                params.put("status", "0");

                apiInterface.getGenericWrapper(params).enqueue(new RequestCallback<GenericWrapper>(
                        mActivity, new RequestListener<GenericWrapper>() {
                    @Override
                    public void onSuccess(GenericWrapper response) {

                        // The success dialog opens only when the status equals ApiConstant.STATUS
                        // (case-insensitive); any other status and any failure leave the screen as
                        // it is.
                        if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                            AppAlertDialog.showMessage(mActivity, "", getStringResourceByName("cms.delete.success"),
                                    false, getStringResourceByName("application.button.ok.caption"),
                                    null, changeAc, null);
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                }, false));
            }
        };
        // Cancel does nothing beyond what the dialog itself does when a button is pressed.
        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };

        AppAlertDialog.showMessage(mActivity
                , mActivity.getStringResourceByName("cms.confirmation")
                , mActivity.getStringResourceByName("cms.account.delete.warning")
                , true, mActivity.getStringResourceByName("cms.delete"), mActivity.getStringResourceByName("application.button.cancel.caption")
                , positiveHandler, negativeHandler);
    }

    /**
     * Logout asks for confirmation first; the confirm button runs changeAc directly, without any
     * server call.
     */
    public void logOut() {


        changeAc = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AccessToken.getCurrentAccessToken();
                AccessToken.setCurrentAccessToken(null);
                // Unlike the delete flow, this clears the stored push date and does not reset the
                // stored user info.
                mActivity.sharedPreference.clearPushDate();
                mActivity.finish();
                Intent intent = new Intent(mActivity, SplashActivity.class);
                // CLEAR_TOP removes any SplashActivity instances above an existing one, and
                // NO_HISTORY keeps the splash screen off the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                try {
                    // System.gc is only a hint to the runtime to collect garbage; the try block
                    // has no effect on the logout itself.
                    System.gc();
                } catch (Exception e) {
                }
            }

        };

        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

            }
        };

        AppAlertDialog.showMessage(mActivity
                , mActivity.getStringResourceByName("cms.confirmation")
                , mActivity.getStringResourceByName("cms.logout.warning")
                , true, mActivity.getStringResourceByName("cms.exit"), mActivity.getStringResourceByName("application.button.cancel.caption")
                , changeAc, negativeHandler);
    }

}
