/*
 * Runs the launch screen. It switches the locale to Arabic, stores any push extras, shows a
 * progress dialog and starts five network requests at once. Each request writes its volatile flag:
 * 0 while waiting, 1 once a response is handled, 2 on failure. A Timer task checks the flags every
 * 200 ms. It opens MainActivity once all five are 1, or shows a retry dialog once any is 2.
 * Successful responses go to sharedPreference, and captions also go into the CaptionDao database.
 */
package com.zenretra.ilk6yil;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.cmsmodel.CmsDataWrapper;
import com.zenretra.ilk6yil.core.cmsmodel.Message;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.core.models.CaptionWrapper;
import com.zenretra.ilk6yil.core.models.CategoriesWrapper;
import com.zenretra.ilk6yil.core.models.ProfessionWrapper;
import com.zenretra.ilk6yil.core.models.RelativeWrapper;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements Runnable {
    /**
     * Given to the retry dialog; when it receives a message it starts a new SplashActivity, which
     * runs all five requests again.
     */
    Handler positiveHandler;

    int getChangesResponseStatus = 0;
    /**
     * Volatile because the request callbacks write these flags and the Timer thread reads them, so
     * each write must be seen by the polling task.
     */
    volatile int goTogetCaptions = 0;
    volatile int goTogetRelative = 0;
    volatile int goTogetProfessions = 0;
    volatile int goTogetCategories = 0;
    volatile int goTogetAllChanges = 0;
    CaptionDao db;
    /**
     * Each activity instance owns one Timer; it is cancelled once the polling task has decided,
     * which stops further runs.
     */
    Timer mTimer = new Timer();
    int nConnected = 0;

    /**
     * The intent is replaced only when it carries a data Uri, so getIntent later returns the
     * newest deep link and otherwise keeps the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri intentData = intent.getData();
        if (intentData != null)
            setIntent(intent);
        Log.d("DeepLinking", "new intent value==>" + intentData + "==== value===>");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        changeLocalization("ar");

        // getString returns null for a missing key, and that null is stored as it is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sharedPreference.setLastPushCoptionId(extras.getString("captionId"));
            sharedPreference.setLastPushId(extras.getString("pushId"));
        }
        showDialog();
        // The captions callback writes through this field, so it is set before the request.
        db = new CaptionDao(getApplicationContext());
        // All five calls are enqueued at once, so their callbacks can arrive in any order; the
        // polling task does not depend on which finishes first.
        getCaptions();
        getRelative();
        getProfessions();
        getCategories();
        getAllChanges();

        // Started after the requests, and every flag begins at 0, so the first checks simply find
        // them still pending.
        changeAct();


    }

    @Override
    public void changeLocalization(String lang) {
        Locale localization;

        localization = new Locale(lang);
        Locale.setDefault(localization);
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        configuration.locale = localization;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale(lang));
        }
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics each time it comes to the front.
        firebaseTrackScreen(ScreenConstant.SplashScreen);
        Bundle extras = getIntent().getExtras();


        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        Uri data = intent.getData();
        if (extras != null) {
            if (extras.getString("action") != null) {
                String action1 = extras.getString("action");
            }

        }

    }


    /**
     * Sends the stored date of the last changes request and saves each returned message under its
     * tag in sharedPreference. The stored date moves forward only when at least one message came
     * back. For example, three messages advance the date and save three strings, while an empty
     * list leaves the same date to be sent next time.
     */
    public void getAllChanges() {

        HashMap<Object, Object> data = new HashMap<>();
        data.put("command", ApiConstant.GETCHANGES);
        data.put("appToken", ApiConstant.APPTOKEN);
        data.put("version", ApiConstant.VERSION);
        data.put("language", ApiConstant.LANGUAGE);
        data.put("dateTime", sharedPreference.getAllChangesLastRequestDate());

        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        Call<CmsDataWrapper> changesCall = apiInterface.getChanges(data);

        changesCall.enqueue(new Callback<CmsDataWrapper>() {
            @Override
            public void onResponse(Call<CmsDataWrapper> call, Response<CmsDataWrapper> response) {
                if (response != null && response.body() != null && response.body().getStatus().equals(ApiConstant.STATUS)) {
                    List<Message> messages = response.body().getMessages();
                    if (messages.size() > 0) {
                        sharedPreference.setAllChangesLastRequestDate(response.body().getRequestDate());
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        Log.d("stringtag", messages.get(i).getMessageTag() + " - " + messages.get(i).getMessage());
                        sharedPreference.saveString(messages.get(i).getMessageTag(), messages.get(i).getMessage());

                    }
                }
                // Set to 1 for any response, including an empty body or a status other than
                // ApiConstant.STATUS; only onFailure sets 2.
                goTogetAllChanges = 1;
            }

            @Override
            public void onFailure(Call<CmsDataWrapper> call, Throwable t) {
                goTogetAllChanges = 2;
            }
        });
    }

    /**
     * The task first runs with no delay, then every 200 ms on the Timer thread; while any flag is
     * still 0 and none is 2, it keeps polling.
     */
    private void changeAct() {

        positiveHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message message) {
                Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                startActivity(intent);
            }
        };

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // all requests succeeded: go on; any request failed: offer a retry
                if (goTogetCaptions == 1 && goTogetRelative == 1 && goTogetProfessions == 1 && goTogetCategories == 1 && goTogetAllChanges == 1) {

                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    dismissDialog();
                    mTimer.cancel();

                } else if (goTogetCaptions == 2 || goTogetRelative == 2 || goTogetProfessions == 2 || goTogetCategories == 2 || goTogetAllChanges == 2) {

                    // The retry button uses positiveHandler, which restarts this screen; the timer
                    // is cancelled so the dialog is shown once.
                    AppAlertDialog.showMessage(SplashActivity.this, null, getStringResourceByName("error.connection"), false, getStringResourceByName("reTryText"), positiveHandler);
                    dismissDialog();
                    mTimer.cancel();
                }

            }
        }, 0, 200);
    }

    @Override
    public void run() {

    }

    /**
     * The result is stored only when its status equals ApiConstant.STATUS, ignoring case, but the
     * flag becomes 1 either way, so a rejected answer still lets the splash continue.
     */
    private void getRelative() {

        HashMap<Object, Object> data = new HashMap<>();
        data.put("command", ApiConstant.GETRELATIVESCOMMAND);
        data.put("appToken", ApiConstant.APPTOKEN);
        data.put("version", ApiConstant.VERSION);

        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        Call<RelativeWrapper> relativeCall = apiInterface.getRelative(data);


        relativeCall.enqueue(new RequestCallback<RelativeWrapper>(appCompatActivity, new RequestListener<RelativeWrapper>() {
            @Override
            public void onSuccess(RelativeWrapper data) {
                if (data.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setRelativesWrapper(data);
                }
                goTogetRelative = 1;
            }

            @Override
            public void onFailure(Throwable t) {
                goTogetRelative = 2;
            }
        }, false));
    }

    /**
     * Works like getRelative, but saves the professions list under its own preference setter.
     */
    private void getProfessions() {

        HashMap<Object, Object> data = new HashMap<>();
        data.put("command", ApiConstant.GETPROFESSIONCOMMAND);
        data.put("appToken", ApiConstant.APPTOKEN);
        data.put("version", ApiConstant.VERSION);

        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        Call<ProfessionWrapper> professionCall = apiInterface.getProfession(data);

        professionCall.enqueue(new RequestCallback<ProfessionWrapper>(appCompatActivity, new RequestListener<ProfessionWrapper>() {
            @Override
            public void onSuccess(ProfessionWrapper data) {
                if (data.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {

                    sharedPreference.setProfessionWrapper(data);
                }
                goTogetProfessions = 1;
            }

            @Override
            public void onFailure(Throwable t) {
                goTogetProfessions = 2;
            }
        }, false));
    }

    private void getCategories() {
        HashMap<Object, Object> data = new HashMap<>();
        data.put("command", ApiConstant.GETCATEGORIESCOMMAND);
        data.put("appToken", ApiConstant.APPTOKEN);
        data.put("version", ApiConstant.VERSION);

        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        Call<CategoriesWrapper> categoriesCall = apiInterface.getCategories(data);

        categoriesCall.enqueue(new RequestCallback<CategoriesWrapper>(appCompatActivity, new RequestListener<CategoriesWrapper>() {
            @Override
            public void onSuccess(CategoriesWrapper data) {
                if (data.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    // Saved under the key "categoriesWrapper", which any reader of this data must
                    // use as well.
                    sharedPreference.setGenericWrapper(data, "categoriesWrapper");
                }
                goTogetCategories = 1;
            }

            @Override
            public void onFailure(Throwable t) {
                goTogetCategories = 2;
            }
        }, false));
    }

    /**
     * Sends the stored caption timestamp and, when the status matches, saves the returned one for
     * the next request before writing the captions.
     */
    private void getCaptions() {
            HashMap<Object, Object> data = new HashMap<>();
            data.put("command", ApiConstant.GETCAPTIONCOMMAND);
            data.put("appToken", ApiConstant.APPTOKEN);
            data.put("version", ApiConstant.VERSION);
            data.put("timestamp", sharedPreference.getCaptionTimestamp());
            ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

            Call<CaptionWrapper> captionWrapperCall = apiInterface.getCaption(data);

            captionWrapperCall.enqueue(new RequestCallback<CaptionWrapper>(appCompatActivity, new RequestListener<CaptionWrapper>() {
                @Override
                public void onSuccess(CaptionWrapper data) {
                    if (data.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                        sharedPreference.setCaptionTimestamp(data.getTimestamp());
                        for (int i=0;i<data.getCaptions().size();i++){
                            CaptionModel caption = data.getCaptions().get(i);
                            // A caption whose ID already has a row leads to updateCaption with the
                            // whole returned list; an unknown ID is inserted alone with
                            // addCaption.
                            if (!db.getCaption(caption.getID()).isEmpty()) {
                                db.updateCaption(data.getCaptions());
                            }
                            else {
                                db.addCaption(caption);
                            }
                            try {
                                // Pauses 2 ms after each caption, so for example 500 captions add
                                // at least one second before the flag is set.
                                Thread.sleep(2);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Written only after the loop has handled every returned caption.
                        sharedPreference.setDb("1");
                    }
                    goTogetCaptions = 1;
                }

                @Override
                public void onFailure(Throwable t) {
                    goTogetCaptions = 2;
                }
            }, false));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the progress dialog here keeps it from staying attached to a window that is
        // no longer in front.
        dismissDialog();
    }
}
