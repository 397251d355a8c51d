/*
 * Runs the start screen: a paged banner with captions, buttons to the normal login and
 * registration screens, and a Facebook login toggle. On creation it asks the server whether a
 * newer build exists, and that answer decides between an update dialog and myLogin, which resumes
 * an existing Facebook session or a stored server token. Facebook profile fields from Graph
 * requests go into the shared hashMap, and loginAcFunc posts that map. A successful login stores
 * the user and calls updateAll, which opens the dashboard or the add-child screen depending on
 * whether children come back. Any other login status opens a registration screen; its result
 * (request 398) adds family fields to the same map, and fbRegister resubmits it.
 */
package com.zenretra.ilk6yil;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.activities.AddChildActivity;
import com.zenretra.ilk6yil.activities.DashBoardActivity;
import com.zenretra.ilk6yil.activities.FacebookRegisterActivity;
import com.zenretra.ilk6yil.activities.RegisterActivity;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.LoginApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.Constant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.ForceUpdateWrapper;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.helperUI.CirclePageIndicator;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    Button login_button, lgn_btn, register_btn;
    LinearLayout back_activity;
    ApiInterface apiInterface;
    /**
     * Shared request parameters filled by login, fbLogin, onActivityResult and fbRegister; nothing
     * here clears it, so keys from an earlier attempt are still sent with later requests.
     */
    HashMap<Object, Object> hashMap;
    LoginApiInterface loginApiInterface;

    CallbackManager callbackManager;
    /**
     * Handlers for the exit confirmation dialog; onBackPressed recreates both on each back press.
     */
    Handler positiveHandler, negativeHandler;
    TextView txt_slider, username;
    EditText pass;
    CaptionDao db;

    /**
     * Handlers for the update dialog; forceNegativeHandler reads forceUpdate when it runs, not
     * when it is created.
     */
    Handler forcePositiveHandler, forceNegativeHandler;
    /**
     * Set to true only when the server marks an available update as mandatory; the dialog receives
     * its negation, and it decides between exiting and continuing.
     */
    boolean forceUpdate = false;

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.MainScreen);
    }

    /**
     * Caption resources indexed by banner page position; a page index of 5 or more would throw
     * ArrayIndexOutOfBoundsException in onPageSelected.
     */
    int[] bannerTextResIdList = {
            R.string.dashboard_text1, R.string.dashboard_text2, R.string.dashboard_text3,
            R.string.dashboard_text4, R.string.dashboard_text5,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Enabled here before SDK initialisation and again on each Facebook button press.
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        setToolbar(true, null);

        FacebookSdk.sdkInitialize(this.getApplicationContext());
        // Must exist before onActivityResult forwards Facebook results to it.
        callbackManager = CallbackManager.Factory.create();
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        hashMap = new HashMap<>();
        loginApiInterface = ApiClient.getApiClient().create(LoginApiInterface.class);
        lgn_btn = (Button) findViewById(R.id.lgn_btn);
        register_btn = (Button) findViewById(R.id.register_btn);
        back_activity = (LinearLayout) findViewById(R.id.back_activity);
        txt_slider = (TextView) findViewById(R.id.txt_slider);

        username = (EditText) findViewById(R.id.username);
        pass = (EditText) findViewById(R.id.pass);
        lgn_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        back_activity.setVisibility(View.GONE);
        login_button = (Button) findViewById(R.id.login_button);
        login_button.setOnClickListener(this);
        // Views are bound before initBanner and forceUpdate because initBanner writes txt_slider
        // at once and the forceUpdate callback can reach myLogin, which relabels login_button.
        db = new CaptionDao(getApplicationContext());
        initBanner();
        forceUpdate();

        // Any permissions not yet granted are requested here with request code 4; the grant result
        // arrives later and asynchronously.
        if (!checkAndRequestPermissions()) {
        }

    }

    /**
     * Connects the adapter and the dot indicator to the pager, then shows the caption for the
     * first page.
     */
    private void initBanner() {
        ViewPager pagerBanner = (ViewPager) findViewById(R.id.pager_banner);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        pagerBanner.setAdapter(new GalleryAdapter(this));
        indicator.setViewPager(pagerBanner);

        pagerBanner.addOnPageChangeListener(pageChangeListener);

        // Selecting the first page does not fire onPageSelected, so it is called by hand to set
        // the caption for page 0.
        pageChangeListener.onPageSelected(0);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Passes the int resource id, so the caption text comes from resources in the current
            // locale.
            txt_slider.setText(bannerTextResIdList[position]);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 398 is the request code used when loginAcFunc opens FacebookRegisterActivity; every
        // other code goes to the Facebook callback manager so that LoginManager gets its result.
        if (requestCode == 398) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                // fbRegister later replaces registerType with the Facebook type, so this value is
                // not the one sent.
                hashMap.put("registerType", ApiConstant.REGISTERTYPENORMAL);
                hashMap.put("familyCode", bundle.get("familyCode"));
                // Converted to a String by concatenation, so a missing withCode extra is sent as
                // "null".
                hashMap.put("withCode", bundle.get("withCode") + "");
                hashMap.put("relativeId", bundle.get("relativeId"));
                fbRegister(hashMap);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        String strMsg = getStringResourceByName("are.you.sure.exit.text");



        // Confirming ends the whole process through appExit; the negative handler does nothing,
        // which leaves the screen open.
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

        AppAlertDialog.showMessage(appCompatActivity, getStringResourceByName("app_name"), strMsg, false,
                getStringResourceByName("application.button.ok.caption"),
                getStringResourceByName("application.button.cancel.caption"),
                positiveHandler, negativeHandler);



    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.lgn_btn:
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.register_btn:
                Intent registerIntent = new Intent(MainActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                break;

            // Works as a toggle: with a current token it only clears the token and resets the
            // label; without one it starts a read-permission login and registers the callback that
            // handles the result.
            case R.id.login_button:
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                if (AccessToken.getCurrentAccessToken() != null) {
                    AccessToken.setCurrentAccessToken(null);
                    login_button.setText(getStringResourceByName("login_with_fb"));
                } else {
                    // Asks only for the email read permission; the login result comes back through
                    // onActivityResult, after login has registered its callback.
                    LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("email"));
                    login("facebook");
                }
                break;

            default:
                break;

        }

    }

    /**
     * Puts the shared login fields in the map; for any type other than "normal" (case ignored) it
     * also registers a Facebook callback. A "normal" call sends no request. Each call registers a
     * new callback on the LoginManager singleton.
     */
    private void login(String type) {

        hashMap.put("command", ApiConstant.LOGINCOMMAND);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);

        if (!type.equalsIgnoreCase("normal")) {
            hashMap.put("loginType", Constant.LOGINTYPEFACEBOOK);
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    // After Facebook login succeeds, a Graph "me" request fetches id, name and
                    // email, and these are added to the map before it is posted.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {

                                    hashMap.put("email", object.optString("email"));
                                    hashMap.put("name", object.optString("name"));
                                    hashMap.put("facebookId", object.optString("id"));
                                    loginAcFunc(hashMap);

                                }
                            });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();

                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException e) {
                    // Only logs the error; the user stays on this screen.
                    Log.d("faceerror", e.getMessage());
                }
            });
        }
    }

    /**
     * Posts the map to the login endpoint. A success status stores the returned user and fetches
     * all data with that user's token. Any other status is taken to mean the Facebook account has
     * no server account yet, and FacebookRegisterActivity opens for result 398.
     */
    private void loginAcFunc(HashMap hashMap) {

        loginApiInterface.login(hashMap)
                .enqueue(new RequestCallback<>(appCompatActivity, new RequestListener<LoginWrapper>() {
            @Override
            public void onSuccess(LoginWrapper loginWrapper) {
                if (loginWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setUserInfo(loginWrapper);
                    updateAll(loginWrapper.getUser().getTOKEN());
                } else {
                    Intent intent = new Intent(appCompatActivity, FacebookRegisterActivity.class);
                    // The result comes back to onActivityResult, which adds the extras to the map
                    // and calls fbRegister.
                    startActivityForResult(intent, 398);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.d("Fail", throwable.getMessage());
            }
        }, false));
    }

    /**
     * Uses a local map, so the shared login parameters are left unchanged. The progress dialog is
     * dismissed on both success and failure. A non-success status does nothing more, and the user
     * stays here.
     */
    private void updateAll(String authToken) {
        showDialog();
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("command", ApiConstant.UPDATEALLCOMMAND);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("token", authToken);

        apiInterface.UpdateAll(hashMap)
                .enqueue(new RequestCallback<UpdateAllWrapper>(appCompatActivity, new RequestListener<UpdateAllWrapper>() {


            @Override
            public void onSuccess(UpdateAllWrapper updateAllWrapper) {

                dismissDialog();

                if (updateAllWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {

                    sharedPreference.setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");
                    // With at least one child, the dashboard opens and this activity finishes, so
                    // back does not return here; with none, AddChildActivity opens on top and this
                    // screen stays underneath.
                    if (updateAllWrapper.getChilds() != null && updateAllWrapper.getChilds().size() > 0) {
                        startActivity(new Intent(MainActivity.this, DashBoardActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(MainActivity.this, AddChildActivity.class));
                    }
                }

            }

            @Override
            public void onFailure(Throwable throwable) {

                dismissDialog();

            }
        }, true));
    }

    /**
     * Used when a Facebook token already exists; builds the same login fields as login plus
     * withCode "false", then posts them through loginAcFunc. Exceptions while building or sending
     * the Graph request are caught and ignored, so the user just stays on this screen.
     */
    private void fbLogin(final AccessToken currentAccessToken) {

        try {
            GraphRequest request = GraphRequest.newMeRequest(
                    currentAccessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {

                            try {

                                hashMap.put("command", ApiConstant.LOGINCOMMAND);
                                hashMap.put("appToken", ApiConstant.APPTOKEN);
                                hashMap.put("version", ApiConstant.VERSION);
                                hashMap.put("loginType", Constant.LOGINTYPEFACEBOOK);
                                hashMap.put("email", object.optString("email"));
                                hashMap.put("name", object.optString("name"));
                                hashMap.put("withCode", "false");
                                hashMap.put("facebookId", object.optString("id"));

                                loginAcFunc(hashMap);

                            } catch (Exception e) {

                            }
                        }
                    });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {

        }
    }

    /**
     * Sends the installed app's platform and the API version to the force-update command. With a
     * success status it compares the installed versionCode with the server's: for example,
     * installed 12 and server 14 shows the update dialog, while installed 14 and server 14 goes
     * straight to myLogin. A non-success status or a failed request never calls myLogin.
     */
    private void forceUpdate() {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("command", ApiConstant.FORCE_UPDATE);
        hashMap.put("appToken", ApiConstant.APPTOKEN);
        hashMap.put("version", ApiConstant.VERSION);
        hashMap.put("deviceType", "android");

        // A local client instance is created here; it shadows the field of the same name.
        LoginApiInterface loginApiInterface = ApiClient.getApiClient().create(LoginApiInterface.class);
        loginApiInterface.forceUpdate(hashMap)
                .enqueue(new RequestCallback<>(appCompatActivity, new RequestListener<ForceUpdateWrapper>() {
            @Override
            public void onSuccess(ForceUpdateWrapper forceUpdateWrapper) {
                if (forceUpdateWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {

                    PackageManager pm = appCompatActivity.getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = pm.getPackageInfo(appCompatActivity.getPackageName(), 0);
                        // Only a strictly higher server version starts the update dialog; an equal
                        // or lower version continues the login path.
                        if (packageInfo.versionCode < forceUpdateWrapper.getVerionCode().intValue()) {

                            // Mandatory only when the server sends "true", case ignored; any other
                            // value leaves forceUpdate as it was.
                            if (forceUpdateWrapper.getForceUpdate().equalsIgnoreCase("true")) {
                                forceUpdate = true;
                            }

                            forcePositiveHandler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    // The market scheme opens the store app; when no activity
                                    // handles it, ActivityNotFoundException switches to the web
                                    // store page for the same package.
                                    final String appPackageName = getPackageName();
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    }
                                    catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                }
                            };

                            forceNegativeHandler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {

                                    // A mandatory update can only be declined by exiting; an
                                    // optional one continues as if no update had been offered.
                                    if (forceUpdate) {
                                        appExit();
                                    } else {
                                        myLogin();
                                    }
                                }
                            };

                            // Button captions come from the server; the list needs at least two
                            // entries, with index 0 as the update action and index 1 as the
                            // decline action.
                            AppAlertDialog.showMessage(appCompatActivity, "",
                                    forceUpdateWrapper.getMessage(), !forceUpdate,
                                    forceUpdateWrapper.getButtons().get(0),
                                    forceUpdateWrapper.getButtons().get(1),
                                    forcePositiveHandler, forceNegativeHandler);
                        } else {
                            myLogin();
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissDialog();
            }
        }, false));
    }

    /**
     * Restores a session when the screen opens. With a current Facebook token, the button shows
     * the exit caption and fbLogin fetches the profile and logs in. Without one, the button is
     * labelled for Facebook login, and a stored user with a user object is refreshed through
     * updateAll using its saved token. Otherwise the screen waits for user input.
     */
    public void myLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            login_button.setText(getStringResourceByName("cms.exit"));

            LoginManager.getInstance().logInWithReadPermissions(MainActivity.this, Arrays.asList("email"));
            fbLogin(AccessToken.getCurrentAccessToken());
        } else {
            login_button.setText(getString(R.string.login_with_fb));

            if (sharedPreference.getUserInfo() != null && sharedPreference.getUserInfo().getUser() != null) {
                updateAll(sharedPreference.getUserInfo().getUser().getTOKEN());
            }
        }

    }

    /**
     * Sets the command to registration and the register type to Facebook, and posts through the
     * same login endpoint. The map still holds the Facebook profile fields and the family fields
     * from onActivityResult. A success status follows the same path as a login; any other status
     * does nothing.
     */
    private void fbRegister(HashMap hashMap) {

        hashMap.put("command", ApiConstant.REGISTERCOMMAND);
        hashMap.put("registerType", ApiConstant.REGISTERTYPEFACE);

        LoginApiInterface loginApiInterface = ApiClient.getApiClient().create(LoginApiInterface.class);
        loginApiInterface.login(hashMap)
                .enqueue(new RequestCallback<>(appCompatActivity, new RequestListener<LoginWrapper>() {
            @Override
            public void onSuccess(LoginWrapper loginWrapper) {
                if (loginWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setUserInfo(loginWrapper);
                    updateAll(loginWrapper.getUser().getTOKEN());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissDialog();
            }
        }, false));
    }

    /**
     * Ends the whole process, not just this activity, so any other activities in the task are gone
     * as well.
     */
    public void appExit() {

        System.exit(0);
    }


    /**
     * Checks each listed permission, collects the ones not granted, and requests them all in one
     * call with request code 4. Returns false when a request was made and true when nothing was
     * missing.
     */
    private  boolean checkAndRequestPermissions() {
        int internet  = ContextCompat.checkSelfPermission(this,android.Manifest.permission.INTERNET);
        int networkState  = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_NETWORK_STATE);
        int fineLocation = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION);
        int vibrate = ContextCompat.checkSelfPermission(this,android.Manifest.permission.VIBRATE);
        int camera = ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA);
        int loccmd = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        int coarseLocation = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int sdperm = ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int wifistate = ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_WIFI_STATE);
        int changewifistate = ContextCompat.checkSelfPermission(this,android.Manifest.permission.CHANGE_WIFI_STATE);
        ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE);
        int boot = ContextCompat.checkSelfPermission(this,android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        int blueadmin = ContextCompat.checkSelfPermission(this,android.Manifest.permission.BLUETOOTH_ADMIN);
        int blue = ContextCompat.checkSelfPermission(this,android.Manifest.permission.BLUETOOTH);
        int calender = ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_CALENDAR);
        int writecalender = ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_CALENDAR);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (internet != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.INTERNET);
        }
        if (networkState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (fineLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (vibrate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.VIBRATE);
        }

        if (coarseLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (internet != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.INTERNET);
        }

        if (loccmd != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        }
        if (sdperm != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (wifistate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (changewifistate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CHANGE_WIFI_STATE);
        }
        if (boot != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.RECEIVE_BOOT_COMPLETED);
        }
        if (blueadmin != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (blue != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.BLUETOOTH);
        }
        if (calender != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_CALENDAR);
        }
        if (writecalender != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_CALENDAR);
        }

        // The request shows system prompts asynchronously; returning false only means prompts were
        // shown, not that they were refused.
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),4);
            return false;
        }
        else
            return true;

    }

    public void logViewedContentEvent(
            String contentType, String contentData, String contentId, String currency, double price) {

        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, contentData);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
    }


}
