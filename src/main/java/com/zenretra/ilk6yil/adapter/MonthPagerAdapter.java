/*
 * Shows the given month labels in a ViewPager as a long repeating strip. getCount reports one
 * hundred times the list size, and each page shows the label at its position modulo that size.
 * Every page is a freshly inflated categories_pager_adapter view holding only that text.
 */
package com.zenretra.ilk6yil.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretra.ilk6yil.R;

import java.util.ArrayList;
import java.util.List;

public class MonthPagerAdapter extends PagerAdapter {
    private List<String> month = new ArrayList<>();

    private Context mContext;
    TextView monthName;
    LayoutInflater inflater;

    public MonthPagerAdapter(Context context, List<String> month) {
        this.mContext = context;
        this.month = month;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = LayoutInflater.from(mContext);
        View monthView = inflater.inflate(((mContext.getResources()).getLayout(R.layout.categories_pager_adapter)), null);
        monthName = (TextView) monthView.findViewById(R.id.categoriName);

        // Wraps around the labels, e.g. with 12 labels position 25 gives 25 % 12 = 1, the second
        // label.
        monthName.setText(month.get(position % month.size()));

        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(monthView, 0);

        return monthView;
    }

    @Override
    public int getCount() {
        // E.g. 12 labels give 1200 pages; an empty list gives 0, so no page is ever requested.
        return month.size()*100;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
