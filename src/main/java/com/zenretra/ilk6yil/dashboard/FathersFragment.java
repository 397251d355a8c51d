/*
 * Lists the fathers' captions from the local CaptionDao, filtered by the selected child's age
 * band, the selected category and that child's birth date. There are three pagers: one for
 * children, one for categories and one for six month bands running from 0 to 72 months. Selecting
 * a page in any of them refills captionModels in place and notifies allInfoRowAdapter. The
 * category and month pagers start at size*50 and reduce every position modulo the list size to
 * find the item. Caption ids already read come from shared preferences into the read map, which
 * the adapter receives when it is built. onResume adds later reads to that map and rebinds the
 * rows.
 */
package com.zenretra.ilk6yil.dashboard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.AllInfoRowAdapter;
import com.zenretra.ilk6yil.adapter.CategoriesPagerAdapter;
import com.zenretra.ilk6yil.adapter.ChildPagerAdapter;
import com.zenretra.ilk6yil.adapter.MonthPagerAdapter;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.core.models.CategoriesModel;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.IsReadWrapper;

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

public class FathersFragment extends BaseFragment implements View.OnClickListener, AllInfoRowAdapter.OnClickListener, AllInfoRowAdapter.OnLongClickListener {

    AllInfoRowAdapter allInfoRowAdapter;
    RecyclerView recyclerView;
    List<CaptionModel> captionModels;
    /**
     * Keys are caption ids and the value is only a marker. The same map object is handed to the
     * adapter, so entries put here are seen on the next notify.
     */
    HashMap<Integer, String> read = new HashMap<>();
    CaptionDao db;
    /**
     * Holds the ids list taken from the stored IsReadWrapper.
     */
    List<Integer> isRead = new ArrayList<>();
    List<CategoriesModel> categoriesModel;
    List<ChildModel> childModels;
    CategoriesPagerAdapter categoriesPagerAdapter;
    ChildPagerAdapter childPagerAdapter;
    LinearLayout categoriLeftBtn, categoriRightBtn, monthLeftBtn, monthRightBtn;
    ViewPager categoriesViewPager, childViewPager, monthPager;
    MonthPagerAdapter monthPagerAdapter;
    /**
     * Static, so the labels outlive any one instance. There are six bands of 12 months each, and a
     * band's index equals the age in whole years that calculateYear returns.
     */
    static List<String> month = new ArrayList<String>();

