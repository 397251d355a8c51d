/*
 * Collects one text entry and an optional photo choice on the add-child layout. Tapping the image
 * button opens a three-option chooser that starts either the camera or the gallery picker. Tapping
 * the add button checks the entry as an email address, and only when it passes does it post a
 * command map through the shared API client, then shows the response's status detail as a
 * localized message. Pressing back asks for confirmation, and OK ends the whole process, not just
 * this screen.
 */
package com.zenretra.ilk6yil.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.HashMap;

public class AddFamilyForFacebookActivity extends BaseActivity implements View.OnClickListener {
    ImageButton add_child_img;
    Button add_child_btn;
    EditText child_name;
    /**
     * Rebuilt on each back press and passed to AppAlertDialog as the OK and cancel callbacks.
     */
    Handler positiveHandler, negativeHandler;
    /**
     * Records which chooser option was picked last; it is set before the matching intent is
     * launched.
     */
    String userChoosenTask;
    /**
     * Holds the text resolved from the latest server status detail.
     */
    String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        add_child_img = (ImageButton) findViewById(R.id.add_child_img);
        add_child_btn = (Button) findViewById(R.id.add_child_btn);
        child_name = (EditText) findViewById(R.id.child_name);
        add_child_img.setOnClickListener(this);
        add_child_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This activity is the single listener for both buttons, so it dispatches by view id; any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.add_child_img:
                openDialog();
                break;
            case R.id.add_child_btn:
                addChild();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // This local shadows the field msg, so the field keeps its last server message.
        String msg = getStringResourceByName("are.you.sure.exit.text");
        positiveHandler = new Handler() {
            public void handleMessage(Message msg) {
                appExit();
            }
        };
        // Cancel has an empty handler, so nothing beyond the dialog's own handling happens and the
        // screen stays open.
        negativeHandler = new Handler() {
            public void handleMessage(Message msg) {

            }
        };
        AppAlertDialog.showMessage(this, getStringResourceByName("app_name"), msg, false,
                getStringResourceByName("application.button.ok.caption"),
                getStringResourceByName("application.button.cancel.caption"), positiveHandler, negativeHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addChild() {
        final String email = child_name.getText().toString();

        // Blank input, meaning empty or only whitespace, is checked before format, so it gets the
        // missing-input message rather than the invalid-email one.
        if (email.trim().length() == 0) {
            AppAlertDialog.showMessage(this, getStringResourceByName("all.input.must"));
        } else if (!Utils.validate(email)) {
            AppAlertDialog.showMessage(this, getStringResourceByName("error.email.not.valid"));
        } else {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("command", ApiConstant.FORGOTPASSWORDCOMMAND);
            map.put("appToken", ApiConstant.APPTOKEN);
            map.put("version", ApiConstant.VERSION);
            // The text is sent exactly as typed, without trimming.
            map.put("name", email);

            ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
            apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<GenericWrapper>(appCompatActivity, new RequestListener<GenericWrapper>() {
                @Override
                public void onSuccess(GenericWrapper response) {
                    // Status is compared to ApiConstant.STATUS ignoring case; both branches use
                    // statusDetail as a string resource name to find the text to show.
                    if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                        msg = getStringResourceByName(response.getStatusDetail());
                        AppAlertDialog.showMessage(AddFamilyForFacebookActivity.this, getStringResourceByName("app_name"), msg,
                                false, getStringResourceByName("application.button.ok.caption"), null);
                    } else {
                        msg = getStringResourceByName(response.getStatusDetail());
                        AppAlertDialog.showMessage(AddFamilyForFacebookActivity.this, msg);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                }
            }, true));
        }

    }


    public void openDialog() {
        // The click handler matches these literal strings, so renaming an option here means
        // changing its check below as well.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AddFamilyForFacebookActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void appExit() {
        // System.exit(0) kills the whole process, including any other activities in it.
        System.exit(0);
    }

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 0 tags the camera result; the gallery picker uses 1.
        startActivityForResult(intent, 0);
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }
}
