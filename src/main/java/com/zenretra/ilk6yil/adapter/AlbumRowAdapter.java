/*
 * Binds a list of image items to album rows in a RecyclerView. Each row shows a thumbnail loaded
 * from local storage, the creation date rewritten to another format, and a title. The caller
 * supplies the list and registers a position callback with setOnClickCallback. That callback must
 * be set before any row is tapped, because the row listener calls it without a null check.
 */
package com.zenretra.ilk6yil.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretra.ilk6yil.Dao.ImageItem;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.utilities.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ImageItem> imageItemList;
    OnClickListener onClickListener;

    public AlbumRowAdapter(Context mContext, List<ImageItem> imageItemList) {
        this.mContext = mContext;
        this.imageItemList = imageItemList;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_row, null);

        // The listener set here is replaced in onBindViewHolder, so a row tap always ends up at
        // the position-based callback.
        v.setOnClickListener(onClickListener);
        return new RowHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RowHolder rowHolder = (RowHolder) holder;

        ImageItem imageItem = imageItemList.get(position);
        // Only items with a path get a new image, so a reused holder for an item without a path
        // keeps the image view as it was.
        if (imageItem.getPath() != null) {
            // The path is turned into a file URI, and Picasso scales the image and crops it to 600
            // by 600 before it goes into the row.
            Picasso.with(mContext).load("file:////" + imageItem.getPath())
                    .resize(600, 600).centerCrop().into(rowHolder.albumImage);
        }

        try {
            // The first ten characters are read as yyyy-MM-dd and rewritten as dd-MM-yyyy. A null
            // or too-short date throws; the exception is logged and the date text is left
            // unchanged.
            rowHolder.albumDate.setText(Utils.dateFormat(imageItem.getCreateDate().substring(0,10), "yyyy-MM-dd", "dd-MM-yyyy"));
        }catch (Exception e){
            e.printStackTrace();
        }
        rowHolder.albumPicName.setText(imageItem.getTitle());
        rowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageItemList.size();
    }

    public class RowHolder extends RecyclerView.ViewHolder {

        TextView albumDate;
        TextView albumPicName;
        ImageView albumImage;

        public RowHolder(View itemView) {
            super(itemView);
            albumDate = itemView.findViewById(R.id.albumDate);
            albumPicName = itemView.findViewById(R.id.albumPicName);
            albumImage = itemView.findViewById(R.id.albumImage);
        }
    }

    public void setOnClickCallback(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Because this extends View.OnClickListener, an implementer must supply onClick(View) as well
     * as onClick(int).
     */
    public interface OnClickListener extends View.OnClickListener {
        public void onClick(int position);
    }
}
