/*
 * Hosts AllInfoFragment in the dashboard layout and replaces the back action with an exit
 * confirmation that ends the whole process when accepted.
 */
package com.zenretra.ilk6yil.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.dashboard.AllInfoFragment;
import com.zenretra.ilk6yil.view.AppAlertDialog;

public class FamilyActivity extends BaseActivity implements View.OnClickListener{
    Handler positiveHandler;
    Handler negativeHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        replaceFragment(new AllInfoFragment(),R.id.content_main,false,null);
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        String message = getStringResourceByName("are.you.sure.exit.text");

        // super.onBackPressed is never called, so back alone never closes this screen; both
        // handlers are rebuilt on each press, and only the OK handler acts, by calling appExit.
        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                appExit();
            }
        };
        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        AppAlertDialog.showMessage(this,getStringResourceByName("app_name"),message,false,getStringResourceByName("application.button.ok.caption"),getStringResourceByName("application.button.cancel.caption"),positiveHandler,negativeHandler);

    }

    public void appExit(){
        // Ends the process with status 0, which closes every screen of the app at once instead of
        // finishing this one.
        System.exit(0);
    }
}
