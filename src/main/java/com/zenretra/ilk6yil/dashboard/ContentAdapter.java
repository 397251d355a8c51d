/*
 * Binds a list of content rows into a RecyclerView and picks each row's layout from the item's
 * numeric type id: 0 is an empty spacer, 1 is HTML text, 2 is an image fetched from the server by
 * id, and 3 is a cued YouTube video. The caller puts the spacer at position 0, so the caption
 * header text goes into the row at position 1 and is removed from any recycled row bound anywhere
 * else. The first video row takes the player fragment passed in, and later video rows create their
 * own. The activity must be an AppCompatActivity so those fragments can be added.
 */
package com.zenretra.ilk6yil.dashboard;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.PicassoTrustAll;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.ContentModel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the window size, assets and resources, and, cast to AppCompatActivity, the fragment
     * manager used by video rows.
     */
    Activity mActivity;
    List<ContentModel> mContents;
    /**
     * Text that addHeader shows in the row at position 1.
     */
    String header;
    /**
     * Player given only to the first video row that is bound; see isPlayerTaken.
     */
    YouTubePlayerSupportFragment youTubePlayerFragment;
    private static final String HEADER = "header";
    /**
     * Set once a row has taken youTubePlayerFragment, so every later row gets a new player rather
     * than sharing that fragment.
     */
    private boolean isPlayerTaken = false;

    public ContentAdapter(String header, Activity mActivity, List<ContentModel> mContents, YouTubePlayerSupportFragment fragment) {
        this.header = header;
        this.mContents = mContents;
        this.mActivity = mActivity;
        this.youTubePlayerFragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType. Any value other than 0, 1 or 2 falls through
        // to the video layout below.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_layout_empty, parent, false);
            return new EmptyItemViewHolder(view);
        }
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_layout_webview, parent, false);
            return new WebViewItemViewHolder(view);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_layout_imageview, parent, false);
            return new ImageViewItemViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_layout_youtube, parent, false);
        return new YoutubeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        final ContentModel contentModel = mContents.get(position);
        // Types are compared as strings here, so a type id of "0" matches no branch and the spacer
        // row stays as inflated.
        if (contentModel.getCONTENTTYPEID().equalsIgnoreCase("2")) {

            ImageViewItemViewHolder holder = (ImageViewItemViewHolder) hold;
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // The image is scaled to fit inside the screen width by 500 pixels, keeping its ratio.
            // On a 1080-wide screen, a 2000 by 1000 image takes the smaller factor, 0.5, and
            // becomes 1000 by 500.
            PicassoTrustAll.getInstance(mActivity)
                    .load(ApiClient.BASE_URL + "getBinary.html?id=" + contentModel.getCTEXT()).resize(width, 500).centerInside()
                    .into(holder.imgView);
            addHeader(holder.contentLayout, position);

        } else if (contentModel.getCONTENTTYPEID().equalsIgnoreCase("1")) {
            WebViewItemViewHolder holder = (WebViewItemViewHolder) hold;
            addHeader(holder.contentLayout, position);
            // For this type, CTEXT holds HTML markup, which is rendered as styled text in a
            // TextView.
            holder.textView.setText(Html.fromHtml(contentModel.getCTEXT()));
        } else if (contentModel.getCONTENTTYPEID().equalsIgnoreCase("3")) {

            YoutubeItemViewHolder holder = (YoutubeItemViewHolder) hold;
            addHeader(holder.contentLayout, position);
            // Each video row holds its own player: the first takes the screen's fragment, the
            // others a new one. A recycled row keeps its player and cues its new video.
            if (holder.player == null) {
                holder.player = isPlayerTaken ? YouTubePlayerSupportFragment.newInstance() : youTubePlayerFragment;
                isPlayerTaken = true;
                ((AppCompatActivity) mActivity).getSupportFragmentManager().beginTransaction().add(holder.layout.getId(), holder.player).commit();
            }
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,  // layout_width
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Initialisation runs on every bind, so a recycled row cues the video id held in this
            // item's CTEXT. cueVideo loads the video without starting playback.
            holder.player.initialize(ApiConstant.YOUTUBE_KEY,
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                            youTubePlayer.cueVideo(contentModel.getCTEXT());
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult
                                youTubeInitializationResult) {

                        }
                    });
        }


    }

    /**
     * The header belongs to the first content row (position 0 is the empty spacer). Rows are
     * recycled, so a row bound to another position drops the header it may still hold.
     */
    private void addHeader(LinearLayout layout, int position) {
        // The header is found by its tag. Because one is added only when none is found, a row
        // holds at most one header.
        View shown = layout.findViewWithTag(HEADER);
        if (position != 1 && shown != null)
            layout.removeView(shown);
        // There are four cases. Position 1 with no header falls through and adds one. Position 1
        // with a header keeps it. Any other position has either just lost its header or never had
        // one, and returns.
        if (position != 1 || shown != null)
            return;
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,  // layout_width
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;


        TextView textView = new TextView(mActivity);
        textView.setLayoutParams(linearParams);
        textView.setText(header);
        textView.setTag(HEADER);
        // The font is read from assets each time a header is built.
        Typeface custom_font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");
        textView.setTypeface(custom_font);
        // The value 12 is in scaled pixels, the unit setTextSize uses by default.
        textView.setTextSize(12);
        textView.setTextColor(mActivity.getResources().getColor(R.color.black));
        layout.addView(textView);
    }

    @Override
    public int getItemCount() {
        return mContents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type id is parsed as an integer, so a null or non-numeric id throws
        // NumberFormatException here.
        return Integer.valueOf(mContents.get(position).getCONTENTTYPEID());

    }

    /**
     * Row for type 1: the HTML text plus the layout that may receive the header.
     */
    private class WebViewItemViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        LinearLayout contentLayout;

        public WebViewItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLayout);
        }
    }

    /**
     * Row for type 2: the image plus the layout that may receive the header.
     */
    private class ImageViewItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imgView;
        LinearLayout contentLayout;

        public ImageViewItemViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLayout);
        }
    }

    /**
     * Row for type 3. Its player stays null until the first bind and is then kept for the life of
     * the holder.
     */
    private class YoutubeItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout contentLayout;
        LinearLayout layout;
        YouTubePlayerSupportFragment player;

        public YoutubeItemViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            // Its own id, so the fragment manager puts this row's player into this row.
            layout.setId(ViewCompat.generateViewId());
            contentLayout = (LinearLayout) itemView.findViewById(R.id.contentLayout);
        }
    }

    /**
     * Row for type 0 with nothing to bind. Taking position 0, it keeps the header at position 1.
     */
    private class EmptyItemViewHolder extends RecyclerView.ViewHolder {

        public EmptyItemViewHolder(View itemView) {
            super(itemView);

        }
    }


}
