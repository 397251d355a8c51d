package com.zenretra.ilk6yil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. The host is always a BaseActivity; the helpers below hand on to it,
 * so a fragment calls them as if they were its own.
 */
public class BaseFragment extends Fragment {

    /**
     * Set on attach, so it can be used from onCreate on.
     */
    protected BaseActivity mActivity;
    protected SharedPreference mSharedPreference;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
        mSharedPreference = SharedPreference.getInstance(context);
    }

    public void showDialog() {
        mActivity.showDialog();
    }

    public void dismissDialog() {
        mActivity.dismissDialog();
    }

    public void firebaseTrackScreen(String screenName) {
        mActivity.firebaseTrackScreen(screenName);
    }

    public void firebaseLogEvent(String eventName) {
        mActivity.firebaseLogEvent(eventName);
    }

    public String getStringResourceByName(String aString) {
        return mActivity.getStringResourceByName(aString);
    }

    /**
     * Goes to the activity's fragment manager, so layoutId is a container of the activity
     * (R.id.content_main).
     */
    public void replaceFragment(Fragment fragment, int layoutId, boolean addToStack, Bundle bundle) {
        mActivity.replaceFragment(fragment, layoutId, addToStack, bundle);
    }

    public void removeAllBackStack() {
        mActivity.removeAllBackStack();
    }

    public void closeKeyboard() {
        mActivity.closeKeyboard();
    }

    /**
     * Reloads the stored "UpdateAllWrapper" from the server, e.g. after the profile changed. Named
     * apart from the updateAll() methods of some subclasses.
     */
    public void updateAllBase() {
        mActivity.updateAll();
    }

    /**
     * Subclasses that implement a click interface extending View.OnClickListener, but handle only
     * its own callbacks, get this one: a plain view click does nothing.
     */
    public void onClick(View v) {
    }
}
