/*
 * Shows one child's height and weight on two line charts and lets the user add a new measurement.
 * Children come from stored preferences into a pager, and the selected page sets childPosition and
 * reloads that child's stored records. generateWeightAndHeightData then rebuilds six point lists
 * and redraws both charts. The toolbar action opens a stepper dialog whose save posts the
 * measurement, and on success updateAll refetches everything and redraws. The views, lists and
 * childPosition are shared by all of these steps, so initView must run before any chart or dialog
 * code.
 */
package com.zenretra.ilk6yil.records;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.ChildPagerAdapter;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.Constant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.ChildLineModel;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

public class HeightAndWeightFragment extends BaseFragment {
    View view;
    ApiInterface apiInterface;
    ViewPager childViewPager;
    ChildPagerAdapter childPagerAdapter;
    /**
     * Index into childModels of the page last reported by onPageSelected; submit, refresh and
     * chart code all read the child through it, and it starts at the first child.
     */
    int childPosition = 0;
    /**
     * Parses the child's BIRTHDATE text in initDialog; text in any other layout throws
     * ParseException there.
     */
    DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Taken once when the fragment object is built, so the suggested age in months is measured
     * against that moment, not against when the dialog opens.
     */
    Date currentDate = new Date();
    /**
     * Kept across dialog openings, so a failed parse leaves whatever an earlier opening stored;
     * while it is still null the month arithmetic throws and the default month text is used.
     */
    Date birhtDate = null;
    /**
     * Set by the stepper touch listener and read by the long-press repeat; true while a stepper is
     * pressed or a finger moves on it, false after any other touch event.
     */
    boolean onTouch = false;
    Handler timerHandler = new Handler();
    /**
     * The repeat task of the latest long press; each new long press replaces it, and the stop
     * branch removes whatever this field holds at that time.
     */
    Runnable timerRunnable;

    /**
     * Point lists reused for every child: measured values plus lower and upper reference curves
     * for height and weight; cleared and refilled in place by generateWeightAndHeightData.
     */
    List<PointValue> valuesChildHeight = new ArrayList<>(), valuesChildHeight97 = new ArrayList<>(),
            valuesChildHeight03 = new ArrayList<>(), valuesChildWeight = new ArrayList<>(), valuesChildWeight97 = new ArrayList<>(), valuesChildWeight03 = new ArrayList<>();
    /**
     * Stored measurement records of the selected child; created in initGraphs and later refilled
     * in place by the page listener and updateAll.
     */
    List<ChildLineModel> childLineModelList;
    LineChartView height_chart, weight_chart;
    List<ChildModel> childModels;
    /**
     * Given to the toolbar as its right-side action; any message delivered to it opens the
     * add-measurement dialog.
     */
    Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initDialog();
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        firebaseLogEvent(ScreenConstant.WeightandHeightScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so when the fragment's view is created again the
        // same hierarchy is returned and initView, with its listeners and charts, runs only once.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.records_height_and_weight_fragment, container, false);
        initView();
        return view;
    }

