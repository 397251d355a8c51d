/*
 * Supplies a ViewPager with one page per entry of PAGE_COLORS, each a new ImageView showing the
 * logo centred inside, on that entry's colour. Pages are built on demand and added to the
 * container, and each view serves as its own key, so isViewFromObject compares identity and
 * destroyItem removes that same view.
 */
package com.zenretra.ilk6yil;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The welcome banner of MainActivity: one page per banner text (R.string.dashboard_text1..5),
 * each the app logo on its own colour.
 */
public class GalleryAdapter extends PagerAdapter {

    /**
     * The page count is this array's length, so adding a colour adds a page.
     */
    private static final int[] PAGE_COLORS = {0xFFE3F2FD, 0xFFFCE4EC, 0xFFE8F5E9, 0xFFFFF8E1, 0xFFEDE7F6};

    private final Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COLORS.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageResource(R.drawable.logo);
        page.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // position runs from 0 to getCount() - 1, so it always indexes inside PAGE_COLORS.
        page.setBackgroundColor(PAGE_COLORS[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
