// A stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a support Fragment
// that initializes at once and hands the listener its one stand-in player.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private final YouTubePlayer player = new YouTubePlayer();

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, player, false);
    }

    /** The player this fragment hands out (the stand-in's own getter). */
    public YouTubePlayer getPlayer() {
        return player;
    }
}
