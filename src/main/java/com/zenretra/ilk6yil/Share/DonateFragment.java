/*
 * Shows a web page inside the app, with the page address and toolbar title taken from the
 * fragment's arguments. onCreate reads "url" and "title" into fields; onCreateView then inflates
 * the layout, sets the toolbar, opens a loading dialog and starts loading the address. The nested
 * client reopens the dialog whenever a page starts, dismisses it when a page finishes, and stops
 * any page whose certificate fails its checks.
 */
package com.zenretra.ilk6yil.Share;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;

public class DonateFragment extends BaseFragment {
    View view;
    WebView donateWebView;
    ProgressDialog progressBar;
    String url;
    String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; without one, getArguments returns
        // null and the next line throws.
        Bundle bundle = this.getArguments();
        url = bundle.getString("url");
        title = bundle.getString("title");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.donate_webview, container, false);
        mActivity.setToolbar(view, true, title);
        donateWebView = (WebView) view.findViewById(R.id.donateWebView);
        progressBar = new ProgressDialog(mActivity);
        progressBar.setMessage(getString(R.string.pleaseloading));
        // Cancelable lets the user close the dialog with back while the page keeps loading
        // underneath.
        progressBar.setCancelable(true);
        progressBar.show();
        donateWebView.loadUrl(url);
        donateWebView.getSettings().setJavaScriptEnabled(true);
        donateWebView.getSettings().setLoadWithOverviewMode(true);
        donateWebView.getSettings().setUseWideViewPort(true);
        donateWebView.setWebViewClient(new myWebViewClient());

        return view;
    }

    class myWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Called for every new navigation, including links followed inside the page, so the
            // dialog comes back for each of them.
            progressBar.show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A page whose certificate fails its checks is not loaded.
            handler.cancel();
        }
    }
}
