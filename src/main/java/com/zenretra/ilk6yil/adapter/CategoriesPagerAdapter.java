/*
 * Shows category names as pages of a ViewPager that seems to loop. The constructor puts an "all"
 * entry at the front of the given list, the page count is a hundred times the list size, and each
 * page index is mapped back onto the list with a modulo.
 */
package com.zenretra.ilk6yil.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.models.CategoriesModel;

import java.util.List;

public class CategoriesPagerAdapter extends PagerAdapter {

    private List<CategoriesModel> categories;
    private BaseActivity mActivity;
    LayoutInflater inflater;
    TextView categoriesName;

    public CategoriesPagerAdapter(BaseActivity activity, List<CategoriesModel> categoriesModel) {
        mActivity = activity;
        categories = categoriesModel;

        CategoriesModel all = new CategoriesModel();
        all.setNAME(mActivity.getStringResourceByName("cms.all"));
        // Inserts into the caller's own list, so a second adapter built on the same list adds a
        // second "all" entry; it also keeps the list non-empty for the modulo.
        categories.add(0, all);
    }

    @Override
    public int getCount() {
        // With three categories plus "all" there are 400 pages, and page 5 shows entry 5 % 4 = 1.
        return categories.size() * 100;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = LayoutInflater.from(mActivity);
        View pagerView = inflater.inflate(mActivity.getResources().getLayout(R.layout.categories_pager_adapter), null);
        categoriesName = (TextView) pagerView.findViewById(R.id.categoriName);
        categoriesName.setText(categories.get(position % categories.size()).getNAME());
        ((ViewPager) container).addView(pagerView, 0);
        return pagerView;
    }
}
