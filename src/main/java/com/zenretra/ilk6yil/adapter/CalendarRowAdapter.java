/*
 * Binds a list of calendar events to RecyclerView rows. Each row shows the title, the note, a time
 * cut from the event date, and a coloured dot and check state chosen by the event's status. Row
 * taps, long presses and taps on the check area are passed with the row position to the callbacks
 * set through setOnClickCallback and setOnCheckOkBtn. Both callbacks must be set before rows can
 * be tapped.
 */
package com.zenretra.ilk6yil.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.models.EventModel;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.List;

public class CalendarRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<EventModel> eventModelList;
    /**
     * Static, so every adapter instance shares it, and rows created afterwards get the typeface of
     * the most recently constructed adapter.
     */
    private static Typeface font;
    OnCheckOkBtn onCheckOkBtn;

    public CalendarRowAdapter(Context context, List<EventModel> eventModelList, Typeface typeface) {
        mContext = context;
        this.eventModelList = eventModelList;
        font = typeface;
    }


    @Override
    public CalendarRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // With a null parent, the attach flag has no effect and the inflater builds no layout
        // params, so the next lines set them to fill the width and wrap the height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_info_row, null, true);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        // This compiles because OnClickListener extends View.OnClickListener; it holds whatever
        // callback is set when the row is created, and onBindViewHolder replaces it on every bind.
        layoutView.setOnClickListener(onClickListener);

        return new CalendarRowHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        CalendarRowHolder rowHolder = (CalendarRowHolder) holder;

        EventModel eventModel = eventModelList.get(position);
        rowHolder.titleTextView.setText(eventModel.getTITLE());
        rowHolder.contentTextView.setText(eventModel.getNOTE());
        // Keeps the text from the first space up to the last three characters, so a value shaped
        // "yyyy-MM-dd HH:mm:ss" gives " HH:mm", leading space included; the date must contain a
        // space.
        rowHolder.timeTextView.setText(eventModel.getEVENTDATE().substring(eventModel.getEVENTDATE().indexOf(" "), eventModel.getEVENTDATE().length() - 3));
        // Rows are recycled, so the check state is cleared here and set again only for status "2".
        rowHolder.calendarCheckBtn.setSelected(false);
        
        if (eventModel.getSTATUS().equalsIgnoreCase("1")) {
            rowHolder.colorImageView.setImageResource(R.drawable.blue_dot);
        } else if (eventModel.getSTATUS().equalsIgnoreCase("2")) {
            rowHolder.colorImageView.setImageResource(R.drawable.green_dot);
            rowHolder.calendarCheckBtn.setSelected(true);
        } else {
            rowHolder.colorImageView.setImageResource(R.drawable.red_dot);
        }

        rowHolder.calendarCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckOkBtn.onClickOkBtn(position);
            }
        });

        rowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(position);
            }
        });

        rowHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onClickListener.onLongClick(position);
                // Returning true consumes the long press, so it does not also count as a plain
                // click.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {

        return eventModelList.size();
    }


    public interface OnClickListener  extends View.OnClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }

    public interface OnCheckOkBtn extends View.OnClickListener {
        void onClickOkBtn(int position);
    }

    OnClickListener onClickListener;

    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnCheckOkBtn(OnCheckOkBtn onCheckOkBtn) {
        this.onCheckOkBtn = onCheckOkBtn;
    }


    public class CalendarRowHolder extends RecyclerView.ViewHolder {

        TextView titleTextView, contentTextView, timeTextView;
        CircularImageView colorImageView;
        ImageView calendarCheckBtn;
        LinearLayout calendarCheck;

        public CalendarRowHolder(View view) {
            super(view);

            titleTextView = (TextView) view.findViewById(R.id.calendarTitleTextView);
            contentTextView = (TextView) view.findViewById(R.id.calendarContentTextView);
            timeTextView = (TextView) view.findViewById(R.id.calendarClockTextView);
            colorImageView = (CircularImageView) view.findViewById(R.id.drawCalendarImageView);
            calendarCheckBtn = (ImageView) view.findViewById(R.id.calendarCheckBtn);
            calendarCheck = (LinearLayout) view.findViewById(R.id.calendarCheck);

            titleTextView.setTypeface(font);

        }
    }
}
