/*
 * Shows one page per child in a ViewPager, each with the child's name, photo and a details text
 * built from age, height and weight. instantiateItem works out the age in years, months and days
 * from the birth date up to today and formats it with strings looked up through the activity. It
 * also loads the photo from the server when an id is set and shortens long names. Every page is
 * rebuilt whenever the data set changes.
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
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.PicassoTrustAll;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ChildPagerAdapter extends PagerAdapter {

    private List<ChildModel> childs;
    private BaseActivity mActivity;
    LayoutInflater inflater;
    TextView childName;
    TextView childDetail;
    CircularImageView childPhoto;

    public ChildPagerAdapter(BaseActivity activity, List<ChildModel> list) {
        mActivity = activity;
        childs = list;
    }

    @Override
    public int getCount() {
        return childs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {

        // POSITION_NONE makes the ViewPager destroy and recreate every page on
        // notifyDataSetChanged, so edited children show their new data.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Date toDate = new Date();
        // An unreadable birth date counts as today, so no age is shown.
        Date fromDate = toDate;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            fromDate = format.parse(childs.get(position).getBIRTHDATE());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar birthDate = new GregorianCalendar();
        birthDate.setTime(fromDate);
        Calendar today = new GregorianCalendar();
        today.setTime(toDate);

        int years = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        int months = today.get(Calendar.MONTH) - birthDate.get(Calendar.MONTH);
        int days;
        // When today's day of month is at least the birth day, the days subtract directly;
        // otherwise a month is borrowed.
        if (today.get(Calendar.DATE) >= birthDate.get(Calendar.DATE))
            days = today.get(Calendar.DATE) - birthDate.get(Calendar.DATE);
        else {
            months--;

            // Days from the birth day in the previous month (its last day, if that month is shorter).
            Calendar previousMonth = (Calendar) today.clone();
            previousMonth.add(Calendar.MONTH, -1);
            // Born on the 25th, today the 10th and a 30-day previous month give 30 - 25 + 10 = 15
            // days; born on the 31st after a 28-day month, max clamps to 0 and the days equal
            // today's day.
            days = Math.max(0, previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - birthDate.get(Calendar.DATE)) + today.get(Calendar.DATE);
        }
        // A negative month count borrows a year: birth month index 8 and today's index 5 give -3,
        // so the result is one year less and 9 months.
        if (months < 0) {
            years--;
            months = 12 - (months * -1);
        }

        // Each part is added only when it is above zero, so a child under one year gets a leading
        // space, and an unparsed birth date gives an empty age line.
        String dateAge = "";
        if (years > 0)
            dateAge += years + " " + mActivity.getStringResourceByName("cms.year");

        if (months > 0)
            dateAge += " " + months + " " + mActivity.getStringResourceByName("cms.month");

        if (days > 0)
            dateAge += " " + days + " " + mActivity.getStringResourceByName("cms.day");


        // A missing, empty or "0.0" height shows a dash instead of a number.
        if (childs.get(position).getLENGTH() != null && childs.get(position).getLENGTH().length() > 0 && !childs.get(position).getLENGTH().equalsIgnoreCase("0.0")) {
            dateAge = dateAge + "\n" + mActivity.getStringResourceByName("cms.height") + ": " + childs.get(position).getLENGTH() + " " + mActivity.getStringResourceByName("cms.centimeter");
        } else
            dateAge = dateAge + "\n" + mActivity.getStringResourceByName("cms.height") + ":-";


        double weight = 0;
        if (childs.get(position).getWEIGHT() != null && childs.get(position).getWEIGHT().length() > 0 && !childs.get(position).getWEIGHT().equalsIgnoreCase("0.0")) {
            // The weight is parsed as a double, so a stored "7" is shown as "7.0".
            weight = Double.parseDouble(childs.get(position).getWEIGHT()) * 100 / 100;
            dateAge = dateAge + "\n" + mActivity.getStringResourceByName("cms.weight") + ": " + weight + " " + mActivity.getStringResourceByName("cms.kilogram");
        } else
            dateAge = dateAge + "\n" + mActivity.getStringResourceByName("cms.weight") + ":-";

        inflater = LayoutInflater.from(mActivity);
        View pagerView = inflater.inflate(mActivity.getResources().getLayout(R.layout.child_info_pager_item), null);
        childName = (TextView) pagerView.findViewById(R.id.childName);
        childDetail = (TextView) pagerView.findViewById(R.id.childDetails);
        childPhoto = (CircularImageView) pagerView.findViewById(R.id.add_child_img);

        // Without a picture id the layout's own image stays; with one, the placeholder also covers
        // loading and failed loads.
        if (childs.get(position).getPROFILEPICTURE() != null && childs.get(position).getPROFILEPICTURE().length() > 0) {
            PicassoTrustAll.getInstance(mActivity)
                    .load(ApiClient.BASE_URL + "getBinary.html?id=" + childs.get(position).getPROFILEPICTURE())
                    .placeholder(R.drawable.add_child_add_photo)
                    .error(R.drawable.add_child_add_photo)
                    .into(childPhoto);
        }

        getDateAgo(childs.get(position).getBIRTHDATE());

        childDetail.setText(dateAge);
        String name = "";
        // Names of up to 10 characters keep the default size, 11 to 13 characters drop to size 10,
        // and longer names are cut to 13 characters plus ".." at size 8.
        if (childs.get(position).getNAME().length() > 10) {
            if (childs.get(position).getNAME().length() <= 13) {
                childName.setTextSize(10);
                name = childs.get(position).getNAME();
            }
            if (childs.get(position).getNAME().length() > 13) {
                childName.setTextSize(8);
                name = childs.get(position).getNAME().substring(0, 13) + "..";
            }
        } else
            name = childs.get(position).getNAME();
        childName.setText(name);

        ((ViewPager) container).addView(pagerView, 0);
        return pagerView;
    }


    public String getDateAgo(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date startDate = formatter.parse(date);
            getDateDiff(startDate, new Date(System.currentTimeMillis()), TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "ERROR";
    }

    private long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long difeMilliSeconds = date2.getTime() - date1.getTime();
        // A positive result means date1 is before date2; with MILLISECONDS as the unit, the
        // difference is returned unchanged.
        return timeUnit.convert(difeMilliSeconds, TimeUnit.MILLISECONDS);
    }

}
