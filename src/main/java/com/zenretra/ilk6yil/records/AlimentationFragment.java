/*
 * Records a child's feeding: breast feeding timed on one side, or additional food measured in
 * millilitres on a range bar, with an optional note. Each feeding is saved to the server, and the
 * child's newest feeding is then reloaded. The child is the current page of a pager over the
 * stored child list. getAlimentation reads the latest entry for that child, and AddAlimentation
 * posts a new one. The Runnable, startTimer, controlTimer and the save callbacks share the timer
 * state: startTime, sendSecond, timerStarted and timerChild.
 */
package com.zenretra.ilk6yil.records;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appyvet.rangebar.RangeBar;
import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.ChildPagerAdapter;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.AlimentationWrapper;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.helperUI.AddNoteDialogFragment;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;
import java.util.List;

public class AlimentationFragment extends BaseFragment implements View.OnClickListener, RangeBar.OnRangeBarChangeListener, AddNoteDialogFragment.AddNoteListener {

    List<ChildModel> childModels;
    ChildPagerAdapter childPagerAdapter;
    ViewPager childViewPager;
    View view;

    LinearLayout addNote, recordBtn;
    TextView timerText, alimentationMl, add_alimentation_btn, last_alimentation_date;
    ImageButton timerBtn, selectLeft, selectRight, showLeft, showRight, additionalFood;
    RangeBar rangeBar;

    /**
     * Drives the on-screen clock: timerRunnable reposts itself here every 100 ms until its
     * callbacks are removed on stop, on the change prompt or in onDestroy.
     */
    Handler timerHandler = new Handler();
    Runnable timerRunnable;
    /**
     * Wall-clock time in ms when the timer button was last pressed; the elapsed time is measured
     * from it.
     */
    long startTime = 0;
    String alimentationType = "";
    String lastAlimentation = "";
    String alimentationNote = "";
    /**
     * Whole seconds of the last timed feeding, kept after the timer stops so AddAlimentation can
     * send them as "times"; reset to 0 after a save or a declined prompt.
     */
    long sendSecond = 0;

    /**
     * Answer callbacks for the save prompt, rebuilt on every controlTimer call so the positive one
     * captures the note current at that moment.
     */
    Handler positiveHandler, negativeHandler;

    ApiInterface apiInterface;

    /**
     * True between the first and second press of the timer button; the container reads it through
     * isTimerStarted to decide whether a tab change must stop the timer first.
     */
    boolean timerStarted = false;
    /**
     * Pager position of the child being timed, captured when the timer starts, so a save from the
     * prompt goes to that child after the page has moved.
     */
    int timerChild = 0;

    public boolean isTimerStarted() {
        return timerStarted;
    }

    public void setTimerStarted(boolean timerStarted) {
        this.timerStarted = timerStarted;
    }

