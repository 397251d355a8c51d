/*
 * Shows a list of captions for one child, narrowed by an age range and a category, with one pager
 * for each and a third pager over the stored children. Any page change in the child, age or
 * category pager clears and refills the one captionModels list the row adapter holds, calling
 * db.getAllCaptions with an age index, the current category id and the selected child's birth
 * date. The age index is the child's completed years capped at 5, which is also the index into the
 * six month labels. The category and age pagers are mapped back to list indexes with a modulo.
 * Read caption ids come from shared preferences into the read map handed to the adapter, and
 * tapping a row dims it and opens ContentFragment.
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

public class LastAddedContent extends BaseFragment implements View.OnClickListener, AllInfoRowAdapter.OnClickListener, AllInfoRowAdapter.OnLongClickListener {

    /**
     * Static, so it is shared by every instance of the fragment; onCreateView clears it before
     * adding the six labels, and index i is the range for a child with i completed years.
     */
    static List<String> month = new ArrayList<>();
    RecyclerView recyclerView;
    Typeface font;
    AllInfoRowAdapter allInfoRowAdapter;
    ViewPager childViewPager;
    ViewPager monthPager;
    ChildPagerAdapter childPagerAdapter;
    MonthPagerAdapter monthPagerAdapter;
    ViewPager categoriesViewPager;
    CategoriesPagerAdapter categoriesPagerAdapter;
    List<CategoriesModel> categoriesModel;
    /**
     * isRead is the id list kept in shared preferences; read holds the same ids as keys, each with
     * the value "a", and is the map instance given to the adapter, so it is only cleared and
     * refilled, never reassigned.
     */
    List<Integer> isRead = new ArrayList<>();
    HashMap<Integer, String> read = new HashMap<>();
    List<ChildModel> childModels;
    List<CaptionModel> captionModels;
    View view;
    CaptionDao db;
    /**
     * Birth date of the selected child in the yyyy-MM-dd form calculateYear parses; it is handed
     * to the adapter each time the list is queried again.
     */
    String childbirthDate;
    LinearLayout categoriLeftBtn;
    LinearLayout categoriRightBtn;
    LinearLayout monthLeftBtn;
    LinearLayout monthRightBtn;
    /**
     * Index into childModels of the selected child; it starts at 0 and only the child pager's
     * listener changes it.
     */
    int childPosition = 0;

    @Override
    public void onResume() {
        super.onResume();
        // Reads stored while an article was open or on another tab join the map the rows are bound
        // from, and the rows of the kept view are bound again.
        if (mActivity.sharedPreference.getIsReadWrapper() != null)
            for (Integer id : mActivity.sharedPreference.getIsReadWrapper().getIsRead()) read.put(id, "a");
        if (allInfoRowAdapter != null) allInfoRowAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view built the first time is returned as it is, so pagers, list and listeners keep
        // their state; everything below runs once per instance.
        if (view != null) {
            return view;
        }

        // Order matters: the label at index i belongs to age index i as returned by calculateYear,
        // from 0 to 5.
        month.clear();
        month.add(getStringResourceByName("cms.0.12.month"));
        month.add(getStringResourceByName("cms.12.24.month"));
        month.add(getStringResourceByName("cms.24.36.month"));
        month.add(getStringResourceByName("cms.36.48.month"));
        month.add(getStringResourceByName("cms.48.60.month"));
        month.add(getStringResourceByName("cms.60.72.month"));

        view = inflater.inflate(R.layout.last_added_fragment, container, false);

        categoriLeftBtn = view.findViewById(R.id.categoriSlidLeftBtn);
        categoriRightBtn = view.findViewById(R.id.categoriSlidRightBtn);
        monthLeftBtn = view.findViewById(R.id.monthSlidLeftBtn);
        monthRightBtn = view.findViewById(R.id.monthSlidRightBtn);

        categoriLeftBtn.setOnClickListener(this);
        categoriRightBtn.setOnClickListener(this);
        monthLeftBtn.setOnClickListener(this);
        monthRightBtn.setOnClickListener(this);
        mActivity.setToolbar(view, true, true);
        // Created before initView, whose first query and whose listeners use it.
        db = new CaptionDao(mActivity);

        initView();
        return view;
    }

    public void initView() {

        childViewPager = view.findViewById(R.id.childPager);
        childModels = mActivity.sharedPreference.getChildList();

        // With no stored children nothing below is set up: the category and age pagers get no
        // adapter and captionModels and allInfoRowAdapter stay null, which onResume and onClick
        // check for.
        if (childModels == null || childModels.isEmpty()) {
            return;
        }

        childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
        childViewPager.setAdapter(childPagerAdapter);
        // A limit above the number of children keeps every child page alive.
        childViewPager.setOffscreenPageLimit(childModels.size() + 1);
        childViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));
        childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // childPosition is set before the age pager moves, because that setCurrentItem
                // fires the age pager's listener, which reads childPosition and queries with the
                // new child.
                childPosition = position;
                childbirthDate = childModels.get(childPosition).getBIRTHDATE();
                // Moves the age pager to the new child's age; with six labels and age 2 this is
                // item 302, and 302 % 6 gives index 2 back.
                monthPager.setCurrentItem(month.size() * 50 + calculateYear(childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE()));
                // captionModels is the list the adapter holds, so it is refilled in place
                // rather than replaced.
                captionModels.clear();
                captionModels.addAll(db.getAllCaptions(calculateYear(childModels.get(childPosition).getBIRTHDATE()), getCategoriId(), childModels.get(childPosition).getBIRTHDATE()));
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
        // Starts 50 laps into the categories; with 4 categories that is item 200, and
        // getCategoriId maps 200 % 4 back to the first category.
        categoriesViewPager.setCurrentItem(categoriesModel.size() * 50);

        // Attached after the initial setCurrentItem, because captionModels and allInfoRowAdapter do
        // not exist until the end of initView.
        categoriesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                captionModels.clear();
                // A category change keeps the age range the user is on, taken from the age pager's
                // position modulo six, instead of working it out from the birth date again.
                captionModels.addAll(db.getAllCaptions((monthPager.getCurrentItem() % month.size()), getCategoriId(), childModels.get(childPosition).getBIRTHDATE()));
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

        // childViewPager has just received its adapter, so this reads the first child.
        int year = calculateYear(childModels.get(childViewPager.getCurrentItem()).getBIRTHDATE());
        monthPager.setCurrentItem(month.size() * 50 + year);
        // Keeps all six age pages alive.
        monthPager.setOffscreenPageLimit(month.size());
        // This later call leaves the pager on the plain age index of the first child, for example
        // item 2 rather than 302; the modulo in the listeners still yields 2.
        monthPager.setCurrentItem(calculateYear(childModels.get(0).getBIRTHDATE()));

        // Attached only after the positioning above, so those setCurrentItem calls do not reach
        // onPageSelected while captionModels and the adapter are still null.
        monthPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                childbirthDate = childModels.get(childPosition).getBIRTHDATE();
                allInfoRowAdapter.setmChildBirthDate(childbirthDate);
                captionModels.clear();
                // The page position modulo six is the age index queried, so the arrows can show
                // ranges other than the child's own age.
                captionModels.addAll(db.getAllCaptions((position % month.size()), getCategoriId(), childModels.get(childPosition).getBIRTHDATE()));
                allInfoRowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first fill uses child 0 and the category and age set above; this list object is the
        // one the three listeners later clear and refill.
        captionModels = db.getAllCaptions(calculateYear(childModels.get(childPosition).getBIRTHDATE()), getCategoriId(), childModels.get(childPosition).getBIRTHDATE());
        recyclerView = view.findViewById(R.id.captionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");
        isRead.clear();
        read.clear();
        // When no read list is stored yet, an empty one is stored: nothing has been read.
        if (mActivity.sharedPreference.getIsReadWrapper() == null) {
            IsReadWrapper isReadWrapper = new IsReadWrapper();
            isReadWrapper.setIsRead(new ArrayList<Integer>());
            mActivity.sharedPreference.setGenericWrapper(isReadWrapper, "isReadWrapper");
        }
        // Not null here, because an empty wrapper was stored just above when none existed.
        isRead = mActivity.sharedPreference.getIsReadWrapper().getIsRead();

        for (int i = 0; i < isRead.size(); i++)
            read.put(isRead.get(i), "a");

        childbirthDate = childModels.get(childPosition).getBIRTHDATE();
        allInfoRowAdapter = new AllInfoRowAdapter(mActivity, true, captionModels, font, mActivity.sharedPreference.getCategoryImage(), read, childbirthDate);
        allInfoRowAdapter.setOnClickCallback(this);
        allInfoRowAdapter.setOnLongClickCallback(this);
        recyclerView.setAdapter(allInfoRowAdapter);

    }

    @Override
    public boolean onLongClick(View v) {

        return false;
    }

    @Override
    public void onClick(int position) {
        // Dims the tapped row at once, since the read map is only refreshed from shared
        // preferences in onResume.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.infoLayout).setAlpha(.6f);
        Bundle args = new Bundle();
        args.putSerializable("caption", captionModels.get(position));
        args.putInt("selectedBottomBar", 1);
        replaceFragment(new ContentFragment(), R.id.content_main, true, args);
    }

    @Override
    public void onLongClick(int position, String captionId) {

    }

    @Override
    public void onClick(View v) {
        // With no children initView set up no pagers, so the buttons have nothing to step.
        if (childModels == null || childModels.isEmpty())
            return;

        if (v.getId() == R.id.categoriSlidLeftBtn) {
            if (categoriesViewPager.getCurrentItem() > 0) {
                categoriesViewPager.setCurrentItem(categoriesViewPager.getCurrentItem() - 1);
            } else {
                // Stepping left from item 0 asks for item getCount(), which ViewPager clamps to
                // its last page, so the arrow wraps around.
                categoriesViewPager.setCurrentItem(categoriesPagerAdapter.getCount());
            }
        }

        if (v.getId() == R.id.categoriSlidRightBtn) {
            if (categoriesViewPager.getCurrentItem() < (categoriesPagerAdapter.getCount() - 1)){
                categoriesViewPager.setCurrentItem(categoriesViewPager.getCurrentItem() + 1);
            } else {
                // Stepping right from the last page wraps back to item 0.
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
            if (monthPager.getCurrentItem() < (monthPagerAdapter.getCount() - 1)) {
                monthPager.setCurrentItem(monthPager.getCurrentItem() + 1);
            } else {
                monthPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Returns completed years since birthDate, capped at 5 to match the six age labels. A string
     * that does not parse leaves newDate at the current time, so the age is 0 and the first range
     * is used. If this year's birthday is still ahead, one year is taken off, so a child who turns
     * three tomorrow gives 2.
     */
    public int calculateYear(String birthDate) {
        Date newDate = new Date();

        DateFormat dfobj = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            newDate = dfobj.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int diffyear = getDiffYears(newDate, new Date());
        if (diffyear >= 5)
            diffyear = 5;
        return diffyear;
    }

    public String getCategoriId() {
        // The category is the one under the pager, its position modulo the number of categories; a
        // null id is passed to the query as an empty string.
        if (categoriesModel.get(categoriesViewPager.getCurrentItem() % categoriesModel.size()).getID() != null) {
            return categoriesModel.get(categoriesViewPager.getCurrentItem() % categoriesModel.size()).getID();
        } else {
            return "";
        }
    }

    /**
     * Counts whole years from first to last: the plain difference of the years, minus one when
     * last's month and day fall before first's in the year. A year difference of 4 with last a
     * month earlier in the year gives 3.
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

    public static Calendar getCalendar(Date date) {
        // Uses the default time zone with English locale rules.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(date);
        return cal;
    }

}
