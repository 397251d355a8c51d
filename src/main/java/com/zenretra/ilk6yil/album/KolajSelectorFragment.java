/*
 * Builds in code a grid of small previews, one cell for each layout in KOLAJS. Each layout is
 * inflated at its natural size, scaled down to fit a square cell, and covered by an empty view
 * that takes the tap. The tapped cell's 1-based position becomes "kolajId". Together with the
 * "childId" received, it opens CreateKolajFragment in the activity's content area, on the back
 * stack.
 */
package com.zenretra.ilk6yil.album;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;

/**
 * Shows the twelve collage layouts in small; tapping one opens CreateKolajFragment with it
 * ("kolajId" "1".."12") for the child given in "childId".
 */
public class KolajSelectorFragment extends BaseFragment {

    /**
     * Order matters: the layout at index i is sent as kolajId i + 1, so moving an entry changes
     * which id CreateKolajFragment receives for it.
     */
    private static final int[] KOLAJS = {R.layout.kolaj1, R.layout.kolaj2, R.layout.kolaj3,
            R.layout.kolaj4, R.layout.kolaj5, R.layout.kolaj6, R.layout.kolaj7, R.layout.kolaj8,
            R.layout.kolaj9, R.layout.kolaj10, R.layout.kolaj11, R.layout.kolaj12};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kolaj_selector_fragment, container, false);
        mActivity.setToolbar(view, false, getString(R.string.add_collage));
        GridLayout kolajGrid = (GridLayout) view.findViewById(R.id.kolajGrid);
        // The cell side is 92 dp in pixels: at density 2.0 that is 184 px, and the margin is 184 /
        // 12 = 15 px by integer division.
        int cellSize = (int) (92 * getResources().getDisplayMetrics().density);
        int margin = cellSize / 12;
        for (int i = 0; i < KOLAJS.length; i++) {
            FrameLayout cell = new FrameLayout(mActivity);
            // The collage keeps its own size and is drawn scaled down to fit the cell.
            View preview = inflater.inflate(KOLAJS[i], cell, false);
            // Unspecified specs let the layout report the size it wants, which the scale and the
            // layout params below rely on.
            preview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Fits the longer side to the cell: a 600 by 400 preview in a 184 px cell gets 184 /
            // 600, about 0.307, and is drawn about 184 by 123.
            float scale = (float) cellSize / Math.max(preview.getMeasuredWidth(), preview.getMeasuredHeight());
            // The top-left pivot makes the preview shrink toward the cell's top-left corner, where
            // LEFT | TOP gravity places it.
            preview.setPivotX(0);
            preview.setPivotY(0);
            preview.setScaleX(scale);
            preview.setScaleY(scale);
            // The layout params keep the unscaled size, so the content is laid out as measured;
            // the scale changes only how it is drawn.
            cell.addView(preview, new FrameLayout.LayoutParams(preview.getMeasuredWidth(),
                    preview.getMeasuredHeight(), Gravity.LEFT | Gravity.TOP));
            // A cover over the preview takes the tap, so the preview's own views never do.
            View cover = new View(mActivity);
            // Passing i + 1 makes the ids run from "1" to "12".
            cover.setOnClickListener(openKolaj(String.valueOf(i + 1)));
            // Added after the preview, so it lies on top, and sized to the whole cell, so every
            // tap in the cell reaches it.
            cell.addView(cover, new FrameLayout.LayoutParams(cellSize, cellSize));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellSize;
            params.height = cellSize;
            params.setMargins(margin, margin, margin, margin);
            kolajGrid.addView(cell, params);
        }
        return view;
    }

    private View.OnClickListener openKolaj(final String kolajId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Read from this fragment's arguments at tap time and passed on unchanged as a
                // string.
                bundle.putString("childId", getArguments().getString("childId"));
                bundle.putString("kolajId", kolajId);
                replaceFragment(new CreateKolajFragment(), R.id.content_main, true, bundle);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.CollageSelectorScreen);
    }
}
