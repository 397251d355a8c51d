package com.zenretra.ilk6yil.utilities;

import android.os.Bundle;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;

/**
 * The COVID-19 information banner that AllInfoFragment opens (once by itself, then from its
 * button). Shows the CMS text; its back_activity control closes it (wired in BaseActivity).
 */
public class CovidBannerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_banner);
        ((TextView) findViewById(R.id.covidBannerText)).setText(getStringResourceByName("cms.covid.banner"));
    }
}
