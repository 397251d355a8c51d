/*
 * Shows a screen with one button that opens the system share chooser with a text recommending the
 * app. onCreateView inflates the layout, sets the toolbar and registers the fragment as the
 * button's click listener; onClick sends button clicks to share, which builds a plain-text send
 * intent from string resources looked up by name.
 */
package com.zenretra.ilk6yil.Share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;

public class ShareFragment extends BaseFragment implements View.OnClickListener {
    View view;
    Button shareAppButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.share_menu, container, false);
        mActivity.setToolbar(view, true, true);
        shareAppButton = (Button) view.findViewById(R.id.shareAppButton);

        shareAppButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // A click is matched first against the stored button reference, then by view id.
        if (view == shareAppButton) {
            share();
        } else if (view.getId() == R.id.shareAppButton) {
            share();
        }
    }

    private void share() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getStringResourceByName("cms.family.share.appname"));
            // The recommendation text and the store link are joined with no separator, so any
            // space between them must come from the resource string.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getStringResourceByName("cms.share.app.recommend.info") + "https://play.google.com/store/apps/details?id=com.example.ilk6yil");

            startActivity(Intent.createChooser(sendIntent, getStringResourceByName("cms.share.app.info")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
