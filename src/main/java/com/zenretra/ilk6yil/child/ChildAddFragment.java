/*
 * Lets the user add a child record or, when opened with a "childId" argument, view, update, delete
 * or unfollow an existing one. onCreateView wires the views and, in edit mode, fills them from the
 * child stored in sharedPreference and makes the form read-only when the family check fails.
 * Clicks are routed through onClick, and most of them pass isEditableControl first. The form state
 * lives in the gender, isPreschool, myCalendar and selectedEncode fields, which addChild and
 * editChild copy into a request map. After each successful add, update, delete or leave request,
 * updateAll refreshes the stored data and shows a message dialog that is given myHandler, which
 * closes the fragment and broadcasts a list refresh.
 */
package com.zenretra.ilk6yil.child;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.album.PhotoEditFragment;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.PicassoTrustAll;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.Constant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ChildAddFragment extends PhotoEditFragment implements View.OnClickListener {
    /**
     * Status text from the last add, update, delete or leave request, kept so updateAll can show
     * it once its own refresh succeeds.
     */
    String msg = "";
    ImageButton girl_btn, boy_btn;
    View view;
    EditText child_name, birthday;
    TextInputLayout child_nameL, birthdayL;
    ApiInterface apiInterface;
    /**
     * Empty until a gender button is tapped or edit mode loads one; addChild refuses to submit
     * while it is empty, but editChild does not check it.
     */
    String gender = "";
    /**
     * Sent as the server's isPreSchool value, always "1" or "0"; both the switch listener and
     * rdButton write it.
     */
    String isPreschool = "0";
    /**
     * Seeds the date picker's starting date and receives the picked date; edit mode does not load
     * the stored birthdate into it, so the picker opens on today's date there.
     */
    Calendar myCalendar = Calendar.getInstance();
    Button add_child_btn, delete_child_btn;
    TextView addPhtBtn;
    ChildModel childModel;
    /**
     * An empty value means add mode; onCreateView sets it from the arguments, which makes the main
     * button call editChild instead of addChild.
     */
    String childId = "";
    Handler myHandler, positiveHandler, negativeHandler;

    /**
     * Photo state filled by bitmapToByteArray after a crop; selectedEncode stays null until then,
     * so no picture is sent.
     */
    byte[] selectedByteArray;
    Bitmap selectedBitmap;
    String selectedEncode;
    CircularImageView add_child_img;
    SwitchCompat is_prescholl;
    /**
     * Set to false when the child belongs to a family other than the user's own; the delete button
     * then leaves that family instead of deleting the child.
     */
    boolean childAdmin = true;
    /**
     * Set to false in edit mode when the family check fails; isEditableControl then blocks edits
     * with a warning.
     */
    boolean isEditable = true;

    /**
     * Re-runs the gallery or camera pick once permission arrives; a denial or an empty result
     * array (a cancelled request) does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constant.GALLERY_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                }
                break;
            case Constant.CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromCamera();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_add_child, container, false);
        mActivity.setToolbar(view, false, getString(R.string.add_child));

        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        add_child_img = (CircularImageView) view.findViewById(R.id.add_child_img);
        add_child_btn = (Button) view.findViewById(R.id.add_child_btn);
        delete_child_btn = (Button) view.findViewById(R.id.delete_child_btn);
        is_prescholl = (SwitchCompat) view.findViewById(R.id.is_prescholl);
        girl_btn = (ImageButton) view.findViewById(R.id.girl_btn);
        boy_btn = (ImageButton) view.findViewById(R.id.boy_btn);
        child_name = (EditText) view.findViewById(R.id.child_name);
        birthday = (EditText) view.findViewById(R.id.birthday);
        addPhtBtn = (TextView) view.findViewById(R.id.addPhtBtn);

        child_nameL = (TextInputLayout) view.findViewById(R.id.child_nameL);
        birthdayL = (TextInputLayout) view.findViewById(R.id.birthdayL);

        add_child_img.setOnClickListener(this);
        add_child_btn.setOnClickListener(this);

        // Keeps isPreschool in step with the switch, including the setChecked call made in edit
        // mode.
        is_prescholl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isPreschool = "1";
                } else {
                    isPreschool = "0";
                }
            }
        });
        girl_btn.setOnClickListener(this);
        boy_btn.setOnClickListener(this);
        birthday.setOnFocusChangeListener(onFocusChangeListener);
        birthday.setOnClickListener(this);

        addPhtBtn.setOnClickListener(this);

        // Handed to the success dialog in updateAll, so dismissing that dialog closes this screen.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                closeFragment();
            }
        };

        // Any arguments bundle means edit mode, and it is expected to carry "childId".
        Bundle bundle = getArguments();
        if (bundle != null) {
            mActivity.setToolbar(view, false, getString(R.string.child));

            firebaseTrackScreen(ScreenConstant.UpdateChildScreen);

            add_child_btn.setText(getStringResourceByName("btn_update"));
            childId = bundle.getString("childId");
            // The child is read from local storage, not the server; every later edit-mode step
            // dereferences childModel.
            childModel = mActivity.sharedPreference.getChildById(childId);

            // Stored dates are yyyy-MM-dd and shown as dd-MM-yyyy, e.g. "2015-03-09" becomes
            // "09-03-2015"; addChild and editChild convert them back before sending.
            birthday.setText(Utils.dateFormat(childModel.getBIRTHDATE(), "yyyy-MM-dd", "dd-MM-yyyy"));
            child_name.setText(childModel.getNAME());
            // Any value other than "male" (in any case) selects the girl button.
            if (childModel.getGENDER().equalsIgnoreCase("male")) {
                boy_btn.setSelected(true);
                gender = "male";
            } else {
                girl_btn.setSelected(true);
                gender = "female";
            }
            if (childModel.getISPRESCHOOL().equalsIgnoreCase("1")) {
                is_prescholl.setChecked(true);
                isPreschool = "1";
            }

            // The picture field holds an id that is appended to getBinary.html; while loading, and
            // on error, the add-photo drawable is shown.
            if (childModel.getPROFILEPICTURE() != null && childModel.getPROFILEPICTURE().length() > 0) {

                PicassoTrustAll.getInstance(mActivity).load(ApiClient.BASE_URL + "getBinary.html?id=" + childModel.getPROFILEPICTURE()).placeholder(R.drawable.add_child_add_photo).error(R.drawable.add_child_add_photo).into(add_child_img);
            }
            if (!mActivity.sharedPreference.getUserFamily().getID().equalsIgnoreCase(childModel.getFAMILYID())) {
                delete_child_btn.setText(getStringResourceByName("cms.unfollow"));
                childAdmin = false;
            }

            // The delete button gets a listener only in edit mode; add mode hides it.
            delete_child_btn.setOnClickListener(this);

            // When the check fails, the text fields and the switch are disabled, while the main
            // button is only faded; its clicks, like the gender and photo clicks, are stopped by
            // isEditableControl.
            if (!mSharedPreference.getUserFamily(childModel.getFAMILYID())) {
                isEditable = false;
                add_child_btn.setAlpha(0.5F);
                is_prescholl.setEnabled(false);
                child_name.setEnabled(false);
                birthday.setEnabled(false);
            }

        } else {
            delete_child_btn.setVisibility(View.GONE);
            firebaseTrackScreen(ScreenConstant.AddChildScreen);
        }

        return view;
    }

    /**
     * Returns true when editing is allowed; otherwise it shows the share-code warning and returns
     * false, so callers just skip the action.
     */
    private boolean isEditableControl() {
        if (!isEditable) {
            AppAlertDialog.showMessage(mActivity, getString(R.string.share_code_edit_warning));
            return false;
        }
        return true;
    }

    /**
     * Runs after the success dialog, via myHandler.
     */
    private void closeFragment() {
        mActivity.onBackPressed();
        // The pop runs now, so the list screen is resumed and listening when the broadcast goes.
        mActivity.getSupportFragmentManager().executePendingTransactions();
        // Firing Broadcast
        Intent intent = new Intent("refreshListBroadcast");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_child_btn:
                // An empty childId means add mode, which skips the editable check because
                // isEditable stays true there.
                if (childId.isEmpty()) {
                    addChild();
                } else {
                    if (isEditableControl()) {
                        editChild();
                    }
                }
                break;
            case R.id.add_child_img:
                if (isEditableControl()) {
                    showPhotoDialog();
                }
                break;
            case R.id.boy_btn:
                if (isEditableControl()) {
                    rdButton(v.getId(), "boy");
                }
                break;
            case R.id.girl_btn:
                if (isEditableControl()) {
                    rdButton(v.getId(), "girl");
                }
                break;
            case R.id.is_prescholl:
                if (isEditableControl()) {
                    rdButton(v.getId(), "preSchool");
                }
                break;
            case R.id.birthday:
                if (isEditableControl()) {
                    showDatePicker();
                }
                break;
            case R.id.addPhtBtn:
                if (isEditableControl()) {
                    showPhotoDialog();
                }
                break;
            case R.id.delete_child_btn:
                // When the stored list has exactly one child, it cannot be removed or unfollowed;
                // only the warning is shown.
                if (mActivity.sharedPreference.getChildList().size() == 1) {
                    AppAlertDialog.showMessage(mActivity, getStringResourceByName("cms.delete.child.warning"));
                } else {
                    if (childAdmin) {
                        deleteChild();
                    } else {
                        leaveFamily();
                    }
                }
                break;
        }
    }

    private void showDatePicker() {
        // The maximum date is set to now, so future birthdates cannot be picked.
        DatePickerDialog datePicker = new DatePickerDialog(mActivity, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        Bitmap bitmap = null;
        // bitmapOutput runs on the gallery bitmap before the crop starts; any failure is only
        // logged, so no crop follows.
        if (requestCode == PICK_GALLERY_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && null != data && data.getData() != null) {
            Uri uri = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                bitmapOutput(bitmap);
                startCropImageIntent(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A camera result has no bitmap step here and goes straight to the crop.
        if (requestCode == PICK_CAMERA_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            startCropImageIntent(1, 1);
        }

        // The crop result ignores resultCode and only needs non-null data.
        if (requestCode == CROP_FROM_CAMERA && data != null) {
            try {

                // On KitKat and earlier, the cropped bitmap comes from the "data" extra; on later
                // versions it is read back from photoUri. Any exception shows the invalid-photo
                // message and leaves the previous selection in place.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    selectedBitmap = data.getExtras().getParcelable("data");
                    add_child_img.setImageBitmap(selectedBitmap);
                    bitmapToByteArray();
                } else {
                    selectedBitmap = getThumbnail(photoUri);
                    add_child_img.setImageBitmap(selectedBitmap);
                    bitmapToByteArray();
                }

            } catch (Exception e) {
                e.printStackTrace();
                AppAlertDialog.showMessage(mActivity, getStringResourceByName("cms.photo.invalid"));
            }
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect; Base64.DEFAULT inserts line breaks
     * into the encoded text.
     */
    private void bitmapToByteArray() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        selectedByteArray = stream.toByteArray();
        selectedEncode = Base64.encodeToString(selectedByteArray, Base64.DEFAULT);
    }

    /**
     * Every check runs before the single return, so all field errors appear at once instead of one
     * per attempt.
     */
    public void addChild() {
        boolean formChecker = true;
        String name = child_name.getText().toString();
        // The field gets an error whenever Utils.editTextIsNotEmpty returns true, and the error is
        // cleared otherwise.
        if (Utils.editTextIsNotEmpty(child_name)) {
            child_nameL.setError(getStringResourceByName("cms.addChild.empty.name"));
            formChecker = false;
        } else {
            child_nameL.setError(null);
        }

        if (Utils.editTextIsNotEmpty(birthday)) {
            birthdayL.setError(getStringResourceByName("cms.addChild.empty.birthday"));
            formChecker = false;
        } else {
            birthdayL.setError(null);
        }

        if (gender == null || gender.isEmpty()) {
            AppAlertDialog.showMessage(mActivity, getStringResourceByName("cms.addChild.empty.gender"));
            formChecker = false;
        }
        if (!formChecker) {
            return;
        }
        // The progress dialog shown here is dismissed in both onSuccess and onFailure.
        showDialog();

        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.ADD_CHILD_COMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("isPreSchool", isPreschool);
        map.put("gender", gender);

        // The picture keys are included only after a photo has been cropped; otherwise both are
        // left out.
        if (selectedEncode != null && !selectedEncode.isEmpty()) {
            map.put("profilePicture", selectedEncode);
            map.put("picName", "deneme.png");
        }

        // A new child is filed under the user's own family, while editChild uses the child's
        // family id.
        map.put("familyid", mActivity.sharedPreference.getUserFamily().getID());
        map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        map.put("name", name);
        map.put("birthDate", Utils.dateFormat(birthday.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));

        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                closeFragment();
            }
        };

        // On a matching status, the detail text is kept in msg and updateAll is started; the
        // progress dialog is dismissed right away rather than when updateAll finishes.
        apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {

            @Override
            public void onSuccess(GenericWrapper wrapper) {
                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    msg = getStringResourceByName(wrapper.getStatusDetail());
                    updateAll(mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

                } else {
                    msg = getStringResourceByName(wrapper.getStatusDetail());
                    AppAlertDialog.showMessage(mActivity, msg);
                }
                dismissDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }

    /**
     * Builds the same request as addChild, but without the gender check; it sends the child id,
     * the child's own family id and the update command.
     */
    public void editChild() {
        boolean formChecker = true;
        String name = child_name.getText().toString();
        if (Utils.editTextIsNotEmpty(child_name)) {
            child_nameL.setError(getStringResourceByName("cms.addChild.empty.name"));
            formChecker = false;
        } else {
            child_nameL.setError(null);
        }

        if (Utils.editTextIsNotEmpty(birthday)) {
            birthdayL.setError(getStringResourceByName("cms.addChild.empty.birthday"));
            formChecker = false;
        } else {
            birthdayL.setError(null);
        }

        if (!formChecker) {
            return;
        }
        showDialog();

        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.UPDATE_CHILD_COMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("isPreSchool", isPreschool);
        map.put("gender", gender);
        map.put("childId", childModel.getID());

        if (selectedEncode != null && !selectedEncode.isEmpty()) {
            map.put("profilePicture", selectedEncode);
            map.put("picName", "deneme.png");
        }

        map.put("familyid", childModel.getFAMILYID());
        map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        map.put("name", name);
        map.put("birthDate", Utils.dateFormat(birthday.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));

        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                closeFragment();
            }
        };

        apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {

            @Override
            public void onSuccess(GenericWrapper wrapper) {
                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    msg = getStringResourceByName(wrapper.getStatusDetail());
                    updateAll(mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

                } else {
                    msg = getStringResourceByName(wrapper.getStatusDetail());
                    AppAlertDialog.showMessage(mActivity, msg);
                }
                dismissDialog();
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }

    /**
     * Only builds the request; it is sent by deleteFucntion when the confirmation dialog's
     * positive button fires, and cancelling does nothing.
     */
    public void deleteChild() {

        final HashMap map = new HashMap<>();
        map.put("command", ApiConstant.DELETE_CHILD_COMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("childId", childModel.getID());
        map.put("familyid", childModel.getFAMILYID());
        map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());


        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                deleteFucntion(map);
            }
        };
        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {

            }
        };


        AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"), mActivity.getStringResourceByName("cms.child.delete.warning"), true, mActivity.getStringResourceByName("cms.delete"), mActivity.getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);
    }

    /**
     * Same confirmation flow as deleteChild, but the request carries only the family id and the
     * exit command, with no child id.
     */
    public void leaveFamily() {
        final HashMap map = new HashMap<>();
        map.put("command", ApiConstant.EXIT_FAMILY);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("familyId", childModel.getFAMILYID());
        map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());


        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                deleteFucntion(map);
            }
        };
        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {

            }
        };


        AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"), mActivity.getStringResourceByName("cms.child.unfollow.warning"), true, mActivity.getStringResourceByName("cms.delete"), mActivity.getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);
    }

    /**
     * Sends either the delete map or the leave map; on success it follows the same updateAll path
     * as add and update.
     */
    public void deleteFucntion(HashMap map) {
        showDialog();
        apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {

            @Override
            public void onSuccess(GenericWrapper wrapper) {
                dismissDialog();

                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    msg = getStringResourceByName(wrapper.getStatusDetail());
                    updateAll(mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

                } else {
                    msg = getStringResourceByName(wrapper.getStatusDetail());
                    AppAlertDialog.showMessage(mActivity, msg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }


    /**
     * Looks up the view by id and casts it to ImageButton. "preSchool" toggles that button's
     * selection and isPreschool; any other type first clears both gender buttons, so only one
     * gender stays selected.
     */
    public void rdButton(int btnIndex, String type) {

        ImageButton selectedRadioButton = (ImageButton) view.findViewById(btnIndex);

        if (type.equalsIgnoreCase("preSchool")) {

            if (selectedRadioButton.isSelected()) {
                selectedRadioButton.setSelected(false);
                isPreschool = "0";
            } else {
                selectedRadioButton.setSelected(true);
                isPreschool = "1";
            }
        } else {
            clearBtn();

            if (type.equalsIgnoreCase("girl")) {
                gender = "female";
            }
            if (type.equalsIgnoreCase("boy")) {
                gender = "male";
            }
            selectedRadioButton.setSelected(true);

        }
    }

    public void clearBtn() {
        girl_btn.setSelected(false);
        boy_btn.setSelected(false);
    }

    /**
     * Receives the zero-based month straight from the picker and stores it in myCalendar before
     * formatting it.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, day);
            updateLabel();
        }
    };

    /**
     * Focusing the birthday field also opens the picker, along with the click handler, and it
     * passes the same editable check.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.birthday:
                    if (hasFocus && isEditableControl()) {
                        showDatePicker();
                    }
                    break;
            }
        }
    };

    /**
     * The fixed locale keeps the text independent of the device locale, e.g. 9 March 2015 becomes
     * "09-03-2015".
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        birthday.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Fetches all account data with the user's token after a change.
     */
    private void updateAll(String token) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.UPDATEALLCOMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("token", token);
        apiInterface.UpdateAll(map).enqueue(new RequestCallback<>(mActivity, new RequestListener<UpdateAllWrapper>() {

            @Override
            public void onSuccess(UpdateAllWrapper wrapper) {
                // On success, the whole wrapper is stored under "UpdateAllWrapper" and msg from
                // the earlier request is shown with myHandler. On any other status, the detail
                // text is shown and the screen stays open.
                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    mActivity.sharedPreference.setGenericWrapper(wrapper, "UpdateAllWrapper");
                    AppAlertDialog.showMessage(mActivity, getStringResourceByName("app_name"), msg, false, getStringResourceByName("application.button.ok.caption"), myHandler);
                } else {
                    msg = getStringResourceByName(wrapper.getStatusDetail());
                    AppAlertDialog.showMessage(mActivity, msg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }
}
