/*
 * Turns each Retrofit result into one RequestListener call and, when showMessage is set, shows
 * dialogs. A body whose status equals ApiConstant.STATUS goes to onSuccess. A null body or a
 * network error goes through onFailure, which reports a connection error. Any exception while
 * handling the response goes to the listener's onFailure without a dialog. A server error whose
 * detail is a session timeout passes a Handler to the dialog that, once it gets a message, clears
 * the stored user info and starts LoginActivity.
 */
package com.zenretra.ilk6yil.core.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenretra.ilk6yil.LoginActivity;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts a Retrofit callback to a RequestListener. T must be a GenericWrapper subclass. Otherwise
 * the cast below throws, the exception is caught, and the listener's onFailure gets it.
 */
public class RequestCallback<T> implements Callback<T> {

    protected RequestListener<T> listener;
    Activity mActivity;
    /**
     * Also decides where a server-side error goes: with showMessage false such a body is passed to
     * onSuccess, so that listener must check the status itself.
     */
    boolean showMessage;

    public RequestCallback(Activity activity, RequestListener<T> listener, boolean showMessage) {
        this.listener = listener;
        this.mActivity = activity;
        this.showMessage = showMessage;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            GenericWrapper generalResponse = (GenericWrapper) response.body();
            // A response with a null body (an HTTP error or an empty answer) goes to onFailure below.
            if (response != null && response.body() != null) {

                if (ApiConstant.STATUS.equals(generalResponse.getStatus())) {
                    listener.onSuccess(response.body());
                } else {
                    // Both strings are resource lookups keyed by text the server sent; the
                    // error-code lookup wins, and the detail lookup is used only when it returns
                    // null.
                    String errorDetailMessage = Utils.getStringResourceByName(mActivity, generalResponse.getStatusDetailMessage());
                    String errorMessage = Utils.getStringResourceByName(mActivity, generalResponse.getErrorCode());
                    if (errorMessage == null) {
                        errorMessage = errorDetailMessage;
                    }

                    //in case of session timeout redirect user to login screen
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message mesg) {
                            super.handleMessage(mesg);
                            SharedPreference.getInstance(mActivity).setUserInfo(null);
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            mActivity.startActivity(intent);
                        }
                    };

                    if (showMessage && generalResponse.getStatus() != ApiConstant.STATUS) {
                        if (ApiConstant.SESSIONTIMEOUT.equalsIgnoreCase(generalResponse.getStatusDetail()))
                            AppAlertDialog.showMessage(mActivity, null, errorMessage, true, Utils.getStringResourceByName(mActivity, "application.button.ok.caption"), handler);
                        else
                            AppAlertDialog.showMessage(mActivity, errorMessage);
                        // The empty Throwable tells the listener the request failed after the
                        // dialog has already been shown.
                        listener.onFailure(new Throwable(""));
                    } else
                        listener.onSuccess(response.body());
                }
            } else
                onFailure(call, new Throwable(response.message()));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e);
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // The listener is told first, with the original Throwable, and the dialog text is always
        // the generic connection error, even for a null body routed here from onResponse.
        listener.onFailure(t);

        String message;
        message = Utils.getStringResourceByName(mActivity, "error.connection");

        if (showMessage)
            AppAlertDialog.showMessage(mActivity, message);
    }
}
