/*
 * Shows notification captions as rows with a title, a message, a category image and, when enabled,
 * a day figure computed from the child's birth date. A row is dimmed when the isRead map holds a
 * non-empty value for its numeric ID. Taps report the position, and long presses report the
 * position and the caption ID, through callbacks set with setOnClickCallback and
 * setOnLongClickCallback. setmChildBirthDate changes the birth date used the next time rows are
 * bound.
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
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class AllInfoRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CaptionModel> captionModels;
    /**
     * Maps a category ID to the ID of its image on the server.
     */
    private HashMap<String, String> catImage;
    /**
     * Keyed by the caption ID parsed as an integer; a present, non-empty value marks the caption
     * as read.
     */
    private HashMap<Integer, String> isRead;
    OnClickListener onClickListener;
    String mChildBirthDate;
    boolean isDateVisible;

    OnLongClickListener onLongClickListener;

    /**
     * Static, so a new adapter changes the title typeface for every holder created afterwards by
     * any instance.
     */
    private static Typeface font;

    public AllInfoRowAdapter(Context mContext, boolean isDateVisible, List<CaptionModel> captionModels, Typeface font, HashMap<String, String> catImage,
                             HashMap<Integer, String> isRead, String mChildBirthDate) {
        this.mContext = mContext;
        this.captionModels = captionModels;
        AllInfoRowAdapter.font = font;
        this.catImage = catImage;
        this.isRead = isRead;
        this.mChildBirthDate = mChildBirthDate;
        this.isDateVisible = isDateVisible;
    }

    public void setmChildBirthDate(String mChildBirthDate) {
        this.mChildBirthDate = mChildBirthDate;
    }

    @Override
    public AllInfoRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_info_caption_row, null);

        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        v.setOnClickListener(onClickListener);

        return new AllInfoRowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AllInfoRowHolder allInfoRowHolder = (AllInfoRowHolder) holder;
        final CaptionModel captionModel = captionModels.get(position);

        allInfoRowHolder.titleTextView.setText(captionModel.getCTEXT());
        // The date is shown only when isDateVisible is set and the caption allows a date for this
        // birth date; in every other case it is hidden.
        if (isDateVisible) {
            if (captionModel.canShowDate(mChildBirthDate)) {
                allInfoRowHolder.dateTextView.setVisibility(View.VISIBLE);
                allInfoRowHolder.dateTextView.setText(captionModel.getDAYCalculation(mChildBirthDate));
            } else {
                allInfoRowHolder.dateTextView.setVisibility(View.GONE);
            }
        } else {
            allInfoRowHolder.dateTextView.setVisibility(View.GONE);
        }
        // The text is set on every bind, whether the date view is visible or hidden.
        allInfoRowHolder.dateTextView.setText(captionModel.getDAYCalculation(mChildBirthDate));
        allInfoRowHolder.contentTextView.setText(captionModel.getNOTIFICATIONMESSAGE());

        // Read notifications are shown dimmed
        if (isRead.get(Integer.parseInt(captionModel.getID())) != null && !isRead.get(Integer.parseInt(captionModel.getID())).isEmpty()){
            // Reached when the value stored for the caption's integer-parsed ID is non-empty; a
            // non-numeric ID would already have thrown NumberFormatException in the check.
            allInfoRowHolder.infoLayout.setAlpha(0.6f);
        }
        else {
            // Alpha is set in both branches because a reused holder may still carry the dimmed
            // value from a read caption.
            allInfoRowHolder.infoLayout.setAlpha(1.0f);
        }


        // The URL is the server base URL plus getBinary.html, with the category's image ID from
        // catImage as the id parameter.
        Picasso.with(mContext).load(ApiClient.BASE_URL + "getBinary.html?id=" + catImage.get(captionModel.getCATEGORYID())).into(allInfoRowHolder.captionImageView);

        // Replaces the listener set in onCreateViewHolder, so taps reach the position-based
        // callback.
        allInfoRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(position);
            }
        });

        allInfoRowHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onLongClickListener.onLongClick(position, captionModel.getID());
                // The press is consumed, so releasing it does not also fire the click listener.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return captionModels.size();
    }

    public class AllInfoRowHolder extends RecyclerView.ViewHolder {

        TextView dateTextView;
        TextView titleTextView;
        TextView contentTextView;
        ImageView captionImageView;
        LinearLayout infoLayout;

        public AllInfoRowHolder(View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            contentTextView = itemView.findViewById(R.id.contentTextView);
            captionImageView = itemView.findViewById(R.id.captionImageView);
            infoLayout = itemView.findViewById(R.id.infoLayout);

            titleTextView.setTypeface(font);
        }
    }

    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickCallback(OnLongClickListener onLongClickListener){
        this.onLongClickListener = onLongClickListener;
    }

    public interface OnClickListener extends View.OnClickListener{
        public void onClick(int position);
    }

    /**
     * Implementers must also supply onLongClick(View) from the parent interface; the adapter calls
     * only the two-argument form.
     */
    public interface OnLongClickListener extends View.OnLongClickListener{
        public void onLongClick(int position, String captionId);
    }
}