    /**
     * Handler passed to the toolbar; any message it receives opens RecordListFragment in the main
     * content area.
     */
    Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            replaceFragment(new RecordListFragment(), R.id.content_main, true, null);
        }
    };

    public AlimentationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning to this fragment reuses the widgets, listeners
        // and state set up below instead of building them again.
        if (view != null) return view;
        view = inflater.inflate(R.layout.records_alimentation_fragment, container, false);
        mActivity.setToolbar(view, true, getString(R.string.record_list), rightHandler);

        addNote = view.findViewById(R.id.addNote);
        recordBtn = view.findViewById(R.id.recordBtn);
        timerText = view.findViewById(R.id.timerText);
        alimentationMl = view.findViewById(R.id.alimentationMl);
        add_alimentation_btn = view.findViewById(R.id.add_alimentation_btn);
        last_alimentation_date = view.findViewById(R.id.last_alimentation_date);
        timerBtn = view.findViewById(R.id.timerBtn);
        selectLeft = view.findViewById(R.id.selectLeft);
        selectRight = view.findViewById(R.id.selectRight);
        showLeft = view.findViewById(R.id.showLeft);
        showRight = view.findViewById(R.id.showRight);
        additionalFood = view.findViewById(R.id.additionalFood);
        rangeBar = view.findViewById(R.id.rangebar);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);


        timerBtn.setOnClickListener(this);
        selectLeft.setOnClickListener(this);
        selectRight.setOnClickListener(this);
        additionalFood.setOnClickListener(this);
        add_alimentation_btn.setOnClickListener(this);
        addNote.setOnClickListener(this);

        // The range bar starts at 0 and disabled; it is enabled only while additional food is
        // selected, and a 0 value is rejected on save.
        rangeBar.setSeekPinByValue(0);
        rangeBar.setOnRangeBarChangeListener(this);
        rangeBar.setEnabled(false);

        initView();

        // Computes elapsed time from startTime, stores the whole seconds in sendSecond and shows
        // hours, minutes and seconds. For 3,725,000 ms: 3725 s, 62 min, 1 h, so the display gets
        // 1, 2 and 5. It is created after initView, and startTimer calls run directly for the
        // first tick.
        timerRunnable = new Runnable() {

            @Override
            public void run() {

                long millis = System.currentTimeMillis() - startTime;
                int seconds = (int) (millis / 1000);
                sendSecond = seconds;
                int minutes = seconds / 60;
                int hours = minutes / 60;
                seconds = seconds % 60;

                timerText.setText(String.format(getStringResourceByName("cms.time.format"), hours, minutes % 60, seconds));

                // Reposting every 100 ms keeps the display within a tenth of a second of the true
                // elapsed time.
                timerHandler.postDelayed(this, 100);

            }

        };

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the reposting loop so it does not keep updating views after the fragment is
        // destroyed.
        timerHandler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.FeedingScreen);
        // The action string must equal HealthContainerFragment.TIMERBROADCAST. The receiver is
        // unregistered again in onPause.
        getAlimentation();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mTimerStopReceiver,
                new IntentFilter("timerBroadcast"));

    }

    public void initView() {
        childViewPager = (ViewPager) view.findViewById(R.id.childPager);
        childModels = mActivity.sharedPreference.getChildList();
        childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
        childViewPager.setAdapter(childPagerAdapter);
        // An offscreen limit above the child count keeps every child's page alive instead of
        // rebuilding pages on swipe.
        childViewPager.setOffscreenPageLimit(childModels.size()+1);
        childViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));

        childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching child reloads the last feeding for the new child, stops a running timer
                // with a save prompt that keeps its note, and drops the pending note.
                getAlimentation();
                showLeft.setBackground(getResources().getDrawable(R.drawable.meme_passive));
                showRight.setBackground(getResources().getDrawable(R.drawable.meme_passive));
                controlTimer();
                alimentationNote = "";
                lastAlimentation = "";
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Does nothing unless the timer is running. The timer is stopped and its display zeroed before
     * the prompt, but sendSecond keeps the elapsed seconds, so "save" can still send them; cancel
     * drops them. Both answers end in setTab: directly on cancel, after a successful save on
     * confirm (isTabSet true).
     */
    private void controlTimer() {
        // The timed feeding keeps its note, though a page change clears it before the answer.
        final String note = alimentationNote;
        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
               alimentationNote = note;
               // If AddAlimentation returns early, for example with sendSecond under 1, or the
               // request fails, setTab is not called and the tab does not switch.
               AddAlimentation(true);
            }
        };

        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Declined: the buttons are as before the timer started and the stopped time and
                // the note are dropped, so a later save can't store them.
                selectLeft.setEnabled(true);
                selectRight.setEnabled(true);
                additionalFood.setEnabled(true);
                sendSecond = 0;
                alimentationNote = "";
                setTab();
            }
        };

        // With no running timer nothing happens here, so page changes without a timer skip the
        // prompt.
        if (timerStarted == true) {
            timerHandler.removeCallbacks(timerRunnable);
            timerStarted = false;
            timerBtn.setSelected(false);
            timerText.setText(String.format(getStringResourceByName("cms.time.format"), 0, 0, 0));

            AppAlertDialog.showMessage(mActivity, getStringResourceByName("cms.alimentation"), getStringResourceByName("cms.alimentation.save.warning"), true,
                    getStringResourceByName("cms.alimentation.save"), getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);
        }
    }

    /**
     * Receives the container's timer-stop broadcast, sent when the user leaves this tab with the
     * timer running, and reuses the same stop-and-prompt path as a page change.
     */
    private BroadcastReceiver mTimerStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            controlTimer();

        }
    };

    /**
     * Tells the container, through its SETTABBROADCAST action, to show the tab it stored when the
     * switch was held back for the prompt.
     */
    private void setTab() {
        Intent intent = new Intent("tabBroadcast");
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
    }

    /**
     * Fetches only the newest feeding (initialCount 0, endCount 1) for the child on the current
     * page and shows its time, date, amount and side. Both side indicators are reset to passive
     * first, so a record whose side is neither left nor right, such as additional food, shows
     * none.
     */
    public void getAlimentation() {
        showLeft.setBackground(getResources().getDrawable(R.drawable.meme_passive));
        showRight.setBackground(getResources().getDrawable(R.drawable.meme_passive));
        final HashMap<Object, Object> param = new HashMap<>();
        try {
            param.put("command", ApiConstant.GET_ALIMENTATION);
            param.put("appToken", ApiConstant.APPTOKEN);
            param.put("version", ApiConstant.VERSION);
            param.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
            param.put("childId", childModels.get(childViewPager.getCurrentItem()).getID());
            param.put("initialCount", "0");
            param.put("endCount", "1");
        } catch (Exception e) {

        }

        apiInterface.getAddAlimentationWrapper(param).enqueue(new RequestCallback<>(mActivity, new RequestListener<AlimentationWrapper>() {
            @Override
            public void onSuccess(AlimentationWrapper response) {
                // Only a response whose status matches ApiConstant.STATUS updates the view; other
                // statuses and failures leave the previous text.
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    String alimentationSize;
                    if (response.getAlimentations().size() > 0) {

                        // Non-main records show their dosage in millilitres; main records show
                        // TIMES, stored in seconds, as whole minutes by integer division, so "150"
                        // shows 2 minutes.
                        if (!response.getAlimentations().get(0).getTYPE().equalsIgnoreCase("main"))
                            alimentationSize = response.getAlimentations().get(0).getDOSAGE() + getStringResourceByName("cms.milliliter");
                        else
                            alimentationSize = (Integer.parseInt(response.getAlimentations().get(0).getTIMES())) / 60 + getStringResourceByName("cms.minute");

                        // DATETIME is read by position: characters 11 to 15 give the HH:mm time
                        // and 0 to 9 the yyyy-MM-dd date, reformatted to dd-MM-yyyy, one per line
                        // above the amount.
                        lastAlimentation = (response.getAlimentations().get(0).getDATETIME()).substring(11,16) + "\n"
                                + Utils.dateFormat(response.getAlimentations().get(0).getDATETIME().substring(0, 10), "yyyy-MM-dd", "dd-MM-yyyy") + "\n"
                                + alimentationSize;

                        if (response.getAlimentations().get(0).getLORR().equalsIgnoreCase("left")) {
                            showLeft.setBackground(getResources().getDrawable(R.drawable.gosterge_meme_active));
                            showRight.setBackground(getResources().getDrawable(R.drawable.meme_passive));
                        }

                        if (response.getAlimentations().get(0).getLORR().equalsIgnoreCase("right")) {
                            showLeft.setBackground(getResources().getDrawable(R.drawable.meme_passive));
                            showRight.setBackground(getResources().getDrawable(R.drawable.gosterge_meme_active));
                        }

                    } else {
                        showLeft.setBackground(getResources().getDrawable(R.drawable.meme_passive));
                        showRight.setBackground(getResources().getDrawable(R.drawable.meme_passive));

                        // With no feeding on record, each of the three lines shows a dash.
                        lastAlimentation = "-" + "\n" + "-" + "\n" + "-";
                    }
                    last_alimentation_date.setText(lastAlimentation);

                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        }, true));

    }


    @Override
    public void onClick(View view) {
        // Side and food buttons exclude each other: each press clears the other choices and
        // toggles its own, and the range bar is enabled only through additional food.
        if (view == timerBtn) {
            startTimer();
        } else if (view == selectLeft) {
            timerBtn.setEnabled(true);
            add_alimentation_btn.setEnabled(true);
            additionalFood.setSelected(false);
            selectRight.setSelected(false);
            alimentationType = "mother milk";
            selectLeft.setSelected(!selectLeft.isSelected());
            rangeBar.setEnabled(false);
        } else if (view == selectRight) {
            timerBtn.setEnabled(true);
            add_alimentation_btn.setEnabled(true);
            additionalFood.setSelected(false);
            selectLeft.setSelected(false);
            alimentationType = "mother milk";
            selectRight.setSelected(!selectRight.isSelected());
            rangeBar.setEnabled(false);
        } else if (view == additionalFood) {
            // Additional food is measured, not timed, so the timer button is disabled and the
            // range bar enabled only while this choice stays selected.
            timerBtn.setEnabled(false);
            add_alimentation_btn.setEnabled(true);
            alimentationType = "addinational food";
            additionalFood.setSelected(!additionalFood.isSelected());
            selectRight.setSelected(false);
            selectLeft.setSelected(false);
            rangeBar.setEnabled(additionalFood.isSelected());
        } else if (view == addNote) {
            // The dialog reports back through addNote, which stores the text for the next save.
            AddNoteDialogFragment.newInstance(mActivity, this, null, true).show(getFragmentManager(), "addNote");
        } else if (view == add_alimentation_btn) {
            AddAlimentation(false);

        }
    }

    /**
     * Toggles the timer, but only with a breast side selected; otherwise it shows a warning. The
     * side and food buttons are locked while timing and stay locked after a stop until a save or a
     * declined prompt unlocks them.
     */
    private void startTimer() {
        try {
            if (selectLeft.isSelected() || selectRight.isSelected()) {

                selectLeft.setEnabled(false);
                selectRight.setEnabled(false);
                additionalFood.setEnabled(false);

                startTime = System.currentTimeMillis();
                if (timerStarted == false) {
                    // The first press records the child being timed and runs one tick at once,
                    // which then keeps reposting itself.
                    timerChild = childViewPager.getCurrentItem();
                    timerRunnable.run();
                    timerStarted = true;
                    timerBtn.setSelected(true);
                } else {

                    // A second press stops reposting; sendSecond keeps the last elapsed seconds
                    // for the save.
                    timerHandler.removeCallbacks(timerRunnable);
                    timerStarted = false;
                    timerBtn.setSelected(false);
                }

            } else {
                Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.leftright.alimentation.warning"), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }
    }

    /**
     * Saves one feeding from the current selection. Additional food sends the range bar's value as
     * dosage with empty side and times; breast feeding sends the side and sendSecond as times with
     * empty dosage. isTabSet is true only from the save prompt and selects timerChild plus a final
     * setTab.
     */
    public void AddAlimentation(final boolean isTabSet) {
        if (selectLeft.isSelected() || selectRight.isSelected() || additionalFood.isSelected()) {

            String LOrR;

            // At most one side can be selected, since each side press clears the other; right is
            // checked first.
            if (selectRight.isSelected()) {
                LOrR = "right";
            } else if (selectLeft.isSelected()) {
                LOrR = "left";
            } else {
                LOrR = "";
            }

            String type;
            if (additionalFood.isSelected()) {
                // A zero amount here and, below, a timing under one second are rejected with a
                // warning before any request is made.
                if (rangeBar.getRightPinValue().equalsIgnoreCase("0")) {
                    Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.empty.alimentation.warning"), Toast.LENGTH_SHORT).show();
                    return;
                }
                type = "additional_food";
            } else {
                if (sendSecond < 1) {
                    Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.empty.alimentation.time"), Toast.LENGTH_SHORT).show();
                    return;
                }
                type = "main";
            }
            // The progress dialog shown here is dismissed in both the success and the failure
            // callback.
            showDialog();
            HashMap<Object, Object> param = new HashMap<>();

            param.put("command", ApiConstant.ADD_ALIMENTATION);
            param.put("appToken", ApiConstant.APPTOKEN);
            param.put("version", ApiConstant.VERSION);
            param.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
            // From the save prompt the feeding belongs to the child that was timed, even when the
            // pager has already moved to another child.
            param.put("childId", childModels.get(isTabSet ? timerChild : childViewPager.getCurrentItem()).getID());
            param.put("type", type);
            param.put("note", alimentationNote);

            if (!additionalFood.isSelected())
                param.put("leftOrRight", LOrR);
            else
                param.put("leftOrRight", "");

            if (!additionalFood.isSelected())
                param.put("times", String.valueOf(sendSecond));
            else
                param.put("times", "");

            if (additionalFood.isSelected())
                param.put("dosage", rangeBar.getRightPinValue());
            else
                param.put("dosage", "");

            try {
                // The feeding is stamped with the device's current time; if formatting throws, an
                // empty dateTime is sent.
                param.put("dateTime", Utils.getCurrentDateByFormat("yyyy-MM-dd HH:mm"));
            } catch (Exception e) {
                e.printStackTrace();
                param.put("dateTime", "");
            }

            apiInterface.getGenericWrapper(param).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
                @Override
                public void onSuccess(GenericWrapper genericWrapper) {
                    // The server's status detail message is looked up as a string resource name
                    // and shown whatever the status.
                    Toast.makeText(mActivity, mActivity.getStringResourceByName(genericWrapper.getStatusDetailMessage()), Toast.LENGTH_LONG).show();
                    if (genericWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                        // A successful save reloads the newest feeding, so the summary shows the
                        // entry just stored.
                        getAlimentation();
                    } else {
                        Toast.makeText(mActivity, mActivity.getStringResourceByName(genericWrapper.getStatusDetailMessage()), Toast.LENGTH_LONG).show();
                    }
                    // A running timer is stopped by clicking the button, which goes through
                    // startTimer; this must happen before the side buttons are deselected below,
                    // or startTimer would show the side warning instead of stopping.
                    if ((selectLeft.isSelected() || selectRight.isSelected()) && timerBtn.isSelected()) {
                        timerBtn.performClick();
                    } else {
                        timerBtn.setEnabled(true);
                    }
                    // The form then resets: nothing selected, add button disabled until a new
                    // choice, buttons unlocked, display and stored seconds zeroed and the note
                    // cleared.
                    selectLeft.setSelected(false);
                    selectRight.setSelected(false);
                    additionalFood.setSelected(false);
                    add_alimentation_btn.setEnabled(false);
                    selectLeft.setEnabled(true);
                    selectRight.setEnabled(true);
                    additionalFood.setEnabled(true);
                    timerText.setText(String.format(getStringResourceByName("cms.time.format"), 0, 0, 0));
                    sendSecond = 0;
                    alimentationNote = "";
                    dismissDialog();

                    // Only a save from the prompt completes the held-back tab switch.
                    if (isTabSet)
                        setTab();

                }

                @Override
                public void onFailure(Throwable t) {
                    dismissDialog();
                }
            }, true));
        } else {
            Toast.makeText(mActivity, getStringResourceByName("cms.alimentation.type.warning"), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
        // Shows the right pin's value with the millilitre suffix; the same value is sent as dosage
        // on save.
        alimentationMl.setText(this.rangeBar.getRightPinValue() + getStringResourceByName("cms.milliliter"));
    }

    @Override
    public void addNote(String note) {
        // The note is kept until a save, a declined prompt or a page change clears it.
        alimentationNote = note;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, a timer-stop broadcast finds no receiver here and is not acted on.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mTimerStopReceiver);
    }
}