    /**
     * Index into childModels of the child on screen. It is read by every reload and by the date
     * helpers.
     */
    int childPosition = 0;
    Typeface font;
    View view;
    String childbirthDate;

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.FathersScreen);
        // Reads stored while an article was open or on another tab join the map the rows are bound
        // from, and the rows of the kept view are bound again.
        if (mActivity.sharedPreference.getIsReadWrapper() != null)
            for (Integer id : mActivity.sharedPreference.getIsReadWrapper().getIsRead()) read.put(id, "a");
        if (allInfoRowAdapter != null) allInfoRowAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is returned as it is, so the month labels, initView and the read-list load
        // run once per instance.
        if (view != null) {
            return view;
        }
        // Cleared before refilling, because this static list would otherwise double its labels on
        // each new instance.
        month.clear();

        month.add(getStringResourceByName("cms.0.12.month"));
        month.add(getStringResourceByName("cms.12.24.month"));
        month.add(getStringResourceByName("cms.24.36.month"));
        month.add(getStringResourceByName("cms.36.48.month"));
        month.add(getStringResourceByName("cms.48.60.month"));
        month.add(getStringResourceByName("cms.60.72.month"));

        view = inflater.inflate(R.layout.fathers_here, container, false);

        categoriLeftBtn = view.findViewById(R.id.categoriSlidLeftBtn);
        categoriRightBtn = view.findViewById(R.id.categoriSlidRightBtn);
        monthLeftBtn = view.findViewById(R.id.monthSlidLeftBtn);
        monthRightBtn = view.findViewById(R.id.monthSlidRightBtn);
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
        childModels = mActivity.sharedPreference.getChildList();
        // With no children the method stops here, and the category pager, month pager, list and
        // adapter stay null. onClick checks for this.
        if (childModels == null || childModels.isEmpty())
            return;
        childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
        childViewPager.setAdapter(childPagerAdapter);
        // size+1 keeps every child page alive, so pages are not rebuilt while swiping.
        childViewPager.setOffscreenPageLimit(childModels.size() + 1);
        childViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                childPosition = position;
                childbirthDate = childModels.get(childPosition).getBIRTHDATE();
                // Jumps to the band for this child's age. With six bands and a child aged 2, the
                // target is 6*50+2 = 302, and 302 % 6 = 2, the 24-36 month band.
                monthPager.setCurrentItem(month.size() * 50 + calculateYear(childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE()));
                // The adapter was built with this same list object, so the list is cleared and
                // refilled rather than reassigned, and then notified.
                captionModels.clear();
                captionModels.addAll(db.getAllCaptionsFathers(calculateYear(childModels.get(childPosition).getBIRTHDATE()), getCategoriId(), childModels.get(childPosition).getBIRTHDATE()));
                allInfoRowAdapter.setmChildBirthDate(childbirthDate);
                allInfoRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        categoriesModel = mActivity.sharedPreference.getUpdateAll().getCategories();
        categoriesViewPager = view.findViewById(R.id.categoriesPager);
        categoriesPagerAdapter = new CategoriesPagerAdapter(mActivity, categoriesModel);
        categoriesViewPager.setAdapter(categoriesPagerAdapter);
        // Starting at size*50 leaves many pages on both sides. With 4 categories the pager starts
        // at 200, and 200 % 4 = 0, the first category.
        categoriesViewPager.setCurrentItem(categoriesModel.size() * 50);
        categoriesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The band comes from the month pager's current page, not from the child's age, so
                // changing category keeps the band the user picked.
                int num = monthPager.getCurrentItem() % month.size();
                captionModels.clear();
                captionModels.addAll(db.getAllCaptionsFathers(num, getCategoriId(), childModels.get(childPosition).getBIRTHDATE()));
                childbirthDate = childModels.get(childPosition).getBIRTHDATE();
                allInfoRowAdapter.setmChildBirthDate(childbirthDate);
                allInfoRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        monthPager = view.findViewById(R.id.monthPager);
        monthPagerAdapter = new MonthPagerAdapter(mActivity, month);
        monthPager.setAdapter(monthPagerAdapter);


        // The first band shown is the age band of the child on the child pager's current page.
        int currentYearPos = calculateYear(childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE());
        monthPager.setCurrentItem(month.size() * 50 + currentYearPos);


        // One page per band is kept offscreen.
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
                // Reduces the pager position to a band index: 303 % 6 = 3, the 36-48 month band.
                int num = position % month.size();
                captionModels.addAll(db.getAllCaptionsFathers(num, getCategoriId(), childModels.get(childPosition).getBIRTHDATE()));
                allInfoRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first load uses the current child's age band and the category at the starting
        // offset. Both were set just above.
        captionModels = db.getAllCaptionsFathers(calculateYear(childModels.get(childPosition).getBIRTHDATE()), getCategoriId(), childModels.get(childPosition).getBIRTHDATE());
        recyclerView = view.findViewById(R.id.captionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);

        // Bold font loaded from assets and handed to the adapter for its rows.
        font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");


        // Both are cleared before the stored reads are loaded again, so no stale ids stay behind.
        isRead.clear();
        read.clear();
        // When no read list is stored yet, an empty one is stored: nothing has been read.
        if (mActivity.sharedPreference.getIsReadWrapper() == null) {
            IsReadWrapper isReadWrapper = new IsReadWrapper();
            isReadWrapper.setIsRead(new ArrayList<Integer>());
            mActivity.sharedPreference.setGenericWrapper(isReadWrapper, "isReadWrapper");
        }
        // From here a wrapper is always stored, so getIsRead is read straight from it.
        isRead = mActivity.sharedPreference.getIsReadWrapper().getIsRead();


        for (int i = 0; i < isRead.size(); i++) {
            read.put(isRead.get(i), "a");
        }
        childbirthDate = childModels.get(childPosition).getBIRTHDATE();
        // The adapter is given the birth date now, and each pager listener sends a new one through
        // setmChildBirthDate.
        allInfoRowAdapter = new AllInfoRowAdapter(mActivity, true, captionModels, font, mActivity.sharedPreference.getCategoryImage(), read, childbirthDate);
        allInfoRowAdapter.setOnClickCallback(this);
        allInfoRowAdapter.setOnLongClickCallback(this);
        recyclerView.setAdapter(allInfoRowAdapter);
    }


    private Date stringToDate(String aDate) {

        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Date stringDate = null;
        try {
            stringDate = simpledateformat.parse(aDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return stringDate;

    }

    private String formatDate(String addDay) {

        Date date = new Date();
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = df.parse(childModels.get(childPosition).getBIRTHDATE());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTime(date);
        c.add(Calendar.DATE, Integer.valueOf(addDay));
        return df.format(c.getTime());

    }

    private String calculateDate(String addDay) {

        Date date = new Date();
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = df.parse(childModels.get(childPosition).getBIRTHDATE());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.setTime(date);
        c.add(Calendar.DATE, Integer.valueOf(addDay));
        return df.format(c.getTime());

    }


    public long getDateAgo() {

        long days = 0;

        final String pattern = "yyyy-MM-dd";
        SimpleDateFormat outputFmt = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date date1;
        try {
            date1 = outputFmt.parse(childModels.get(childPosition).getBIRTHDATE());
            Date date2 = new Date(System.currentTimeMillis());
            days = getDateDiff(date1, date2, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;

    }


    private long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {

        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);

    }


    @Override
    public void onClick(View v) {
        // With no children initView set up no pagers, so the buttons have nothing to step.
        if (childModels == null || childModels.isEmpty())
            return;
        if (v.getId() == R.id.categoriSlidLeftBtn) {

            // Steps back one page while the current page is above 0.
            if (categoriesViewPager.getCurrentItem() > 0) {

                categoriesViewPager.setCurrentItem(categoriesViewPager.getCurrentItem() - 1);

            } else {

                categoriesViewPager.setCurrentItem(categoriesPagerAdapter.getCount());
            }
        }

        if (v.getId() == R.id.categoriSlidRightBtn) {

            // Steps forward one page, and wraps back to page 0 from the last page.
            if (categoriesViewPager.getCurrentItem() < categoriesPagerAdapter.getCount() - 1) {

                categoriesViewPager.setCurrentItem(categoriesViewPager.getCurrentItem() + 1);

            } else {

                categoriesViewPager.setCurrentItem(0);
            }
        }

        if (v.getId() == R.id.monthSlidLeftBtn) {

            if (monthPager.getCurrentItem() > 0) {

                monthPager.setCurrentItem(monthPager.getCurrentItem() - 1);

            } else {

                monthPager.setCurrentItem(monthPagerAdapter.getCount());
            }
        }

        if (v.getId() == R.id.monthSlidRightBtn) {

            // Same step-and-wrap as the category button, but on the month pager.
            if (monthPager.getCurrentItem() < monthPagerAdapter.getCount() - 1) {

                monthPager.setCurrentItem(monthPager.getCurrentItem() + 1);

            } else {

                monthPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Returns the child's age in whole years, capped at 5 so it always names one of the six bands.
     * An age of 7 gives 5. If the birth date fails to parse, date stays at now, so the age comes
     * out as 0.
     */
    public int calculateYear(String birthdate) {
        Date date = new Date();
        final DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            date = df.parse(birthdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int diff = getDiffYears(date, new Date());
        int year = 5;
        if (diff < 5) {
            year = diff;
        }
        return year;
    }

    public String getCategoriId() {


        // The position is reduced modulo the category count, as the pager starts at size*50. A
        // null ID is sent to the DAO as an empty string.
        if (categoriesModel.get(categoriesViewPager.getCurrentItem() % categoriesModel.size()).getID() != null)
            return categoriesModel.get(categoriesViewPager.getCurrentItem() % categoriesModel.size()).getID();
        else return "";
    }

    @Override
    public void onClick(int position) {
        // Dims the tapped row's info layout to 0.6 alpha, then opens ContentFragment with that
        // caption and bottom bar 1.
        View childView = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        View layout_info = childView.findViewById(R.id.infoLayout);

        layout_info.setAlpha(0.6f);

        Bundle bundle = new Bundle();
        bundle.putSerializable("caption", captionModels.get(position));
        bundle.putInt("selectedBottomBar", 1);
        replaceFragment(new ContentFragment(), R.id.content_main, true, bundle);
    }

    @Override
    public boolean onLongClick(View itemView) {

        return false;
    }

    /**
     * Counts whole years between the two dates. It subtracts the calendar years, then takes one
     * off if last's month and day come before first's. A year gap of 5 where the birthday month is
     * still ahead gives 4.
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
     * Wraps a Date in an English-locale Calendar so its year, month and day fields can be read.
     */
    public static Calendar getCalendar(Date date) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);
        return cal;
    }

    @Override
    public void onLongClick(int position, String captionId) {

    }

}
