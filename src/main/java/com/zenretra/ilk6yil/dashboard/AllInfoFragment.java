/*
 * Shows captions from the local CaptionDao, filtered by three swipeable pagers: the selected
 * child, one of six age bands and a category. Each page-change listener reads the current
 * positions of the other pagers and refills the captionModels list in place. It then tells
 * AllInfoRowAdapter to rebind, so the adapter built once in initView keeps working on the same
 * list object. Read caption ids come from shared preferences into the read map in initView and are
 * added to it again in onResume. initView also sends push settings to the server when the push key
 * has changed or on first open, and opens the COVID banner screen once.
 */
package com.zenretra.ilk6yil.dashboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.AllInfoRowAdapter;
import com.zenretra.ilk6yil.adapter.CategoriesPagerAdapter;
import com.zenretra.ilk6yil.adapter.ChildPagerAdapter;
import com.zenretra.ilk6yil.adapter.MonthPagerAdapter;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.core.models.CategoriesModel;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.IsReadWrapper;
import com.zenretra.ilk6yil.utilities.CovidBannerActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AllInfoFragment extends BaseFragment
        implements View.OnClickListener, AllInfoRowAdapter.OnClickListener, AllInfoRowAdapter.OnLongClickListener {


    CategoriesPagerAdapter categoriesPagerAdapter;
    MonthPagerAdapter monthPagerAdapter;
    ChildPagerAdapter childPagerAdapter;
    LinearLayout categoriLeftBtn, categoriRightBtn, monthLeftBtn, monthRightBtn;
    CaptionDao db;
    List<CaptionModel> captionModels;
    RecyclerView recyclerView;
    Typeface font;
    AllInfoRowAdapter allInfoRowAdapter;
    List<ChildModel> childModels;
    /**
     * Ids of read captions as stored in shared preferences; it is replaced by the stored list in
     * initView.
     */
    List<Integer> isRead = new ArrayList<>();
    List<CategoriesModel> categoriesModel;
    /**
     * Keys are the read caption ids and every value is "a", so only the keys matter; the adapter
     * gets this same map instance.
     */
    HashMap<Integer, String> read = new HashMap<>();
    ViewPager categoriesViewPager, monthPager, childViewPager;
    View view;
    String childbirthDate;
    ChildModel childModel;
    private ApiInterface apiInterface;
    /**
     * Six age-band labels shared by every instance because it is static; onCreateView clears it
     * before refilling so it never holds duplicates.
     */
    static List<String> month = new ArrayList<>();
    private Button covidBannerButton;


    /**
     * Index of the selected child in childModels; 0 matches the first page the child pager shows.
     */
    int childPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.AllContentScreen);
        // Reads stored while an article was open or on another tab join the map the rows are bound
        // from, and the rows of the kept view are bound again.
        if (mActivity.sharedPreference.getIsReadWrapper() != null)
            for (Integer id : mActivity.sharedPreference.getIsReadWrapper().getIsRead()) read.put(id, "a");
        if (allInfoRowAdapter != null) allInfoRowAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view when the fragment comes back keeps pager positions and the list;
        // the labels, listeners and pagers are set up only on the first call.
        if (view != null) return view;

        month.clear();
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        // The order of these six labels matters: list index k is the age band that calculateYear
        // returns for a child aged k full years, with 5 for five years and up.
        month.add(getStringResourceByName("cms.0.12.month"));
        month.add(getStringResourceByName("cms.12.24.month"));
        month.add(getStringResourceByName("cms.24.36.month"));
        month.add(getStringResourceByName("cms.36.48.month"));
        month.add(getStringResourceByName("cms.48.60.month"));
        month.add(getStringResourceByName("cms.60.72.month"));

        view = inflater.inflate(R.layout.all_info_fragment, container, false);
        categoriLeftBtn = (LinearLayout) view.findViewById(R.id.categoriSlidLeftBtn);
        categoriRightBtn = (LinearLayout) view.findViewById(R.id.categoriSlidRightBtn);
        monthLeftBtn = (LinearLayout) view.findViewById(R.id.monthSlidLeftBtn);
        monthRightBtn = (LinearLayout) view.findViewById(R.id.monthSlidRightBtn);

        categoriLeftBtn.setOnClickListener(this);
        categoriRightBtn.setOnClickListener(this);
        monthLeftBtn.setOnClickListener(this);
        monthRightBtn.setOnClickListener(this);

        mActivity.setToolbar(view, true, true);
        db = new CaptionDao(mActivity);

        initView();

        return view;
    }

    public void initView() {
        childViewPager = view.findViewById(R.id.childPager);
        covidBannerButton = view.findViewById(R.id.flooting_survey_button);

        // Every pager below indexes into this list, so with no children the method stops before
        // any pager, adapter or banner is set up.
        childModels = mActivity.sharedPreference.getChildList();

        if (childModels == null || childModels.isEmpty())
            return;

        childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
        childViewPager.setAdapter(childPagerAdapter);
        // Setting the limit to one more than the number of children keeps every child page alive,
        // so swiping never recreates one.
        childViewPager.setOffscreenPageLimit(childModels.size() + 1);
        childViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                childPosition = position;
                // The birth date is kept in a field because the adapter receives it through
                // setmChildBirthDate on every reload.
                childbirthDate = childModels.get(childPosition).getBIRTHDATE();

                // Jumping to the new child's age band moves the month pager, and if the item
                // changes its own listener fires and reloads the list too. For example, with six
                // bands and a child aged 2, the item is 6 * 50 + 2 = 302, and 302 % 6 = 2 is the
                // band used by the month listener.
                monthPager.setCurrentItem(month.size() * 50 + calculateYear(childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE()));

                // The list is cleared and refilled rather than reassigned because the adapter
                // holds this same list instance.
                captionModels.clear();
                captionModels.addAll(db.getAllCaptionsByChild(calculateYear(childModels.get(childPosition).getBIRTHDATE())
                        , getCategoriId(), childModels.get(childPosition).getBIRTHDATE()));
                allInfoRowAdapter.setmChildBirthDate(childbirthDate);
                allInfoRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        categoriesModel = mActivity.sharedPreference.getUpdateAll().getCategories();

        categoriesViewPager = (ViewPager) view.findViewById(R.id.categoriesPager);

        categoriesPagerAdapter = new CategoriesPagerAdapter(mActivity, categoriesModel);
        categoriesViewPager.setAdapter(categoriesPagerAdapter);
        // Starting at size * 50 leaves room to swipe both ways, and getCategoriId takes the
        // position modulo size. With 4 categories the start is 200, and 200 % 4 = 0 selects the
        // first category.
        categoriesViewPager.setCurrentItem(categoriesModel.size() * 50);

        categoriesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                captionModels.clear();
                // The current month pager position modulo six is used here, not calculateYear, so
                // changing category keeps whatever age band the user picked.
                captionModels.addAll(db.getAllCaptionsByChild(monthPager.getCurrentItem()
                                % month.size(),
                        getCategoriId(),
                        childModels.get(childPosition).getBIRTHDATE()));

                childbirthDate = childModels.get(childPosition).getBIRTHDATE();
                allInfoRowAdapter.setmChildBirthDate(childbirthDate);
                allInfoRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        monthPager = (ViewPager) view.findViewById(R.id.monthPager);

        monthPagerAdapter = new MonthPagerAdapter(mActivity, month);
        monthPager.setAdapter(monthPagerAdapter);
        int year = calculateYear(childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE());
        monthPager.setCurrentItem(month.size() * 50 + year);
        // A limit of six keeps the pages for all age bands alive.
        monthPager.setOffscreenPageLimit(month.size());
        monthPager.setCurrentItem(calculateYear(childModels.get(0).getBIRTHDATE()));
        monthPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



            }

            @Override
            public void onPageSelected(int position) {
                childbirthDate = childModels.get(childPosition).getBIRTHDATE();
                allInfoRowAdapter.setmChildBirthDate(childbirthDate);
                captionModels.clear();
                // The position is reduced modulo six to an age-band index, for example 305 % 6 = 5
                // for the five-and-up band.
                captionModels.addAll(db.getAllCaptionsByChild(position % month.size(),
                        getCategoriId(),
                        childModels.get(childPosition).getBIRTHDATE()));
                allInfoRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first load needs no modulo because calculateYear already returns an index from 0 to
        // 5.
        captionModels = db.getAllCaptionsByChild(calculateYear(childModels.get(childPosition).getBIRTHDATE())
                , getCategoriId(), childModels.get(childPosition).getBIRTHDATE());
        recyclerView = view.findViewById(R.id.captionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");
        // Both collections are emptied before refilling from preferences so that stale ids from an
        // earlier fill are dropped.
        isRead.clear();
        read.clear();

        // When no read list is stored yet, an empty one is stored: nothing has been read.
        if (mActivity.sharedPreference.getIsReadWrapper() == null) {
            IsReadWrapper isReadWrapper = new IsReadWrapper();
            isReadWrapper.setIsRead(new ArrayList<Integer>());
            mActivity.sharedPreference.setGenericWrapper(isReadWrapper, "isReadWrapper");
        }

        // The stored read list is present here because the block above creates it when missing.
        isRead = mActivity.sharedPreference.getIsReadWrapper().getIsRead();
        for (int i = 0; i < isRead.size(); i++) {
            read.put(isRead.get(i), "a");
        }

        childbirthDate = childModels.get(childPosition).getBIRTHDATE();

        // The adapter receives the same captionModels list and read map that the listeners and
        // onResume change in place.
        allInfoRowAdapter = new AllInfoRowAdapter(mActivity, true, captionModels, font,
                mActivity.sharedPreference.getCategoryImage(), read, childbirthDate);
        allInfoRowAdapter.setOnClickCallback(this);
        allInfoRowAdapter.setOnLongClickCallback(this);
        recyclerView.setAdapter(allInfoRowAdapter);

        // The push data is sent when the stored push key differs from the saved old key, or on the
        // first open of the app.
        if (!mSharedPreference.getOldFirebasePushKey().equals(mSharedPreference.getFirebasePushKey())
                || mSharedPreference.isFirstOpenAppforPush()) {
            sendPushDate();

            // The current key and flag are saved right after the request is queued, whatever its
            // outcome, so this runs again only when the key changes.
            mSharedPreference.setOldFirebasePushKey(mSharedPreference.getFirebasePushKey());
            mSharedPreference.setFirstOpenAppforPush(false);
        }

        initCovidBanner();
    }

    private void initCovidBanner() {
        covidBannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CovidBannerActivity.class));
            }
        });

        // The flag is cleared before the banner starts, so the banner opens automatically only
        // once; afterwards only the button opens it.
        if (mActivity.sharedPreference.isFirstShowCovidBanner()) {
            mActivity.sharedPreference.setIsFirstShowCovidBanner(false);
            startActivity(new Intent(getContext(), CovidBannerActivity.class));
        }
    }


    private void sendPushDate() {
        HashMap<Object, Object> params =
                new HashMap<>();
        params.put("command", "rest.app.user.updatePushData");
        params.put("appToken", ApiConstant.APPTOKEN);
        params.put("version", ApiConstant.VERSION);
        params.put("deviceType", "android");
        // When no user or user info is stored, an empty token is sent.
        params.put("token",
                (mActivity.sharedPreference.getUserInfo() != null && mActivity.sharedPreference.getUserInfo().getUser() != null ?
                        mActivity.sharedPreference.getUserInfo().getUser().getTOKEN() : ""));

        // The local calendar status is sent as the string "1" or "0".
        if (mSharedPreference.getLocalCalendarStatus()) {
            params.put("permission", "1");
        } else {
            params.put("permission", "0");
        }

        params.put("pushTime", mSharedPreference.getLocalPushDate());

        params.put("pushKey", mSharedPreference.getFirebasePushKey());

        // Both callbacks do nothing with the result, and the last argument is passed as false to
        // RequestCallback.
        RequestCallback<GenericWrapper> callback = new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(GenericWrapper baseWrapper) {
                baseWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS);
            }
        }, false);

        apiInterface.getGenericWrapper(params).enqueue(callback);

    }

    /**
     * Parses a yyyy-MM-dd string and returns null when parsing fails.
     */
    private Date stringToDate(String date) {
        Date date_to_return = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date_to_return = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date_to_return;
    }

    /**
     * Adds a number of days to the selected child's birth date and returns it as yyyy-MM-dd; for
     * example "30" gives the date 30 days after birth. If the birth date cannot be parsed, today's
     * date is used as the base. A non-numeric argument throws NumberFormatException from
     * Integer.valueOf.
     */
    private String formatDate(String dateToadd) {
        Date date = new Date();
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = inputFormat.parse(childModels.get(childPosition).getBIRTHDATE());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, Integer.valueOf(dateToadd));

        return inputFormat.format(cal.getTime());
    }

    /**
     * Performs the same computation as formatDate: the selected child's birth date plus the given
     * number of days, as yyyy-MM-dd.
     */
    private String calculateDate(String dateToadd) {
        Date date = new Date();
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = inputFormat.parse(childModels.get(childPosition).getBIRTHDATE());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, Integer.valueOf(dateToadd));

        return inputFormat.format(cal.getTime());
    }

    /**
     * Returns the whole days from the selected child's birth date until now, or 0 if the birth
     * date cannot be parsed.
     */
    public long getDateAgo() {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        long diff = 0;
        try {
            diff = getDateDiff(inputFormat.parse(childModels.get(childPosition).getBIRTHDATE()),
                    new Date(System.currentTimeMillis()), TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }

    /**
     * Get a diff between two dates
     *
     * @param date1    the oldest date
     * @param date2    the newest date
     * @param timeUnit the unit in which you want the diff
     * @return the diff value, in the provided unit
     */
    private long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        // TimeUnit.convert truncates toward zero, so a gap of 36 hours gives 1 day.
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }


    @Override
    public void onClick(View v) {
        // With no children initView set up no pagers, so the buttons have nothing to step.
        if (childModels == null || childModels.isEmpty())
            return;
        if (v.getId() == R.id.categoriSlidLeftBtn) {
            // At the first item, the pager is sent to getCount(); ViewPager clamps an item past
            // the end to the last page, so the buttons wrap around.
            if (categoriesViewPager.getCurrentItem() > 0) {
                categoriesViewPager.setCurrentItem(categoriesViewPager.getCurrentItem() - 1);
            } else {
                categoriesViewPager.setCurrentItem(categoriesPagerAdapter.getCount());
            }
        }

        if (v.getId() == R.id.categoriSlidRightBtn) {
            if (categoriesViewPager.getCurrentItem() < categoriesPagerAdapter.getCount() - 1) {
                categoriesViewPager.setCurrentItem(categoriesViewPager.getCurrentItem() + 1);
            } else {
                // Stepping right from the last page wraps to item 0.
                categoriesViewPager.setCurrentItem(0);
            }
        }

        if (v.getId() == R.id.monthSlidLeftBtn) {
            if (monthPager.getCurrentItem() > 0) {
                monthPager.setCurrentItem(monthPager.getCurrentItem() - 1);
            } else {
                // Wraps to the last month page by the same clamping as the category button.
                monthPager.setCurrentItem(monthPagerAdapter.getCount());
            }
        }

        if (v.getId() == R.id.monthSlidRightBtn) {
            if (monthPager.getCurrentItem() < monthPagerAdapter.getCount() - 1) {
                monthPager.setCurrentItem(monthPager.getCurrentItem() + 1);
            } else {
                monthPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Returns the child's age in full years, capped at 5, which is the index of the age band in
     * month. A date that cannot be parsed leaves the date at now, which gives 0.
     */
    public int calculateYear(String birthDate) {
        Date date = new Date();
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = inputFormat.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (getDiffYears(date, new Date()) >= 5)
            return 5;
        else
            return getDiffYears(date, new Date());
    }

    /**
     * Maps the category pager position modulo the category count to that category's ID, and
     * returns an empty string when the ID is null.
     */
    public String getCategoriId() {
        String id = "";
        if (categoriesModel.get(categoriesViewPager.getCurrentItem() %
                categoriesModel.size()).getID() != null) {
            id =
                    categoriesModel.get(categoriesViewPager.getCurrentItem() %
                            categoriesModel.size()).getID();
        }
        return id;
    }


    /**
     * Dims the tapped row to 60% opacity and opens ContentFragment with the tapped caption.
     * captionModels and the adapter positions match because both work on the same list.
     */
    @Override
    public void onClick(int position) {
        recyclerView.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.infoLayout).setAlpha((float) 0.6);

        Bundle bundle = new Bundle();
        bundle.putSerializable("caption", captionModels.get(position));
        // The value 1 is passed under "selectedBottomBar" to ContentFragment.
        bundle.putInt("selectedBottomBar", 1);
        replaceFragment(new ContentFragment(), R.id.content_main, true, bundle);

    }

    @Override
    public void onLongClick(int position, String captionId) {


    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Counts the calendar years between the two dates and subtracts one if the later date has not
     * yet reached the month and day of the first. For example, a first date in month 8 and a last
     * date in month 5, four calendar years later, gives 4 - 1 = 3.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /**
     * Wraps a Date in a Calendar so that year, month and day fields can be compared.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);
        return cal;
    }
}