    public void initView() {
        mActivity.setToolbar(view, true, getString(R.string.add_record), rightHandler);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        childViewPager = (ViewPager) view.findViewById(R.id.childPager);
        childModels = mActivity.sharedPreference.getChildList();
        childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
        childViewPager.setAdapter(childPagerAdapter);
        // Keeps every child page alive off screen (one more than the child count), so swiping
        // never rebuilds child pages.
        childViewPager.setOffscreenPageLimit(childModels.size() + 1);
        childViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The list is emptied and refilled instead of replaced, so the field keeps
                // pointing to the same object that updateAll later refills.
                childLineModelList.clear();
                childLineModelList.addAll(mActivity.sharedPreference.getChildLineList(childModels.get(position).getID()));
                childPosition = position;
                generateWeightAndHeightData(childPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must come after childModels is loaded, because initGraphs reads the child at
        // childPosition (0) to load the first records.
        initGraphs();


    }

    /**
     * Fixed display settings read by setLineColor and the two draw methods; none of them is
     * changed anywhere in this class.
     */
    private boolean hasAxes = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;

    private void initGraphs() {

        height_chart = (LineChartView) view.findViewById(R.id.height_chart);
        height_chart.setInteractive(true);
        height_chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        weight_chart = (LineChartView) view.findViewById(R.id.weight_chart);
        weight_chart.setInteractive(true);
        weight_chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

        // Loads the first child's records before the first draw; the page listener only fires on
        // later page changes.
        childLineModelList = mActivity.sharedPreference.getChildLineList(childModels.get(childPosition).getID());
        generateWeightAndHeightData(childPosition);
    }

    /**
     * Fills the six point lists for the child at pos and redraws both charts. The gender text,
     * compared without case against male and female, picks which Constant tables give the
     * reference curves. Each table index i is a month on the x axis: the outer loop adds one lower
     * and one upper reference point per month, and the inner loop adds a measured point for every
     * record whose MONTH parses to i. Because months are walked in order, measured points come out
     * sorted by x whatever order the records are stored in.
     */
    private void generateWeightAndHeightData(int pos) {
        double minLength[] = null;
        double maxLength[] = null;
        double minWeight[] = null;
        double maxWeight[] = null;
        valuesChildHeight03.clear();
        valuesChildHeight97.clear();
        valuesChildHeight.clear();
        valuesChildWeight03.clear();
        valuesChildWeight97.clear();
        valuesChildWeight.clear();
        // Chooses the reference tables; the arrays stay null for any gender text other than these
        // two.
        if (childModels.get(pos).getGENDER().equalsIgnoreCase("male")) {
            minLength = Constant.maleMinLength;
            maxLength = Constant.maleMaxLength;
            minWeight = Constant.maleMinWeight;
            maxWeight = Constant.maleMaxWeight;
        } else if (childModels.get(pos).getGENDER().equalsIgnoreCase("female")) {
            minLength = Constant.femaleMinLength;
            maxLength = Constant.femaleMaxLength;
            minWeight = Constant.femaleMinWeight;
            maxWeight = Constant.femaleMaxWeight;
        }

        // The height tables set the month range; a record whose month is not a valid index here,
        // such as 80 when the table is shorter, is never plotted.
        for (int i = 0; i < minLength.length; i++) {
            valuesChildHeight03.add(new PointValue(i, new Float(minLength[i])));
            valuesChildHeight97.add(new PointValue(i, new Float(maxLength[i])));
            // Example: a record with MONTH "5" and LENGTH 64.0 is matched when i is 5 and becomes
            // the point (5, 64.0); two records with the same month both land at that x.
            for (int j = 0; j < childLineModelList.size(); j++) {
                // MONTH is parsed on every pass, so a record with non-numeric month text throws
                // NumberFormatException out of this method.
                if (i == Integer.parseInt(childLineModelList.get(j).getMONTH())) {
                    valuesChildHeight.add(new PointValue(i, new Float(childLineModelList.get(j).getLENGTH())));
                }
            }
        }

        // Same walk for weight, driven by the weight table length, which may differ from the
        // height table length.
        for (int i = 0; i < minWeight.length; i++) {
            valuesChildWeight03.add(new PointValue(i, new Float(minWeight[i])));
            valuesChildWeight97.add(new PointValue(i, new Float(maxWeight[i])));
            for (int j = 0; j < childLineModelList.size(); j++) {
                if (i == Integer.parseInt(childLineModelList.get(j).getMONTH())) {
                    valuesChildWeight.add(new PointValue(i, new Float(childLineModelList.get(j).getWEIGHT())));
                }

            }
        }


        // Both charts are redrawn from the freshly filled lists; this is the only place either
        // draw method is called.
        drawHeightGraph();
        drawWeightGraph();
    }

    /**
     * Applies the shared style flags to a line and uses one color for both the line and its
     * points; the line is changed in place and returned so it can be made and styled in one
     * expression.
     */
    private Line setLineColor(Line line, int color) {
        line.setColor(color);
        line.setShape(shape);
        line.setCubic(isCubic);
        line.setFilled(isFilled);
        line.setHasLabels(hasLabels);
        line.setHasLabelsOnlyForSelected(hasLabelForSelected);
        line.setHasLines(hasLines);
        line.setHasPoints(hasPoints);
        line.setPointRadius(2);
        line.setStrokeWidth(1);
        line.setPointColor(color);
        return line;
    }

    /**
     * Builds the height chart from three lines: measurements first, then the upper and lower
     * reference curves, each with its own color resource.
     */
    private void drawHeightGraph() {
        List<Line> lines = new ArrayList<Line>();
        Line line_f = setLineColor(new Line(valuesChildHeight), getResources().getColor(R.color.boykilo_boy));
        Line line_f1 = setLineColor(new Line(valuesChildHeight97), getResources().getColor(R.color.boykilo97));
        Line line_f2 = setLineColor(new Line(valuesChildHeight03), getResources().getColor(R.color.boykilo03));
        lines.add(line_f);
        lines.add(line_f1);
        lines.add(line_f2);


        LineChartData data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);

            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        // Sets the fill base to negative infinity; it only affects drawing when lines are filled,
        // which isFilled keeps off.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        height_chart.setLineChartData(data);
        // Zooms to level 3 around the first lower-reference point, the month 0 value, so the chart
        // opens on early months and is scrolled sideways; this needs the lower-reference list to
        // be non-empty.
        height_chart.setZoomLevelWithAnimation(valuesChildHeight03.get(0).getX(), valuesChildHeight03.get(0).getY(), 3.0f);
    }

