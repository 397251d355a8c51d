/*
 * Sends a forgot-password request for an entered email and reports the server's answer in a
 * dialog. forgotPassword checks the field, then the email format, builds the request map and
 * queues it through a Retrofit call wrapped in RequestCallback. On a success status, the dialog's
 * OK button fires positiveHandler, which opens MainActivity through changeAct; any other status
 * shows the message alone.
 */
package com.zenretra.ilk6yil.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.MainActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;

import retrofit2.Call;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener{
    Button send_frg_btn;
    EditText frgt_email;
    /**
     * Holds the text of the last server answer, looked up as a string resource named by the
     * response's status detail.
     */
    String msg= "";
    Handler positiveHandler;

    @Override
    protected void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.ForgetPasswordScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);

        setToolbar(false, getString(R.string.forget_password));

       send_frg_btn = (Button) findViewById(R.id.send_frg_btn);
       frgt_email = (EditText) findViewById(R.id.frgt_email);
       send_frg_btn.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_frg_btn:
                forgotPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Starts MainActivity without finishing this screen, so this screen stays in the back stack.
     */
    public void changeAct(){
       Intent mainAct = new Intent(this,MainActivity.class);
       startActivity(mainAct);
    }
    public void forgotPassword() {
        String email = frgt_email.getText().toString();
        // A true result from Utils.editTextIsNotEmpty stops the request with a toast and puts
        // focus back on the field.
        if (Utils.editTextIsNotEmpty(frgt_email)) {
            Toast.makeText(ForgetPassActivity.this, this.getStringResourceByName("error.email.not.null"), Toast.LENGTH_SHORT).show();
            frgt_email.requestFocus();
            return;
        }
        // The format is checked only after the first check passes, so each tap shows at most one
        // error.
        if (!Utils.validate(email)) {
            AppAlertDialog.showMessage(ForgetPassActivity.this, this.getStringResourceByName("error.email.not.valid"));
            return;
        }

        // Request body: the command, app token and version come from ApiConstant; only the email
        // comes from the user.
        HashMap<Object, Object> hm = new HashMap<>();
        hm.put("command", ApiConstant.FORGOTPASSWORDCOMMAND);
        hm.put("appToken", ApiConstant.APPTOKEN);
        hm.put("version", ApiConstant.VERSION);
        hm.put("email", email);

        // Built before the call is queued, so it exists when the success callback passes it to the
        // dialog.
        positiveHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                changeAct();
            }
        };

        Call<GenericWrapper> call = ApiClient.getApiClient()
                .create(ApiInterface.class).getGenericWrapper(hm);

        call.enqueue(new RequestCallback<>(appCompatActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper genericWrapper) {
                // Status is compared to ApiConstant.STATUS ignoring case; in both branches
                // statusDetail is used as a resource name, so its text is shown only through
                // getStringResourceByName.
                if (genericWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    // işlem başarılı ise message ekranda gösterilir
                    msg = getStringResourceByName(genericWrapper.getStatusDetail());
                    AppAlertDialog.showMessage(ForgetPassActivity.this,getStringResourceByName("app_name"),msg,false,getStringResourceByName("application.button.ok.caption"),positiveHandler);
                } else {
                    msg = getStringResourceByName(genericWrapper.getStatusDetail());
                    AppAlertDialog.showMessage(ForgetPassActivity.this,msg);
                }
            }

            @Override
            public void onFailure(Throwable e) {

            }
        },true));

    }
}
