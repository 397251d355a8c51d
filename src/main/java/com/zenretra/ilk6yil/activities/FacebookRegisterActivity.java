/*
 * Collects the extra details needed to finish a Facebook registration and hands them back to the
 * calling activity as a result, without calling the server itself. The user picks a relationship
 * (mother, father, or one from a list of other relatives), may switch on and type a family code,
 * and must switch on the terms toggle. Taps go through onClick, and the relationship buttons go on
 * to rdButton, which stores the picked id in the shared relative field. register then checks the
 * fields in order and, once they pass, returns them through setResult and finishes.
 */
package com.zenretra.ilk6yil.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.RelativeModel;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FacebookRegisterActivity extends BaseActivity implements View.OnClickListener{

    ApiInterface apiInterface;
    ImageButton father_btn, mother_btn,other_btn;
    TextView father_text,mother_text,other_text,t_and_c_text_view;
    TextInputLayout family_code_textL;
    Button btn_regster;
    EditText family_code_text;
    /**
     * Id of the chosen relationship as a string: "1" for mother, "2" for father, an id from
     * relHmap for a listed relative, or null when none is picked.
     */
    String relative;
    /**
     * Only the switch listeners write these two flags, and register reads them.
     */
    boolean isSwitchTerms = false;
    boolean isSwitchShareCode = false;
    /**
     * Maps each listed relative's display name to its id; it is rebuilt each time the list opens
     * and read back by the list's click listener.
     */
    HashMap<String, String> relHmap;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_register);
        setToolbar(true,null);
        btn_regster = (Button) findViewById(R.id.btn_regster);
        btn_regster.setOnClickListener(this);
        family_code_text  = findViewById(R.id.family_code_text);
        mother_btn = findViewById(R.id.mother_btn);
        father_btn = findViewById(R.id.father_btn);
        other_btn = findViewById(R.id.other_btn);
        t_and_c_text_view = findViewById(R.id.t_and_c_text_view);
        other_text = findViewById(R.id.other_text);
        mother_text = findViewById(R.id.mother_text);
        father_text = findViewById(R.id.father_text);
        family_code_textL = findViewById(R.id.family_code_textL);
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        t_and_c_text_view.setOnClickListener(this);
        mother_btn.setOnClickListener(this);
        father_btn.setOnClickListener(this);
        other_btn.setOnClickListener(this);

        SwitchCompat switchBtnTerms = (SwitchCompat) findViewById(R.id.switchBtnTerms);
        switchBtnTerms.setChecked(isSwitchTerms);
        switchBtnTerms.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitch) {
                isSwitchTerms  = isSwitch;
            }
        });

        SwitchCompat switchBtnShareCode = (SwitchCompat) findViewById(R.id.switchBtnShareCode);
        switchBtnShareCode.setChecked(isSwitchShareCode);
        switchBtnShareCode.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitch) {
                isSwitchShareCode  = isSwitch;
                // Hiding the field leaves its text in place; register reads the text either way
                // and sends the switch state beside it.
                if (!isSwitch){
                    // family code
                    family_code_text.setVisibility(View.GONE);
                }else {
                    // family code
                    family_code_text.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.FacebookRegistrationScreen);
    }

    @Override
    public void onClick(View view) {
        // Each relationship button passes its own view id, so rdButton can mark that same button
        // as selected.
        switch (view.getId()){
            case R.id.btn_regster:
                register();
                break;
            case R.id.t_and_c_text_view:
                openTC();
                break;
            case R.id.mother_btn:
                rdButton(view.getId(),"mother");
                break;
            case R.id.father_btn:
                rdButton(view.getId(),"father");
                break;
            case R.id.other_btn:
                rdButton(view.getId(),"other");
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: family code (only when the
     * share-code switch is on), then relationship, then terms. For example, with the switch on and
     * the code "   ", trim leaves length 0, so the input layout shows the error and nothing else
     * is checked.
     */
    public void register(){
        String familycode = family_code_text.getText().toString();
        String relative = this.relative;
        boolean withCode = isSwitchShareCode;
        boolean userTC = isSwitchTerms;
        int isTrue = 1;

        if (withCode && familycode.trim().length() == 0){
            String text = getStringResourceByName("familycode.input.must");
            family_code_textL.setError(text);
            isTrue = 0;
        }
        else {
            // Clears an error left from an earlier failed attempt once the code passes.
            family_code_textL.setError(null);
        }

        if (isTrue == 0){
            return;
        }

        // Null covers both never picking and closing the other-relatives list without a choice.
        if (relative == null || relative.trim().length() == 0)
        {
            String text = getStringResourceByName("relative.fielt.must");
            Toast.makeText(appCompatActivity, text, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!userTC){
            String text = getStringResourceByName("tandc.chechk.must");
            Toast.makeText(appCompatActivity, text, Toast.LENGTH_SHORT).show();
            return;
        }

        // dönecek değerler
        Intent intent = new Intent();
        intent.putExtra("familyCode", familycode);
        // Appending an empty string turns the flag into the text "true" or "false", so it travels
        // as a string extra.
        intent.putExtra("withCode", withCode+"");
        intent.putExtra("relativeId", relative);
        setResult(Activity.RESULT_OK, intent);

        // The result set above is delivered once the activity finishes.
        finish();
    }


    /**
     * Only displays the terms; it does not turn on the terms switch.
     */
    public void openTC(){
        String title = getStringResourceByName("tandc.title");
        String message = getStringResourceByName("tandc.msg");
        AppAlertDialog.showMessage(appCompatActivity, title,message,false,null,null);
    }


    ///////////////////////////////////
    ///////////////// Radio Buttons////
    ///////////////////////////////////
    public void rdButton(int id, String button){
        ImageButton imgBtn = findViewById(id);

        if (button.equalsIgnoreCase("tc")) {
            if (imgBtn.isSelected())
                imgBtn.setSelected(false);
            else
                imgBtn.setSelected(true);
        }
        else if (button.equalsIgnoreCase("familyCode")) {
            if (imgBtn.isSelected()) {
                imgBtn.setSelected(false);
                family_code_text.setVisibility(View.GONE);
            }
            else {
                imgBtn.setSelected(true);
                family_code_text.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Each relationship tap first resets all three buttons, their label colours and the
            // other label, so at most one relationship shows as selected.
            clearBtn();
            if (button.equalsIgnoreCase("father"))
            {
                father_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));
                // Fixed ids for the two built-in relationships, whose names are left out of the
                // other-relatives list.
                relative = "2";
                imgBtn.setSelected(true);
            }
            if (button.equalsIgnoreCase("mother"))
            {
                mother_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));
                relative = "1";
                imgBtn.setSelected(true);
            }
            if (button.equalsIgnoreCase("other"))
            {
                // Cleared with the buttons, so a list closed without a pick leaves no relative.
                relative = null;
                openSpinner();

            }
        }
    }

    public void openSpinner(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Reads the relatives from the stored wrapper each time the list opens.
        List<RelativeModel> relatives = sharedPreference.getRelativesWrapper().getRelatives();
        // Filled as the names are kept, then cut to their count, whatever the number of mother
        // and father entries the list holds.
        String names[] = new String[relatives.size()];
        relHmap = new HashMap<>();
        int j = 0;
        for (int i = 0; i < relatives.size();i++){
            // Entries whose name matches the localized mother or father text, ignoring case, are
            // skipped and left to the mother and father buttons.
            if (relatives.get(i).getNAME().equalsIgnoreCase(getStringResourceByName("add_child_mother_text")) || relatives.get(i).getNAME().equalsIgnoreCase(getStringResourceByName("add_child_father_text")))
                continue;
            names[j] = relatives.get(i).getNAME();
            // If two entries share a name, the map keeps only the last id, while both names still
            // show in the list.
            relHmap.put(relatives.get(i).getNAME(),relatives.get(i).getID());
            j++;
        }
        // Example: five relatives with mother and father among them give j = 3, so the list shows
        // three names.
        String relativeNames[] = Arrays.copyOf(names, j);

        builder.setItems(relativeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The id is looked up through the name at the tapped position i.
                relative = relHmap.get(relativeNames[i]);
                // Keeps the first letter as is and lowercases the rest, so "UNCLE" becomes
                // "Uncle".
                other_text.setText(relativeNames[i].substring(0,1)+relativeNames[i].substring(1).toLowerCase());
                other_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));
                other_btn.setSelected(true);
            }
        });

        builder.show();
    }

    /**
     * Resets only the visual state; callers set the relative field themselves.
     */
    public void clearBtn(){
        mother_btn.setSelected(false);
        father_btn.setSelected(false);
        other_btn.setSelected(false);
        father_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        mother_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        other_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        // Restores the other label, which a pick from the list had replaced with the chosen name.
        other_text.setText(getStringResourceByName("cms.other"));
    }
}
