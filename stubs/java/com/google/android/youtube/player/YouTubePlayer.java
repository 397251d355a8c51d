// A stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayer:
// it plays nothing, it keeps the video it is given so that it can be read back.
package com.google.android.youtube.player;

public class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    private String videoId;

    YouTubePlayer() {
    }

    public void cueVideo(String videoId) {
        this.videoId = videoId;
    }

    /** The video last cued (the stand-in's own getter). */
    public String getVideoId() {
        return videoId;
    }
}
