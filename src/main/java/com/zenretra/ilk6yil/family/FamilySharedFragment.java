/*
 * Shows the user's family sharing code, lets the user ask the server for a new one, and shares the
 * current one through a chooser of sending apps. onCreateView inflates and wires the layout once
 * and keeps it in view. onResume reloads the stored family into fm and shows its code. The refresh
 * button runs renewSharingCode, which on a successful reply displays the new code and then calls
 * updateAll to refresh the stored data. The share button rereads the family from shared
 * preferences and passes its code to shareFamilyCode, which builds the send intent and hands it to
 * ShareDialog.
 */
package com.zenretra.ilk6yil.family;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.models.FamilyModel;
import com.zenretra.ilk6yil.core.models.ReNewSharingCodeWrapper;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.ShareDialog;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;
import java.util.List;

public class FamilySharedFragment extends BaseFragment {

    ApiInterface apiInterface;
    ImageButton refreshButton;
    TextView familySharingCode,familySharingCodeHeader,familySharingCodeText;
   Button sharedButton;
    /**
     * Root view kept across view recreation. Once it is set, onCreateView returns it as is, so the
     * widget lookups and listeners below are made only once per fragment instance.
     */
    View view;
    /**
     * Family read from shared preferences in onResume and again on each share tap;
     * renewSharingCode sends its ID.
     */
    FamilyModel fm;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view skips the inflate, and its widgets keep whatever text they
        // last showed.
        if (view != null){
            return view;
        }
        view = inflater.inflate(R.layout.family_shared_fragment, container, false);

        mActivity.setToolbar(view, true, true);

        // Service proxy built from ApiClient's shared client; both requests below are queued on
        // it.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);



        familySharingCode = (TextView) view.findViewById(R.id.familySharingCode);
        familySharingCodeHeader = (TextView) view.findViewById(R.id.familySharingCodeHeader);
        familySharingCodeText = (TextView) view.findViewById(R.id.familySharingCodeText);
        refreshButton = (ImageButton) view.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renewSharingCode();
            }
        });

        sharedButton = (Button)  view.findViewById(R.id.sharedButton);
        // Header and body texts are looked up by string key through getStringResourceByName, not
        // by resource ID.
        familySharingCodeHeader.setText(getStringResourceByName("cms.family.sharecode.text.header"));
        familySharingCodeText.setText(getStringResourceByName("cms.family.sharecode.text"));


        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
         // fm is first assigned here, and renewSharingCode() reads fm.getID(). The refresh button
         // therefore relies on onResume having run before it is tapped.
         fm = mActivity.sharedPreference.getUserFamily();
        // Shows the stored code each time the fragment resumes, so a code changed elsewhere
        // appears on return.
        familySharingCode.setText(fm.getCODE());
        // The listener is set again on every resume, and each call replaces the previous one.
        sharedButton.setOnClickListener(new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View view) {
                                                // The code is read from preferences at tap time, not
                                                // from the familySharingCode text, so the stored
                                                // value is what gets shared.
                                                fm = mActivity.sharedPreference.getUserFamily();
                                                shareFamilyCode(fm.getCODE());

                                            }
                                        }
        );
    }


    /**
     * Requests a new sharing code for fm's family. A progress dialog is shown first and dismissed
     * in both callbacks. A success with a matching status updates the shown code and then calls
     * updateAll; any other status shows the server's statusDetail in an alert.
     */
    public void renewSharingCode(){
        showDialog();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("command", ApiConstant.RENEWSHARINGCODE);
        params.put("appToken", ApiConstant.APPTOKEN);

        params.put("version", ApiConstant.VERSION);
        params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        params.put("familyId",  fm.getID());
        apiInterface.getNewSharingCode(params).enqueue(new RequestCallback<>(mActivity, new RequestListener<ReNewSharingCodeWrapper>() {
            @Override
            public void onSuccess(ReNewSharingCodeWrapper wrapper) {
                dismissDialog();

                // Status is compared with ApiConstant.STATUS ignoring case, so a differently cased
                // status still counts as success.
                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    familySharingCode.setText(wrapper.getCode());
                    // Runs only after a successful renewal, never after a failed or rejected one.
                    updateAll();


                } else {
                    AppAlertDialog.showMessage(mActivity,getStringResourceByName("app_name"),wrapper.getStatusDetail(),false, getStringResourceByName("application.button.ok.caption"),null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissDialog();
            }
        }, true));

    }

    /**
     * Fetches the combined update data with the user's token. When the status matches, it stores
     * the result in shared preferences under the key UpdateAllWrapper. A non-matching status is
     * dropped without any change to the UI.
     */
    private void updateAll(){
        HashMap<Object, Object> params = new HashMap<>();
        params.put("command", ApiConstant.UPDATEALLCOMMAND);
        params.put("appToken", ApiConstant.APPTOKEN);

        params.put("version", ApiConstant.VERSION);

        params.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

        apiInterface.UpdateAll(params).enqueue(new RequestCallback<>(mActivity, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper wrapper) {
                if (wrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    mActivity.sharedPreference.setGenericWrapper(wrapper, "UpdateAllWrapper");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissDialog();
            }
        }, true));

    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is the family_share_child format string
     * filled with the code. It then lists every activity that can handle that intent and shows
     * them in ShareDialog, not the system chooser, giving ShareDialog both the list and the
     * intent.
     */
    private void shareFamilyCode(String familySharedCode) {

        Intent sendIntent = new Intent();
        String msg = String.format(getString(R.string.family_share_child), familySharedCode);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,    getStringResourceByName("cms.family.sharecode"));
        sendIntent.putExtra(Intent.EXTRA_TITLE,     getStringResourceByName("cms.family.share.appname") ) ;
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Flags 0 applies no filtering; the list is empty if no installed app handles text/plain
        // sends.
        List<ResolveInfo> resInfo = mActivity.getPackageManager().queryIntentActivities(sendIntent, 0);
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setResolveInfos(resInfo);
        shareDialog.setShareIntent(sendIntent);
        shareDialog.show(getFragmentManager(), "dialog");
    }

}
