/*
 * Base class for the app's activities. On creation it locks portrait orientation, gets the
 * analytics handles, the SharedPreference store and an API client, and registers itself in a
 * static list that the finish helpers walk. Each resume hides the keyboard, forces the "ar" locale
 * on the base resources and wires the optional back_activity view to onBackPressed. Subclasses
 * build their toolbar through the setToolbar overloads, which all funnel into the eight-argument
 * version, and swap screens with replaceFragment. A single loadingDialog field is shown and
 * dismissed on the UI thread and is closed again on pause, stop and destroy.
 */
package com.zenretra.ilk6yil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.Share.DonateFragment;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.ResideMenu.ResideMenu;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static registry of live activities of this type, in creation order. Entries are added in
     * onCreate and removed in onDestroy, so the list outlives any single activity.
     */
    public static List<AppCompatActivity> appCompatActivityList=new ArrayList<>();
    public AppCompatActivity appCompatActivity;
    public Toolbar toolbar;
    public SharedPreference sharedPreference;

    public FirebaseAnalytics firebaseAnalytics;
    Dialog loadingDialog;
    ApiInterface apiInterface;

    public ResideMenu resideMenu;

    Tracker tracker;
    private LinearLayout back_activity;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        tracker=((Ilk6YilApplication)getApplication()).getGoogleAnalyticsTracker();


        sharedPreference= SharedPreference.getInstance(BaseActivity.this);

        appCompatActivity=this;
        // Registration here lets removeBackStackActivity and removeBackActivity reach this
        // activity; onDestroy removes it again.
        appCompatActivityList.add(appCompatActivity);

        // A separate ApiInterface proxy is built for each activity from the shared client.
        // updateAll relies on it, so it is usable only after onCreate.
        apiInterface= ApiClient.getApiClient().create(ApiInterface.class);


    }
    @Override
    protected void onResume() {
        super.onResume();


        closeKeyboard();
        // The locale is forced to Arabic on every resume, whatever language AppController or the
        // preferences hold. On API 17 and above this also sets the layout direction from that
        // locale.
        changeLocalization("ar");
        // Layouts need not contain back_activity. When one does, tapping it acts like the system
        // back button.
        back_activity=(LinearLayout)findViewById(R.id.back_activity);
        if (back_activity != null) {
          back_activity.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  onBackPressed();
              }
          });
        }


        // Pairs with setVisible(false) in onPause.
        setVisible(true);


    }

    /**
     * Changes the default Locale and the base context's resource configuration in place, so
     * resources loaded afterwards through this context use the given language.
     */
    public void changeLocalization(String language) {
        Locale locale =new Locale(language);
        Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale=locale;
        // Configuration.setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(new Locale(language));
        }

        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context with CalligraphyContextWrapper lets the Calligraphy library apply
        // its custom fonts to views inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {

        appCompatActivityList.remove(appCompatActivity);

        if (loadingDialog!=null&& loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Finishes every registered activity, including this one. finish only schedules destruction,
     * and entries leave the list later in onDestroy, so the index loop sees a stable list.
     */
    public void removeBackStackActivity(){
        for (int i=0;i<appCompatActivityList.size();i++){
            appCompatActivityList.get(i).finish();
        }
    }
    /**
     * Finishes every registered activity except the last one added. With three entries, indexes 0
     * and 1 are finished and index 2 stays. With an empty list the bound is -1 and the loop does
     * nothing.
     */
    public void removeBackActivity(){
        for (int i=0;i<appCompatActivityList.size()-1;i++){
            appCompatActivityList.get(i).finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, handled here like back.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts fragment into the container layoutId. With addToStack the replacement can be undone
     * with back. Otherwise the existing back stack is popped first, so the new fragment becomes
     * the root screen. Arguments are set only when bundle is non-null.
     */
    public void replaceFragment(Fragment fragment,int layoutId,boolean addToStack,Bundle bundle) {
        FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
        if (addToStack){
            fragmentTransaction.addToBackStack(null);
        }else {
            removeAllBackStack();
        }

        if (bundle!=null)
            fragment.setArguments(bundle);

        fragmentTransaction.replace(layoutId,fragment);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, at the cost that the change may be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();

    }
    public void removeAllBackStack(){
        FragmentManager fm = getSupportFragmentManager();
        // The count is read once because popBackStack is asynchronous and the count does not drop
        // inside the loop. With 3 entries, three pop requests are queued.
        int backStackEntryCount = fm.getBackStackEntryCount();
        for(int i = 0; i < backStackEntryCount; ++i) {
            fm.popBackStack();
        }
    }
    /**
     * Returns true only when a back-stack entry existed and a pop was requested, so a caller can
     * fall back to other handling on false.
     */
    public boolean popFragment() {
        boolean isPop = false;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            isPop = true;
            getSupportFragmentManager().popBackStack();
        }
        return isPop;
    }
    public void firebaseTrackScreen(String screenName){
        firebaseAnalytics.setCurrentScreen(this,screenName,null);
        Log.d("screenName",screenName);
    }
    public void firebaseLogEvent(String eventName){
        // A null event name is skipped rather than passed to logEvent.
        if (eventName==null)
            return;
        firebaseAnalytics.logEvent(eventName,null);
        Log.d("eventName",eventName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Resolves display text by key. A value stored in SharedPreference under the same key wins,
     * then a string resource whose name equals the key, and finally the key itself. For example,
     * with nothing stored and no matching resource, cms.loading comes back as the literal text
     * cms.loading.
     */
    public String getStringResourceByName(String aString) {
        if (sharedPreference.getString(aString)!=null)
            return  sharedPreference.getString(aString);

        String packageName = getPackageName();
        // getIdentifier returns 0 when no resource has that name.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        if (resId==0)
            return aString;
        else
            return getString(resId);
    }

    public void dismissDialog(){

        // Posting to the UI thread lets background callbacks call this. The dismissal is skipped
        // once the activity is finishing.
        appCompatActivity.runOnUiThread(new Runnable() {

            public void run() {
                if(loadingDialog!=null&&!isFinishing())
                    loadingDialog.dismiss();

            }
        });
    }
    /**
     * Shows a new non-cancelable ProgressDialog with the localized loading text, created on the UI
     * thread and stored in loadingDialog. The earlier dialog is closed on the calling thread
     * before the post.
     */
    public void showDialog(){
        // Any earlier dialog is closed first so only one progress dialog is referenced by loadingDialog.
        if(loadingDialog!=null&& loadingDialog.isShowing())
            loadingDialog.dismiss();
        appCompatActivity.runOnUiThread(new Runnable() {

            public void run() {

                // ProgressDialog.show already displays the dialog, so the isShowing check below
                // only shows it again if it is not visible.
                loadingDialog = ProgressDialog.show(appCompatActivity,"",getStringResourceByName("cms.loading"), true);
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                if(!loadingDialog.isShowing())
                    loadingDialog.show();
            }
        });
    }
    /**
     * Sends the update-all request with the fixed command, app token and version plus the stored
     * user's token. It caches the response under the key UpdateAllWrapper when its status matches
     * ApiConstant.STATUS. getUserInfo().getUser() is dereferenced directly, so a stored user is
     * required. On failure nothing is cached.
     */
    public void updateAll(){
        HashMap<Object, Object> params = new HashMap<>();
        params.put("command", ApiConstant.UPDATEALLCOMMAND);
        params.put("appToken", ApiConstant.APPTOKEN);
        params.put("version", ApiConstant.VERSION);
        params.put("token",sharedPreference.getUserInfo().getUser().getTOKEN());
        apiInterface.UpdateAll(params).enqueue(new RequestCallback<UpdateAllWrapper>(this, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper wrapper) {
                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setGenericWrapper(wrapper,"UpdateAllWrapper");
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        }, false));
    }
    /**
     * Shows a list built from the donate string array. The first entry opens an SMS composer
     * addressed by the smsto URI, with the app name as the message body. Any other entry opens
     * DonateFragment with url and title as arguments, clears the back stack and closes resideMenu,
     * which a subclass must have assigned.
     */
    public void openSpinner(final String url){

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);

        builder.setItems(getResources().getStringArray(R.array.donate), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    Uri uri = Uri.parse("smsto:3747");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", getString(R.string.appname_upper));
                    BaseActivity.this.startActivity(intent);
                }else {
                    Bundle bundle=new Bundle();
                    bundle.putString("url",url);
                    bundle.putString("title",getString(R.string.donate));
                    replaceFragment(new DonateFragment(), R.id.content_main, false,bundle);
                    resideMenu.closeMenu();
                }
            }
        });

        builder.show();

    }

    /**
     * Each overload below calls the full setToolbar, filling the missing arguments with defaults:
     * iShowRightMenu false except where passed, and no label, image or handler unless given.
     */
    public void setToolbar(boolean iShowPageLogo, String pageLabel){
        setToolbar(null,iShowPageLogo,false,false,pageLabel,null,0,null);
    }
    public void setToolbar(View view, boolean iShowPageLogo, boolean iShowLeftMenu){

        setToolbar(view,iShowPageLogo,iShowLeftMenu,false,null,null,0,null);
    }
    public void setToolbar(View view, boolean iShowLeftMenu, String pageLabel){
        setToolbar(view,false,iShowLeftMenu,false,pageLabel,null,0,null);
    }
    public void setToolbar(View view, boolean iShowPageLogo, boolean iShowLeftMenu, Handler rightMenuHandler){
        setToolbar(view,iShowPageLogo,iShowLeftMenu,false,null,null,0,rightMenuHandler);
    }
    public void setToolbar(View view, boolean iShowLeftMenu, String rightBtnLabel, Handler rightMenuHandler){
        setToolbar(view,true,iShowLeftMenu,false,null,rightBtnLabel,0,rightMenuHandler);
    }
    public void setToolbar(View view,String pageLabel,int imgStyle, Handler rightMenuHandler){

        setToolbar(view,false,true,false,pageLabel,null,imgStyle,rightMenuHandler);
    }
    public void setToolbar(View view, boolean iShowLeftMenu, String pageLabel, String rightBtnLabel, Handler rightMenuHandler){
        setToolbar(view,false,iShowLeftMenu,false,pageLabel,rightBtnLabel,0,rightMenuHandler);
    }

    public void setToolbar(View view, boolean iShowPageLogo, boolean iShowLeftMenu,
                           boolean iShowRightMenu, Handler rightMenuHandler){

        setToolbar(view,iShowPageLogo,iShowLeftMenu,iShowRightMenu,null,null,0,rightMenuHandler);
    }
    /**
     * Looks up the toolbar inside view when one is given, otherwise in the activity's own layout,
     * then sets the visibility of each part. A null pageLabel or rightBtnLabel hides that text.
     * iShowLeftMenu shows left_menu_btn and hides back_activity, or the other way round, so
     * exactly one of the two is visible.
     */
    public void setToolbar(View view, boolean iShowPageLogo, boolean iShowLeftMenu,
                           boolean iShowRightMenu, String pageLabel, String rightBtnLabel,int imgStyle, Handler rightMenuHandler){

        if (view!=null){
            toolbar=(Toolbar)view.findViewById(R.id.toolbar);
        }else {
            toolbar=(Toolbar)findViewById(R.id.toolbar);
        }

        AppCompatImageView pageLogo=(AppCompatImageView)toolbar.findViewById(R.id.pageLogo);
        TextView pageLabelText=(TextView)toolbar.findViewById(R.id.pageLabel);
        LinearLayout rightMenuOption=(LinearLayout)toolbar.findViewById(R.id.rightMenuOptionBtn);
        LinearLayout pageIcon=(LinearLayout)toolbar.findViewById(R.id.back_activity);
        LinearLayout rightIconLayout = (LinearLayout) toolbar.findViewById(R.id.left_menu_btn);
        TextView rightMenuOptionBtn=(TextView)toolbar.findViewById(R.id.right_menu_button);
        ImageButton im_right= (ImageButton) toolbar.findViewById(R.id.im_right);

        if(iShowPageLogo){
            pageLogo.setVisibility(View.VISIBLE);
        }else {
            pageLogo.setVisibility(View.GONE);
        }
        if (pageLabel==null){
            pageLabelText.setVisibility(View.GONE);
        }else {
            pageLabelText.setVisibility(View.VISIBLE);
            pageLabelText.setText(pageLabel);

        }
        if (rightBtnLabel==null){
            rightMenuOptionBtn.setVisibility(View.GONE);
        }else {
            rightMenuOptionBtn.setVisibility(View.VISIBLE);
            rightMenuOptionBtn.setText(rightBtnLabel);
        }
        if (iShowLeftMenu){
            rightIconLayout.setVisibility(View.VISIBLE);
            pageIcon.setVisibility(View.GONE);
        }else {
            rightIconLayout.setVisibility(View.GONE);
            pageIcon.setVisibility(View.VISIBLE);
        }


        if (iShowRightMenu){
            rightMenuOption.setVisibility(View.VISIBLE);
        }else{
            rightMenuOption.setVisibility(View.GONE);
        }

        // The handler is called directly through handleMessage, so it runs at once on the click
        // thread instead of being queued. Both the right option layout and the right text button
        // trigger it. Without a handler, neither gets a click listener here.
        if (rightMenuHandler!=null){
            rightMenuOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = rightMenuHandler.obtainMessage();
                    rightMenuHandler.handleMessage(message);
                }
            });

           rightMenuOptionBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Message message = rightMenuHandler.obtainMessage();
                   rightMenuHandler.handleMessage(message);
               }
           });
        }




        rightIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               openResideMenu();
                closeKeyboard();
            }
        });

        pageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        // A non-zero imgStyle is a drawable resource for im_right, and it makes the right option
        // visible even when iShowRightMenu is false.
        if (imgStyle!=0){
            rightMenuOption.setVisibility(View.VISIBLE);
            im_right.setBackgroundResource(imgStyle);

        }


    }
    /**
     * Opens the menu from the right side. resideMenu must be assigned before this is called.
     */
    public void openResideMenu(){

        resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
        closeKeyboard();
    }
    public void closeKeyboard(){
        // Acts only when some view has focus. That view's window token tells the input method
        // which keyboard to hide.
        if (getCurrentFocus()!=null){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Hides the keyboard when a touch ends outside the focused EditText. The raw touch point is
     * converted into the EditText's parent coordinates and compared with its bounds. For example,
     * with the field at screen x 100 and left 20, a raw x of 50 gives x = 50 + 20 - 100 = -30,
     * which is left of 20, so ACTION_UP closes the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        View view=getCurrentFocus();
        // The event is dispatched first so that focus can move before it is read again below. The
        // dispatch result is returned unchanged.
        final boolean ret=super.dispatchTouchEvent(ev);
        if(view instanceof EditText){
            view = getCurrentFocus();
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < view.getLeft() || x >= view.getRight()
                    || y < view.getTop() || y > view.getBottom())) {

                closeKeyboard();
            }
        }
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the window while paused. The loading dialog is dismissed here and again in onStop
        // and onDestroy.
        setVisible(false);
        if (loadingDialog!=null)
            loadingDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog!=null)
            loadingDialog.dismiss();
    }
}
