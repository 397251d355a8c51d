/*
 * Signs a user in from an email and password form, then fetches the account's follow-up data and
 * picks the next screen. A click on the login button runs login, which either shows field errors
 * or fills the shared hashMap and hands it to loginAcFunc. A successful login response is saved
 * through sharedPreference, and its user token goes to updateAll. updateAll sends two
 * token-bearing requests, one for read state and one for the full account data, and the second
 * response decides between AddChildActivity and DashBoardActivity.
 */
package com.zenretra.ilk6yil;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretra.ilk6yil.activities.AddChildActivity;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.activities.ForgetPassActivity;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.LoginApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.Constant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.IsReadWrapper;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.Utils;

import java.util.HashMap;

import retrofit2.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    Button lgn_btn;
    TextView frgt_pass_btn;
    TextInputLayout passL, usernameL;
    EditText username, pass;
    /**
     * Request parameters for login; the map is kept across calls, so each login attempt overwrites
     * the same keys rather than starting from an empty map.
     */
    HashMap<Object, Object> hashMap;
    /**
     * Created in onCreate and used later by updateAll, so onCreate must have run before any login
     * response arrives.
     */
    ApiInterface apiInterface;

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the login screen to analytics on every resume, not only when the activity is
        // first created.
        firebaseTrackScreen(ScreenConstant.LoginScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setToolbar(false, getString(R.string.login));

        apiInterface = ApiClient.getApiClient().create( ApiInterface.class );
        hashMap = new HashMap<>();
        lgn_btn = (Button) findViewById(R.id.lgn_btn);
        frgt_pass_btn = (TextView) findViewById(R.id.frgt_pass_btn);
        passL = (TextInputLayout) findViewById(R.id.passL);
        usernameL = (TextInputLayout) findViewById(R.id.usernameL);
        username = (EditText) findViewById(R.id.username);
        pass = (EditText) findViewById(R.id.pass);

        lgn_btn.setOnClickListener(this);
        frgt_pass_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgn_btn:
                login("normal");
                break;
            case R.id.frgt_pass_btn:
                startActivity(new Intent(this, ForgetPassActivity.class));
                break;
        }

    }

    private void login(String type) {

        String usernameText = username.getText().toString();
        String passText = pass.getText().toString();
        // Validation goes by Utils.editTextIsNotEmpty: a true result for username, or for pass
        // when type is "normal", blocks the request and shows errors instead; the password result
        // counts only for "normal" logins.
        if (Utils.editTextIsNotEmpty(username) || (Utils.editTextIsNotEmpty(pass) && type.equalsIgnoreCase("normal"))) {

            // Each field's error is set or cleared on its own, so correcting one field removes its
            // stale message while the other field keeps its own.
            if (Utils.editTextIsNotEmpty(username)) {

                usernameL.setError(getStringResourceByName("cms.login.empty.username"));
            } else {
                usernameL.setError(null);
            }
            if (Utils.editTextIsNotEmpty(pass)) {
                passL.setError(getStringResourceByName("cms.login.empty.password"));
            } else {
                passL.setError(null);
            }
        } else {
            hashMap.put("command", ApiConstant.LOGINCOMMAND);
            hashMap.put("appToken", ApiConstant.APPTOKEN);
            hashMap.put("version", ApiConstant.VERSION);
            // Only a "normal" login adds credentials and sends the request; any other type fills
            // the common keys and then stops without a call.
            if (type.equalsIgnoreCase("normal")) {
                hashMap.put("loginType", Constant.LOGINTYPENORMAL);
                hashMap.put("email", usernameText);
                // The password is sent as the MD5 hash from Utils.md5, never as the typed text.
                hashMap.put("password", Utils.md5(passText));

                loginAcFunc(hashMap);
            }
        }


    }

    private void loginAcFunc(HashMap hashMap) {


        // The progress dialog opened here is closed in both the success and failure callbacks
        // below.
        showDialog();
        LoginApiInterface loginApiInterface = ApiClient.getApiClient().create(LoginApiInterface.class);
        Call<LoginWrapper> call = loginApiInterface.login(hashMap);
        call.enqueue(new RequestCallback<LoginWrapper>(appCompatActivity, new RequestListener<LoginWrapper>() {
            @Override
            public void onSuccess(LoginWrapper response) {
                dismissDialog();
                // Only a status matching ApiConstant.STATUS stores the user and continues; any
                // other status leaves the user on this screen with nothing stored.
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {

                    sharedPreference.setUserInfo(response);
                    // The token from the login response authorises both follow-up requests in
                    // updateAll.
                    updateAll(response.getUser().getTOKEN());


                }


            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();


            }
        }, true));

    }

    private void updateAll(String token) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("command", ApiConstant.IS_READ_GET_COMMAND);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("token", token);
        // The read-state request and the UpdateAll request are enqueued one after the other
        // without waiting, so their responses may arrive in either order; the screen change
        // depends only on the second one.
        Call<IsReadWrapper> isReadCall = apiInterface.getIsRead(hashMap);
        isReadCall.enqueue(new RequestCallback<IsReadWrapper>(this, new RequestListener<IsReadWrapper>() {

            @Override
            public void onSuccess(IsReadWrapper response) {

                sharedPreference.setGenericWrapper(response,"isReadWrapper");
                // Turns local push on whenever the saved push date is anything other than "10:00";
                // a saved "10:00" leaves the flag as it was.
                if (!"10:00".equals(sharedPreference.getLocalPushDate())){
                    sharedPreference.setLocalPushStatus(true);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        },false));


        hashMap.clear();

        hashMap.put("command", ApiConstant.UPDATEALLCOMMAND);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("token", token);
        Call<UpdateAllWrapper> call = apiInterface.UpdateAll(hashMap);
        call.enqueue(new RequestCallback<UpdateAllWrapper>(appCompatActivity, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper response) {

                // A non-matching status stores nothing and starts no new screen.
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setGenericWrapper(response, "UpdateAllWrapper");
                    dismissDialog();
                    // An account with an empty child list is sent to AddChildActivity; one with at
                    // least one child goes to DashBoardActivity, and both branches call
                    // removeBackStackActivity after starting the next screen.
                    if (response.getChilds().isEmpty()){
                        startActivity(new Intent(LoginActivity.this, AddChildActivity.class));
                        removeBackStackActivity();
                    }else {
                        startActivity(new Intent(LoginActivity.this, DashBoardActivity.class));
                        removeBackStackActivity();
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {

                dismissDialog();

            }
        },true));

    }
}
