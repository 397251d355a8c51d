/*
 * Shows a list of events, each row with a title, a reformatted time and a color strip plus check
 * state chosen from the event's status. Taps, long taps and taps on the check area are passed,
 * with the row position, to the listener given in the constructor. The typeface lives in a static
 * field that each new adapter overwrites, and each holder applies it to its title when it is
 * created.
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
import com.zenretra.ilk6yil.utilities.Utils;

import java.util.List;

public class EventsRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private List<EventModel> eventModelList;

    OnClickListener onClickListener;

    /**
     * Static, so it is shared by every instance. The font from the most recently built adapter is
     * the one applied by every holder created after that.
     */
    private static Typeface font;


    public interface OnClickListener extends View.OnClickListener {
        void onClick(int position);

        void onLongClick(int position);

        void onClickOkBtn(int position);

    }

    /**
     * clickListener must not be null, because every tap in onBindViewHolder calls it without a
     * check.
     */
    public EventsRowAdapter(Context context, List<EventModel> eventModels, Typeface mFont, OnClickListener clickListener) {
        this.mContext = context;
        this.eventModelList = eventModels;
        EventsRowAdapter.font = mFont;
        this.onClickListener = clickListener;
    }


    @Override
    public CalendarRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the attach flag has no effect and no layout params come from the
        // parent. That is why params are set explicitly next.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_info_row, null, true);
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));


        // This root listener is replaced in onBindViewHolder by one that reports the position.
        v.setOnClickListener(onClickListener);

        return new CalendarRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CalendarRowHolder calendarRowHolder = (CalendarRowHolder) holder;
        final EventModel eventModel = eventModelList.get(position);


        calendarRowHolder.titleTextView.setText(eventModel.getTITLE());
        // The last three characters of EVENTDATE are cut off before parsing, so a value shaped
        // like yyyy-MM-dd HH:mm:ss is trimmed to the parse pattern and shown as day-month-year
        // with hours and minutes.
        calendarRowHolder.timeTextView.setText(Utils.dateFormat(eventModel.getEVENTDATE().substring(0, eventModel.getEVENTDATE().length() - 3), "yyyy-MM-dd HH:mm", "dd-MM-yyyy HH:mm"));

        // The check is reset first because holders are recycled. Status "1" gives blue, "2" gives
        // green with the check selected, and any other value gives red.
        calendarRowHolder.calendarCheckBtn.setSelected(false);
        if (eventModel.getSTATUS().equalsIgnoreCase("1")) {
            calendarRowHolder.colorImageView.setBackgroundColor(mContext.getResources().getColor(R.color.calendarblue));
        } else if (eventModel.getSTATUS().equalsIgnoreCase("2")) {
            calendarRowHolder.colorImageView.setBackgroundColor(mContext.getResources().getColor(R.color.calendargreen));
            calendarRowHolder.calendarCheckBtn.setSelected(true);
        } else {
            calendarRowHolder.colorImageView.setBackgroundColor(mContext.getResources().getColor(R.color.calendarred));
        }

        calendarRowHolder.calendarCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index at bind time. The listener is expected to look the event
                // up in the same list.
                onClickListener.onClickOkBtn(position);
            }
        });
        calendarRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(position);
            }
        });
        calendarRowHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onClickListener.onLongClick(position);
                // Returning true consumes the long press, so a normal click is not also delivered
                // to the row.
                return true;
            }
        });


    }


    @Override
    public int getItemCount() {
        return eventModelList.size();
    }

    public class CalendarRowHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView timeTextView;
        LinearLayout colorImageView;
        LinearLayout calendarCheck;
        ImageView calendarCheckBtn;


        public CalendarRowHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.calendarTitleTextView);
            timeTextView = (TextView) view.findViewById(R.id.calendarClockTextView);
            colorImageView = (LinearLayout) view.findViewById(R.id.drawCalendarImageView);
            calendarCheck = (LinearLayout) view.findViewById(R.id.calendarCheck);
            calendarCheckBtn = (ImageView) view.findViewById(R.id.calendarCheckBtn);

            // The title font is set once per holder, not on every bind.
            titleTextView.setTypeface(font);


        }
    }


}
