/*
 * Shows the family's children, each with a name shortened to fit, an age in years, months and days
 * worked out from the birth date, height and weight lines, and a profile photo fetched from the
 * server by picture id. Tapping a row passes its position to the listener set through
 * setOnClickCallback, which has to be set before any row is tapped.
 */
package com.zenretra.ilk6yil.adapter;

import android.support.v7.widget.RecyclerView;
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FamilyChildsRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity mActivity;

    private List<ChildModel> childModels;

    OnClickListener onClickListener;

    public interface OnClickListener extends View.OnClickListener {
        void onClick(int position);

    }

    public FamilyChildsRowAdapter(BaseActivity activity, List<ChildModel> childModels) {
        this.mActivity = activity;
        this.childModels = childModels;
    }

    @Override
    public ChildFamilyRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_childs_row, null);
        v.setOnClickListener(onClickListener);
        return new ChildFamilyRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChildFamilyRowHolder childFamilyRowHolder = (FamilyChildsRowAdapter.ChildFamilyRowHolder) holder;
        ChildModel childModel = childModels.get(position);
        // No locale is given, so parsing uses the device's default locale with the pattern
        // yyyy-MM-dd.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date cDate = new Date();
        // An unreadable birth date counts as today, so no age is shown.
        Date bDate = cDate;
        try {
            bDate = inputFormat.parse(childModel.getBIRTHDATE());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar birthDate = new GregorianCalendar();
        birthDate.setTime(bDate);
        Calendar today = new GregorianCalendar();
        today.setTime(cDate);

        // The age comes from subtracting each calendar field and then borrowing. Example: born on
        // day 25 of month index 8, today day 10 of month index 3, two years later. monthDiff is
        // -5; day 10 < 25 borrows a month, giving -6 and 31-25+10 = 16 days when the previous
        // month has 31 days. monthDiff < 0 then borrows a year, giving 1 year 6 months 16 days.
        int yearDiff = (today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR));
        int monthDiff = (today.get(Calendar.MONTH) - birthDate.get(Calendar.MONTH));
        int dayDiff;
        if (today.get(Calendar.DAY_OF_MONTH) >= birthDate.get(Calendar.DAY_OF_MONTH)) {
            dayDiff = today.get(Calendar.DAY_OF_MONTH) - birthDate.get(Calendar.DAY_OF_MONTH);

        } else {
            monthDiff--;
            // Days from the birth day in the previous month (its last day, if that month is shorter).
            Calendar previousMonth = (Calendar) today.clone();
            previousMonth.add(Calendar.MONTH, -1);
            // Math.max keeps the day count from going negative when the birth day is later than
            // the previous month's last day. For example, someone born on the 31st with a 30-day
            // previous month gets 0 plus today's day of month.
            dayDiff = Math.max(0, previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - birthDate.get(Calendar.DAY_OF_MONTH)) + today.get(Calendar.DAY_OF_MONTH);

        }
        if (monthDiff < 0) {
            yearDiff--;
            // Equals 12 + monthDiff. For example, -6 becomes 6 once a year has been borrowed.
            monthDiff = 12 - (monthDiff * -1);
        }


        // Parts that come out as zero are left out. A child born today gets no age text, and the
        // height and weight lines still begin with a line break.
        String textDate = "";
        String showName = "";
        if (yearDiff > 0) {
            textDate = yearDiff + " " + mActivity.getStringResourceByName("cms.year");
        }
        if (monthDiff > 0) {
            textDate += " " + monthDiff + " " + mActivity.getStringResourceByName("cms.month");
        }
        if (dayDiff > 0) {
            textDate += " " + dayDiff + " " + mActivity.getStringResourceByName("cms.day");
        }

        // A missing, empty or "0.0" length shows as a dash instead of a number.
        if (childModel.getLENGTH() != null && childModel.getLENGTH().length() > 0 && !childModel.getLENGTH().equalsIgnoreCase("0.0")) {
            textDate += "\n" + mActivity.getStringResourceByName("cms.height") + ": " + childModel.getLENGTH() + " " + mActivity.getStringResourceByName("cms.centimeter");
        } else {
            textDate += "\n" + mActivity.getStringResourceByName("cms.height") + ":-";
        }


        if (childModel.getWEIGHT() != null && childModel.getWEIGHT().length() > 0 && !childModel.getWEIGHT().equalsIgnoreCase("0.0")) {
            // The weight is parsed as a double and printed with Java's double formatting, so "12"
            // appears as 12.0. A value that is not numeric throws NumberFormatException.
            textDate += "\n" + mActivity.getStringResourceByName("cms.weight") + ": " + Double.parseDouble(childModel.getWEIGHT()) * 100.0 / 100.0 + " " + mActivity.getStringResourceByName("cms.kilogram");
        } else {
            textDate += "\n" + mActivity.getStringResourceByName("cms.weight") + ":-";
        }

        childFamilyRowHolder.childDetail.setText(textDate);
        // Names under 10 characters keep the default size. Names of 10 or 11 characters show in
        // full at size 10. Longer names are cut to their first 11 characters plus ".." at size 8.
        if (childModel.getNAME().length() >= 10) {
            if (childModel.getNAME().length() <= 11) {
                childFamilyRowHolder.childName.setTextSize(10);
                showName = childModel.getNAME();
            }
            if (childModel.getNAME().length() > 11) {
                childFamilyRowHolder.childName.setTextSize(8);
                showName = childModel.getNAME().substring(0, 11) + "..";
            }
        } else {
            showName = childModel.getNAME();
        }

        childFamilyRowHolder.childName.setText(showName);
        if (childModel.getPROFILEPICTURE() != null && childModel.getPROFILEPICTURE().length() > 0) {
            // The photo is fetched from the server's getBinary.html endpoint, with the profile
            // picture id as the id parameter.
            PicassoTrustAll.getInstance(mActivity)
                    .load(ApiClient.BASE_URL + "getBinary.html?id=" + (childModel.getPROFILEPICTURE())).into(childFamilyRowHolder.childPhoto);
        } else {
            // A recycled cell drops the previous child's photo, also one still loading.
            PicassoTrustAll.getInstance(mActivity).cancelRequest(childFamilyRowHolder.childPhoto);
            childFamilyRowHolder.childPhoto.setImageResource(R.drawable.add_child_add_photo);
        }

        // Replaces the root listener set in onCreateViewHolder and reports the bind-time position.
        childFamilyRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(position);
            }
        });


    }


    @Override
    public int getItemCount() {
        return childModels.size();
    }

    public class ChildFamilyRowHolder extends RecyclerView.ViewHolder {
        TextView childName, childDetail;
        CircularImageView childPhoto;

        public ChildFamilyRowHolder(View view) {
            super(view);
            childName = (TextView) view.findViewById(R.id.childName);
            childDetail = (TextView) view.findViewById(R.id.childDetails);
            childPhoto = (CircularImageView) view.findViewById(R.id.add_child_img);


        }
    }

    /**
     * Must be called before any row is tapped, because onBindViewHolder's click handler calls the
     * listener without a null check.
     */
    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