    /**
     * Same chart setup as the height chart, using the weight lists and the weight color for the
     * measured line.
     */
    private void drawWeightGraph() {
        List<Line> lines = new ArrayList<Line>();

        Line line_f = setLineColor(new Line(valuesChildWeight), getResources().getColor(R.color.boykilo_kilo));
        Line line_f1 = setLineColor(new Line(valuesChildWeight97), getResources().getColor(R.color.boykilo97));
        Line line_f2 = setLineColor(new Line(valuesChildWeight03), getResources().getColor(R.color.boykilo03));

        lines.add(line_f);
        lines.add(line_f1);
        lines.add(line_f2);


        LineChartData data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        weight_chart.setLineChartData(data);
        // Zooms in on month 0 of the lower weight curve, again requiring that list to hold at
        // least one point.
        weight_chart.setZoomLevelWithAnimation(valuesChildWeight03.get(0).getX(), valuesChildWeight03.get(0).getY(), 3.0f);
    }

    /**
     * Child's age in months computed when the dialog opens; also the cap for the month "+" button
     * click.
     */
    int monthChild = 0;

    /**
     * Builds and shows the add-measurement dialog. The show listener prefills weight, height and
     * month from the current pager page and wires the six stepper buttons with click, long-press
     * and touch listeners. Save checks that weight and height are not blank, sends them with the
     * month to the server, and on success calls updateAll to reload the data and redraw.
     */
    public void initDialog() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.add_height_and_weight_fragment, null);
        builder.setView(dialogView)
                .setPositiveButton(getStringResourceByName("cms.alimentation.save"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final EditText kilo = (EditText) dialogView.findViewById(R.id.kilo);
                        final EditText boy = (EditText) dialogView.findViewById(R.id.boy);
                        final EditText ay = (EditText) dialogView.findViewById(R.id.ay);
                        // Only weight and height are checked for blank text; the month text is
                        // sent unchecked, and both failed checks show the same warning.
                        if (kilo.getText() != null && kilo.getText().toString().trim().length() != 0) {
                            if (boy.getText() != null && boy.getText().toString().trim().length() != 0) {
                                // A progress dialog is shown before the request and dismissed in
                                // both callbacks, so it never stays up after the request ends.
                                showDialog();
                                HashMap<Object, Object> hashMap = new HashMap<>();
                                hashMap.put("command", ApiConstant.UPDATE_CHILD_COMMAND);
                                hashMap.put("appToken", ApiConstant.APPTOKEN);
                                hashMap.put("version", ApiConstant.VERSION);
                                hashMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
                                // Values go as the raw field text, for example "3.7" and "52";
                                // family and child come from childPosition, the page the listener
                                // last reported.
                                hashMap.put("weight", kilo.getText().toString());
                                hashMap.put("length", boy.getText().toString());
                                hashMap.put("month", ay.getText().toString());
                                hashMap.put("familyCode", childModels.get(childPosition).getFAMILYID());
                                hashMap.put("childId", childModels.get(childPosition).getID());
                                apiInterface.getGenericWrapper(hashMap).enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
                                    @Override
                                    public void onSuccess(GenericWrapper data) {
                                        dismissDialog();
                                        // On success the whole data set is fetched again instead
                                        // of patching local lists, so charts and child data
                                        // reflect what the server now holds.
                                        updateAll();
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable) {
                                        dismissDialog();
                                    }
                                }, true));

                            } else {
                                Toast.makeText(mActivity,
                                        getStringResourceByName("cms.health.emptyheight.weight.warning")
                                        , Toast.LENGTH_LONG).show();
                            }

                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(mActivity,
                                            getStringResourceByName("cms.health.emptyheight.weight.warning")
                                            , Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });

        // The dialog is created before the listener is set, because views and the positive button
        // can only be found in onShow, after the dialog's content exists.
        final android.app.AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final EditText kilo = (EditText) alert.findViewById(R.id.kilo);
                final EditText boy = (EditText) alert.findViewById(R.id.boy);
                final EditText ay = (EditText) alert.findViewById(R.id.ay);

                // Prefill reads the pager's current item directly; an empty or missing stored
                // weight falls back to a default string resource.
                if (childModels.get(childViewPager.getCurrentItem()).getWEIGHT() != null && childModels.get(childViewPager.getCurrentItem()).getWEIGHT().length() > 0) {
                    kilo.setText(childModels.get(childViewPager.getCurrentItem()).getWEIGHT());
                } else {
                    kilo.setText(getStringResourceByName("cms.health.default.weight"));
                }

                if (childModels.get(childViewPager.getCurrentItem()).getLENGTH() != null && childModels.get(childViewPager.getCurrentItem()).getLENGTH().length() > 0) {
                    // Stored length is truncated to whole units, for example "72.6" shows as "72",
                    // because the height steppers step with Integer.parseInt, which rejects
                    // decimals.
                    boy.setText("" + (int) Double.parseDouble(childModels.get(childViewPager.getCurrentItem()).getLENGTH()));
                } else {
                    boy.setText(getStringResourceByName("cms.health.default.height"));
                }

                // Outer catch covers every failure of the age calculation, including a null birth
                // date, and falls back to the default month text.
                try {
                    try {
                        birhtDate = format.parse(childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Months are the month difference plus 12 per year of difference; example:
                    // birth in November of one year and now in March of the next gives 2 - 10 =
                    // -8, plus 12, so 4. Day of month is ignored.
                    monthChild = currentDate.getMonth() - birhtDate.getMonth();
                    int yearFark = currentDate.getYear() - birhtDate.getYear();
                    // A zero or negative year difference adds nothing, so a birth date later in
                    // the same year gives a negative month count.
                    if (yearFark > 0) monthChild += (yearFark * 12);
                    ay.setText("" + monthChild);
                } catch (Exception e) {
                    ay.setText(getStringResourceByName("cms.health.default.month"));
                }


                ImageButton kiloArti = (ImageButton) alert.findViewById(R.id.kiloArti);
                ImageButton boyArti = (ImageButton) alert.findViewById(R.id.boyArti);
                ImageButton ayArti = (ImageButton) alert.findViewById(R.id.ayArti);
                ImageButton kiloEksi = (ImageButton) alert.findViewById(R.id.kiloEksi);
                ImageButton boyEksi = (ImageButton) alert.findViewById(R.id.boyEksi);
                ImageButton ayEksi = (ImageButton) alert.findViewById(R.id.ayEksi);

                // One click listener serves all six buttons and tells them apart by identity.
                // Limits: weight rises only while below 100 and falls only while above 0.1; height
                // rises while below 200 and falls while above 0; month rises while below both 72
                // and monthChild and falls while above 0.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An emptied or unreadable field, such as ".", keeps its text.
                        try {
                        if (v == kiloArti) {
                            float value = Float.parseFloat(kilo.getText().toString());
                            // Example: 99.9 becomes 100.0, then the next press stops at the 100
                            // check.
                            if (value >= 100) { return;    } else {
                                // Stepped in decimal on the text, as "-" does, so 3.6 becomes 3.7.
                                kilo.setText(new BigDecimal(kilo.getText().toString()).add(new BigDecimal("0.1")).toPlainString());
                            }
                        } else if (v == boyArti) {
                            int value = Integer.parseInt(boy.getText().toString());
                            if (value >= 200) { return;         } else {
                                value++;
                                boy.setText("" + value);
                            }
                        } else if (v == ayArti) {
                            int value = Integer.parseInt(ay.getText().toString());
                            // Month can never be stepped past the child's computed age; example:
                            // with monthChild 4, a field showing 4 ignores "+", and a field
                            // showing 5 typed by hand is also not raised.
                            if (value >= 72) {      return;         }else if (value >= monthChild) {           return;            }
                            else {
                                value++;
                                ay.setText("" + value);
                            }
                        } else if (v == kiloEksi) {
                            float value = Float.parseFloat(kilo.getText().toString());
                            // Example: 0.2 steps down to 0.1, then stops because 0.1 is not above
                            // the .100f limit.
                            if (value <= .100f) { return;       }else {
                                // Stepped in decimal on the text, so 3.4 becomes 3.3 with no float
                                // digits.
                                kilo.setText(new BigDecimal(kilo.getText().toString()).subtract(new BigDecimal("0.1")).toPlainString());
                            }


                        } else if (v == boyEksi) {
                            int value = Integer.parseInt(boy.getText().toString());
                            // Height stops at 0; example: 1 steps to 0, then further presses are
                            // ignored.
                            if (value <= 0) {       return;      }
                            else {
                                value--;
                                boy.setText("" + value);
                            }
                        } else if (v == ayEksi) {
                            int value = Integer.parseInt(ay.getText().toString());
                            // Month stops at 0, like height.
                            if (value <= 0) {return; }
                            else {
                                value--;
                                ay.setText("" + value);
                            }
                        }
                        } catch (NumberFormatException e) {
                        }

                    }
                };

                // Tracks whether a stepper button is still held, so the long-press repeat knows when to stop
                View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // DOWN and MOVE on any stepper mark it pressed; UP, CANCEL or any other
                        // action falls to the else branch and clears the flag, which ends the
                        // repeat loop on its next run.
                        if (v == kiloArti && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                            onTouch = true;
                        } else if (v == boyArti && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                            onTouch = true;
                        } else if (v == ayArti && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                            onTouch = true;
                        } else if (v == kiloEksi && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                            onTouch = true;
                        } else if (v == boyEksi && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                            onTouch = true;
                        } else if (v == ayEksi && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                            onTouch = true;
                        } else {
                            onTouch = false;
                        }

                        // Returning false leaves the event unconsumed, so the click and long-click
                        // listeners still run after this one.
                        return false;
                    }
                };

                // Long press repeats the step every 50 ms while the button stays pressed
                View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                        if (v == kiloArti) {
                            timerRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (onTouch) {
                                        float value = Float.parseFloat(kilo.getText().toString());
                                        // Same 100 ceiling as the click; reaching it ends the
                                        // repeat instead of pausing it.
                                        if (value >= 100) {
                                            return;
                                        } else {
                                            kilo.setText(new BigDecimal(kilo.getText().toString()).add(new BigDecimal("0.1")).toPlainString());
                                        }
                                        timerHandler.postDelayed(this, 50);
                                    } else {
                                        // The task has not posted itself again at this point, so
                                        // stopping here is enough to end the loop.
                                        timerHandler.removeCallbacks(timerRunnable);
                                    }
                                }
                            };
                            timerRunnable.run();
                        } else if (v == boyArti) {
                            timerRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (onTouch) {
                                        int value = Integer.parseInt(boy.getText().toString());
                                        // Repeat stops only once the value is above 200, so a held
                                        // "+" still moves 200 to 201 before the next run stops.
                                        if (value > 200) {
                                            return;
                                        } else {
                                            value++;
                                            boy.setText("" + value);
                                        }
                                        timerHandler.postDelayed(this, 50);
                                    } else {
                                        timerHandler.removeCallbacks(timerRunnable);
                                    }
                                }
                            };
                            timerRunnable.run();
                        } else if (v == ayArti) {
                            timerRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (onTouch) {
                                        int value = Integer.parseInt(ay.getText().toString());
                                        // Repeat stops only once the value is above 71, so the
                                        // last step is 71 to 72; unlike the click, monthChild is
                                        // not checked here.
                                        if (value > 71) {
                                            return;
                                        } else {
                                            value++;
                                            ay.setText("" + value);
                                        }
                                        timerHandler.postDelayed(this, 50);
                                    } else {
                                        timerHandler.removeCallbacks(timerRunnable);
                                    }
                                }
                            };
                            timerRunnable.run();
                        } else if (v == kiloEksi) {
                            timerRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (onTouch) {
                                        float value = Float.parseFloat(kilo.getText().toString());
                                        // Same 0.1 floor as the click, applied to the repeat.
                                        if (value <= .100f) {
                                            return;
                                        } else {
                                            kilo.setText(new BigDecimal(kilo.getText().toString()).subtract(new BigDecimal("0.1")).toPlainString());
                                        }
                                        timerHandler.postDelayed(this, 50);
                                    } else {
                                        timerHandler.removeCallbacks(timerRunnable);
                                    }
                                }
                            };
                            timerRunnable.run();
                        } else if (v == boyEksi) {
                            timerRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (onTouch) {
                                        int value = Integer.parseInt(boy.getText().toString());
                                        // The value is lowered before the check, so a held "-"
                                        // stops with 1 shown: 2 becomes 1, and the next run
                                        // computes 0 and returns without writing it.
                                        value--;
                                        if (value == 0) {
                                            return;
                                        } else {
                                            boy.setText("" + value);
                                        }
                                        timerHandler.postDelayed(this, 50);
                                    } else {
                                        timerHandler.removeCallbacks(timerRunnable);
                                    }
                                }
                            };
                            timerRunnable.run();
                        } else if (v == ayEksi) {
                            timerRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (onTouch) {
                                        int value = Integer.parseInt(ay.getText().toString());
                                        // Month repeat checks before decrementing, so it does
                                        // reach 0, unlike the height repeat above.
                                        if (value == 0) {
                                            return;
                                        } else {
                                            value--;
                                            ay.setText("" + value);
                                        }
                                        timerHandler.postDelayed(this, 50);
                                    } else {
                                        timerHandler.removeCallbacks(timerRunnable);
                                    }
                                }
                            };
                            timerRunnable.run();
                        }
                        } catch (NumberFormatException e) {
                        }

                        // Reports the long click as not handled.
                        return false;
                    }
                };

                // All six buttons share the same three listeners; each listener tells the buttons
                // apart by comparing v with these final locals.
                kiloArti.setOnClickListener(onClickListener);
                boyArti.setOnClickListener(onClickListener);
                ayArti.setOnClickListener(onClickListener);
                boyEksi.setOnClickListener(onClickListener);
                ayEksi.setOnClickListener(onClickListener);
                kiloEksi.setOnClickListener(onClickListener);

                kiloArti.setOnLongClickListener(onLongClickListener);
                boyArti.setOnLongClickListener(onLongClickListener);
                ayArti.setOnLongClickListener(onLongClickListener);
                boyEksi.setOnLongClickListener(onLongClickListener);
                ayEksi.setOnLongClickListener(onLongClickListener);
                kiloEksi.setOnLongClickListener(onLongClickListener);

                kiloArti.setOnTouchListener(onTouchListener);
                boyArti.setOnTouchListener(onTouchListener);
                ayArti.setOnTouchListener(onTouchListener);
                boyEksi.setOnTouchListener(onTouchListener);
                ayEksi.setOnTouchListener(onTouchListener);
                kiloEksi.setOnTouchListener(onTouchListener);

                // The positive button exists only once the dialog is showing, which is why it is
                // styled here: stretched to full width and recolored.
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                b.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                b.setBackgroundColor(mActivity.getResources().getColor(R.color.colorPrimary));
                b.setTextColor(mActivity.getResources().getColor(R.color.white));
            }
        });
        alert.show();
    }

    /**
     * Fetches all user data again with the stored token. On a success status it stores the
     * response, reloads the current child's records from that stored data, and replaces
     * childModels in place with the returned children. It then notifies the pager and redraws for
     * childPosition even when the status does not match. On failure nothing changes.
     */
    public void updateAll() {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("command", ApiConstant.UPDATEALLCOMMAND);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        apiInterface.UpdateAll(hashMap).enqueue(new RequestCallback<>(mActivity, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper data) {
                if (data.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    // Must run before getChildLineList just below, which reads the stored data, so
                    // the reload picks up the new response.
                    mActivity.sharedPreference.setGenericWrapper(data, "UpdateAllWrapper");
                    childLineModelList.clear();
                    // Records are reloaded for the child at childPosition before childModels is
                    // replaced, so the ID comes from the old list; the redraw that follows then
                    // uses the new list at the same index.
                    childLineModelList.addAll(mActivity.sharedPreference.getChildLineList(childModels.get(childPosition).getID()));
                    childModels.clear();
                    childModels.addAll(data.getChilds());


                }
                // Runs outside the status check, so the pager is refreshed and the charts redrawn
                // from whatever the lists hold, even when the response status does not match.
                childPagerAdapter.notifyDataSetChanged();
                generateWeightAndHeightData(childPosition);

            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        }, false));
    }
}
