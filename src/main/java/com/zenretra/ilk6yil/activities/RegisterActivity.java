/*
 * Collects a sign-up form (email, password twice, relative role, optional family code, terms
 * switch), checks it on the device and then chains three server steps. register posts the
 * registration. After the user answers the success dialog, login signs in with the same
 * credentials and loginAcFunc stores the returned user. updateAll then fetches read-state and
 * account data, and opens AddChildActivity or DashBoardActivity depending on whether any children
 * came back. The relative role lives in the relative field, set by rdButton for mother and father
 * and by the openSpinner list for the other roles; both switch states are mirrored into boolean
 * fields that register reads.
 */
package com.zenretra.ilk6yil.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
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
import com.zenretra.ilk6yil.core.models.RelativeModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This activity itself is the click listener for the terms link, the three relative buttons and
 * the register button, and onClick routes each click by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    EditText email, pass, pass_retry, family_code_text;
    ImageButton mother_btn, father_btn, other_btn;
    /**
     * Relative ID sent as relativeId: "1" for mother, "2" for father, an ID from the relatives
     * list for other, or null when nothing is picked; register refuses to send while it is null or
     * blank.
     */
    String relative;
    Button btn_regster;
    TextView t_and_c_text_view, other_text, mother_text, father_text;
    TextInputLayout emailL, passL, pass_retryL, family_code_textL;
    ApiInterface apiInterface;
    /**
     * These mirror the two switches through the change listeners set in onCreate, so register
     * reads the current state without looking up the views again.
     */
    boolean isSwitchTerms = false;
    boolean isSwitchShareCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        setToolbar(true, null);

        btn_regster = (Button) findViewById(R.id.btn_regster);
        btn_regster.setOnClickListener(this);

        this.email = (EditText) findViewById(R.id.email);
        this.pass = (EditText) findViewById(R.id.pass);
        this.pass_retry = (EditText) findViewById(R.id.pass_retry);
        this.family_code_text = (EditText) findViewById(R.id.family_code_text);
        this.mother_btn = (ImageButton) findViewById(R.id.mother_btn);
        this.father_btn = (ImageButton) findViewById(R.id.father_btn);
        this.other_btn = (ImageButton) findViewById(R.id.other_btn);
        this.t_and_c_text_view = (TextView) findViewById(R.id.t_and_c_text_view);
        this.other_text = (TextView) findViewById(R.id.other_text);
        this.mother_text = (TextView) findViewById(R.id.mother_text);
        this.father_text = (TextView) findViewById(R.id.father_text);
        this.emailL = (TextInputLayout) findViewById(R.id.emailL);
        this.passL = (TextInputLayout) findViewById(R.id.passL);
        this.pass_retryL = (TextInputLayout) findViewById(R.id.pass_retryL);
        this.family_code_textL = (TextInputLayout) findViewById(R.id.family_code_textL);
        // One service built here is reused by register and updateAll, while loginAcFunc creates
        // its own LoginApiInterface.
        this.apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        this.t_and_c_text_view.setOnClickListener(this);
        this.mother_btn.setOnClickListener(this);
        this.father_btn.setOnClickListener(this);
        this.other_btn.setOnClickListener(this);

        SwitchCompat switchBtnTerms = (SwitchCompat) findViewById(R.id.switchBtnTerms);
        // Starting unchecked matches the false default of isSwitchTerms, so the field and the
        // switch agree before the first toggle.
        switchBtnTerms.setChecked(isSwitchTerms);
        switchBtnTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSwitchTerms = isChecked;
            }
        });

        SwitchCompat switchBtnShareCode = (SwitchCompat) findViewById(R.id.switchBtnShareCode);
        switchBtnShareCode.setChecked(isSwitchShareCode);
        switchBtnShareCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSwitchShareCode = isChecked;
                // The family code field is shown only while sharing a code is on, and register
                // demands a code only in that state.
                if (!isChecked) {
                    family_code_text.setVisibility(View.GONE);
                } else {
                    family_code_text.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only after onCreate, so coming back from another screen
        // reports this screen again.
        firebaseTrackScreen(ScreenConstant.RegistrationScreen);
    }

    @Override
    public void onClick(View v) {
        // Only the five views given this listener in onCreate reach here; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.t_and_c_text_view:
                openTC();
                break;
            case R.id.mother_btn:
                rdButton(v.getId(), "mother");
                break;
            case R.id.father_btn:
                rdButton(v.getId(), "father");
                break;
            case R.id.other_btn:
                rdButton(v.getId(), "other");
                break;
            case R.id.btn_regster:
                register();
                break;
        }
    }

    /**
     * Held as a field so the anonymous callback below can pass it to the success dialog; a message
     * reaching it starts the login with the credentials just registered.
     */
    Handler positiveHandler;
    String msg;

    /**
     * Reads every input once into locals, then validates in a fixed order: errors on the input
     * layouts, a password match that aborts at once, the family code, then the relative pick and
     * the terms switch, each stopping before any request is sent.
     */
    public void register() {
        final String emailS, passS, pass_retryS, family_code_textS, relativeS;
        boolean isSwitchTermsB, isSwitchShareCodeB;

        emailS = email.getText().toString();
        passS = pass.getText().toString();
        pass_retryS = pass_retry.getText().toString();
        family_code_textS = family_code_text.getText().toString();
        relativeS = relative;
        isSwitchShareCodeB = isSwitchShareCode;
        isSwitchTermsB = isSwitchTerms;

        boolean allOk = true;

        // Email gets two checks in sequence; the validity check below always rewrites emailL, so
        // if this one sets an error and the next passes, the message clears while allOk stays
        // false.
        if (Utils.editTextIsNotEmpty(email)) {
            emailL.setError(getStringResourceByName("cms.register.empty.email"));
            allOk = false;
        } else {
            emailL.setError(null);
        }
        if (!Utils.validate(emailS)) {
            String errorMsg = getStringResourceByName("error.email.not.valid");

            emailL.setError(errorMsg);
            allOk = false;

        } else {
            emailL.setError(null);
        }
        if (Utils.editTextIsNotEmpty(pass)) {
            passL.setError(getStringResourceByName("cms.register.empty.password"));
            allOk = false;
        } else {
            passL.setError(null);
        }
        if (Utils.editTextIsNotEmpty(pass_retry)) {
            pass_retryL.setError(getStringResourceByName("cms.register.empty.repassword"));
            allOk = false;
        } else {
            pass_retryL.setError(null);
        }
        // A mismatch returns before the family code check and shows a dialog rather than a field
        // error, so the family code layout keeps whatever error it already had.
        if (!passS.equals(pass_retryS)) {
            String message = getStringResourceByName("pass.diff.error");
            AppAlertDialog.showMessage(this, message);
            return;
        }

        // Blank means empty after trimming, so a code of "  " fails; with sharing off the code is
        // not checked and its error is cleared.
        if (isSwitchShareCodeB && family_code_textS.trim().length() == 0) {
            String errorMsg = getStringResourceByName("familycode.input.must");
            family_code_textL.setError(errorMsg);
            allOk = false;
        } else {
            family_code_textL.setError(null);
        }


        // All field errors are set before this return, so every invalid field shows its message
        // together.
        if (!allOk) {
            return;
        }

        // Checked only once the fields pass, so the relative toast and the terms toast appear one
        // at a time.
        if (relativeS == null || relativeS.trim().length() == 0) {
            String toastMsg = getStringResourceByName("relative.fielt.must");
            Toast.makeText(appCompatActivity, toastMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isSwitchTermsB) {
            String toastMesg = getStringResourceByName("tandc.chechk.must");
            Toast.makeText(appCompatActivity, toastMesg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The wait dialog stays up until onSuccess or onFailure below dismisses it.
        showDialog();
        // register
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("command", ApiConstant.REGISTERCOMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);

        map.put("email", emailS);
        // Only the MD5 hash of the password is sent; login hashes the same raw text again, so both
        // requests carry the same value.
        map.put("password", Utils.md5(passS));
        map.put("registerType", ApiConstant.REGISTERTYPENORMAL);
        map.put("familyCode", family_code_textS);
        // Concatenation turns the boolean into the text "true" or "false".
        map.put("withCode", isSwitchShareCodeB + "");
        map.put("relativeId", relativeS);

        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                login("normal", emailS, passS);
            }
        };

        apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<GenericWrapper>(appCompatActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper response) {
                dismissDialog();
                // Any other status only closes the wait dialog and leaves the form open.
                // statusDetail is looked up as a string resource name, so the shown text comes
                // from the app's own strings.
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    msg = getStringResourceByName(response.getStatusDetail());
                    AppAlertDialog.showMessage(RegisterActivity.this, getStringResourceByName("app_name"), msg, false, getStringResourceByName("application.button.ok.caption"), positiveHandler);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));


    }

    /**
     * Only type "normal" builds and sends a request; any other type returns without doing
     * anything.
     */
    private void login(final String type, String email, String pass) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("command", ApiConstant.LOGINCOMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);

        if (type.equalsIgnoreCase("normal")) {
            map.put("loginType", Constant.LOGINTYPENORMAL);
            map.put("email", email);
            map.put("password", Utils.md5(pass));
            loginAcFunc(map);
        }
    }

    /**
     * On a matching status the user response is saved to shared preferences before updateAll runs,
     * and its token authorizes both follow-up requests.
     */
    private void loginAcFunc(HashMap map) {
        showDialog();
        LoginApiInterface loginApiInterface = ApiClient.getApiClient().create(LoginApiInterface.class);
        loginApiInterface.login(map).enqueue(new RequestCallback<LoginWrapper>(appCompatActivity, new RequestListener<LoginWrapper>() {
            @Override
            public void onSuccess(LoginWrapper response) {
                dismissDialog();
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setUserInfo(response);
                    String token = response.getUser().getTOKEN();
                    updateAll(token);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }

    /**
     * Sends two independent requests with the same token; the read-state reply is stored when it
     * arrives and its failure is ignored, while only the update-all reply decides where the user
     * goes next.
     */
    private void updateAll(String token) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.IS_READ_GET_COMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("token", token);
        apiInterface.getIsRead(map).enqueue(new RequestCallback<IsReadWrapper>(this, new RequestListener<IsReadWrapper>() {
            @Override
            public void onSuccess(IsReadWrapper response) {
                sharedPreference.setGenericWrapper(response, "isReadWrapper");
            }

            @Override
            public void onFailure(Throwable t) {

            }
        }, false));

        // The same map is emptied and refilled so the second request carries its own command with
        // the same app token, version and user token.
        map.clear();
        map.put("command", ApiConstant.UPDATEALLCOMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("token", token);

        apiInterface.UpdateAll(map).enqueue(new RequestCallback<UpdateAllWrapper>(appCompatActivity, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper response) {
                if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setGenericWrapper(response, "UpdateAllWrapper");
                    dismissDialog();
                    // An account with no children goes to AddChildActivity and any other to the
                    // dashboard; removeBackStackActivity follows either start.
                    if (response.getChilds().isEmpty()) {
                        startActivity(new Intent(RegisterActivity.this, AddChildActivity.class));
                        removeBackStackActivity();
                    } else {
                        startActivity(new Intent(RegisterActivity.this, DashBoardActivity.class));
                        removeBackStackActivity();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }

    /**
     * Shows the terms text with a null button caption and a null handler.
     */
    public void openTC() {
        String title = getStringResourceByName("tandc.title");
        String msg = getStringResourceByName("tandc.msg");
        AppAlertDialog.showMessage(this, title, msg, false, null, null);
    }

    /**
     * The tc and familyCode types only flip the pressed button's selected state, the latter also
     * showing or hiding the family code field; other types act as a single-choice group over the
     * three relative buttons.
     */
    public void rdButton(int Id, String type) {
        if (type.equalsIgnoreCase("tc")) {
            ImageButton im = (ImageButton) findViewById(Id);
            if (im.isSelected()) {
                im.setSelected(false);

            } else {
                im.setSelected(true);

            }
        } else if (type.equalsIgnoreCase("familyCode")) {
            ImageButton im = (ImageButton) findViewById(Id);
            if (im.isSelected()) {
                im.setSelected(false);
                family_code_text.setVisibility(View.GONE);
            } else {
                im.setSelected(true);
                family_code_text.setVisibility(View.VISIBLE);
            }
        } else {
            ImageButton im = (ImageButton) findViewById(Id);
            // Clearing first keeps at most one relative button selected, e.g. tapping father after
            // mother leaves only father selected with relative "2".
            clearBtn();
            if (type.equalsIgnoreCase("father")) {
                father_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));

                relative = "2";
                im.setSelected(true);
            }

            if (type.equalsIgnoreCase("mother")) {
                mother_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));

                relative = "1";
                im.setSelected(true);
            }
            // The other button is not selected here; openSpinner selects it only once a list entry
            // is picked.
            if (type.equalsIgnoreCase("other")) {
                // Cleared with the buttons, so a list closed without a pick leaves no relative.
                relative = null;
                openSpinner();

            }
        }
    }

    /**
     * Rebuilt on every openSpinner call so it always matches the list currently shown.
     */
    HashMap<String, String> relHmap;

    /**
     * Builds the choice list from the relatives stored in shared preferences, leaving out names
     * that match the mother and father strings, ignoring case.
     */
    public void openSpinner() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        List<RelativeModel> relatives = sharedPreference.getRelativesWrapper().getRelatives();

        // every relative except mother and father, which have their own buttons
        String[] names = new String[relatives.size()];
        // k counts the kept entries and copyOf trims the oversized array, e.g. five relatives
        // including mother and father give names of length five and a three-item list.
        int k = 0;
        relHmap = new HashMap<String, String>();
        for (int i = 0; i < relatives.size(); i++) {
            if (!relatives.get(i).getNAME().equalsIgnoreCase(getStringResourceByName("add_child_mother_text")) &&
                    !relatives.get(i).getNAME().equalsIgnoreCase(getStringResourceByName("add_child_father_text"))) {
                names[k] = relatives.get(i).getNAME();
                // Maps each shown name to its ID; if two relatives share a name, both appear in
                // the list but both resolve to the ID stored last.
                relHmap.put(relatives.get(i).getNAME(), relatives.get(i).getID());
                k++;
            }
        }
        final String[] relativeStringArray = Arrays.copyOf(names, k);


        builder.setItems(relativeStringArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int position) {
                dialog.dismiss();
                relative = relHmap.get(relativeStringArray[position]);
                // Shows the picked name with its first character unchanged and the rest
                // lowercased, e.g. "AUNT" becomes "Aunt".
                other_text.setText(relativeStringArray[position].substring(0, 1) + relativeStringArray[position].substring(1).toLowerCase());
                other_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));
                other_btn.setSelected(true);
            }
        });
        builder.show();
    }

    /**
     * Resets all three relative buttons and their labels to the unselected colour and restores the
     * other label's default text, undoing any name set by openSpinner.
     */
    public void clearBtn() {
        mother_btn.setSelected(false);
        father_btn.setSelected(false);
        other_btn.setSelected(false);

        father_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        mother_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        other_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        other_text.setText(getStringResourceByName("cms.other"));

    }

}
