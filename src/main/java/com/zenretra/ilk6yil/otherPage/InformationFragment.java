/*
 * Shows one of two HTML texts from string resources in a WebView and switches between them with
 * two tab buttons. onCreateView inflates the layout once, keeps it in the view field and starts
 * with the hakkimizda_text content. onClick compares the clicked view with the two buttons. It
 * paints the chosen tab's color strip colorPrimary and the other one white, then reloads the
 * WebView with that tab's text.
 */
package com.zenretra.ilk6yil.otherPage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;

public class InformationFragment extends BaseFragment implements View.OnClickListener {

    View view;
    WebView webView;
    LinearLayout kullanimTabColor,kullanimTabBtn,hakkindaTabColor,hakkindaTabBtn;
    /**
     * Both fields are passed to every loadDataWithBaseURL call, so each resource string is read as
     * HTML text in UTF-8.
     */
    String mime = "text/html";
    String encoding = "utf-8";


    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.InfoScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second call returns the cached view without inflating again, so the WebView keeps
        // whatever page it last showed.
        if(view != null) return view;
        view = inflater.inflate(R.layout.information_fragment, container, false);
        mActivity.setToolbar(view, true, true);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        kullanimTabColor = (LinearLayout) view.findViewById(R.id.kullanimTabColor);
        kullanimTabBtn= (LinearLayout) view.findViewById(R.id.kullanimTabBtn);
        hakkindaTabColor = (LinearLayout) view.findViewById(R.id.hakkindaTabColor);
        hakkindaTabBtn= (LinearLayout) view.findViewById(R.id.hakkindaTabBtn);
        kullanimTabBtn.setOnClickListener(this);
        hakkindaTabBtn.setOnClickListener(this);
        String contentToLoad = getStringResourceByName("hakkimizda_text");
        // With a null base URL and a null history URL, the HTML comes only from the resource
        // string and gives no page to go back to.
        webView.loadDataWithBaseURL(null, contentToLoad, mime, encoding, null);
        return view;
    }

    @Override
    public void onClick(View view) {

        // Both checks compare the view against the stored button references by identity, so a
        // click from any other view changes nothing.
        if(view == kullanimTabBtn){
            kullanimTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            hakkindaTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            String contentToLoad = getStringResourceByName("information_text");
            webView.loadDataWithBaseURL(null, contentToLoad, mime, encoding, null);

        }

        if(view == hakkindaTabBtn){
            hakkindaTabColor.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            kullanimTabColor.setBackgroundColor(getResources().getColor(R.color.white));
            String contentToLoad = getStringResourceByName("hakkimizda_text");
            webView.loadDataWithBaseURL(null, contentToLoad, mime, encoding, null);

        }
    }
}
