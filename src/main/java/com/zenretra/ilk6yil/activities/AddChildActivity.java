/*
 * Runs the screen where a user adds a child: it gathers a name, a birthday from a date picker, a
 * gender, a pre-school flag, an optional photo and, when the cached data lists no family, the
 * user's relation to the child. Taps reach the single onClick, which routes to the photo dialog,
 * the date picker or the two button groups, and these write the shared fields gender, relativeId,
 * isPreschool and selectedEncode. addChild checks those fields and posts them in one request. On
 * success it calls updateAll to refresh the cached data before a dialog leads to the dashboard.
 * The photo path runs through a permission check, the camera or gallery, onActivityResult and
 * bitmapToByteArray, which leaves the Base64 text that addChild sends.
 */
package com.zenretra.ilk6yil.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseActivity;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.Constant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.RelativeModel;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AddChildActivity extends BaseActivity implements View.OnClickListener {

    BaseActivity mActivity;
    ApiInterface apiInterface;
    Button add_child_btn, delete_child_btn;
    CircularImageView add_child_img;
    /**
     * msg carries the server's status text from addChild's reply to the dialog shown after
     * updateAll; gender stays empty until a gender button sets "male" or "female", and relativeId
     * stays empty until a relation is picked.
     */
    String msg = "", gender = "", relativeId = "";
    EditText child_name, birthday;
    TextInputLayout child_nameL, birthdayL;
    android.os.Handler positiveHandler;
    ImageButton girl_btn, boy_btn, mother_btn, father_btn, other_btn;
    android.os.Handler negativeHandler;
    TextView other_text, mother_text, father_text, boy_text, girl_text, addPhtBtn;
    SwitchCompat is_prescholl;
    /**
     * Sent as the isPreSchool value; the switch listener keeps it at "1" when on and "0" when off.
     */
    String isPreschool = "0";
    /**
     * Holds the last picked birthday, so the date picker reopens on it; before any pick it is the
     * current date and time.
     */
    Calendar myCalendar = Calendar.getInstance();
    LinearLayout relative;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        setToolbar(false, getString(R.string.add_child));

        // One service stub serves both the add request and the later refresh in updateAll.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);
        add_child_img = (CircularImageView) findViewById(R.id.add_child_img);
        add_child_btn = (Button) findViewById(R.id.add_child_btn);
        delete_child_btn = (Button) findViewById(R.id.delete_child_btn);
        is_prescholl = (SwitchCompat) findViewById(R.id.is_prescholl);

        girl_btn = (ImageButton) findViewById(R.id.girl_btn);
        boy_btn = (ImageButton) findViewById(R.id.boy_btn);
        child_name = (EditText) findViewById(R.id.child_name);
        birthday = (EditText) findViewById(R.id.birthday);

        relative = (LinearLayout) findViewById(R.id.relative);
        mother_btn = (ImageButton) findViewById(R.id.mother_btn);
        father_btn = (ImageButton) findViewById(R.id.father_btn);
        other_btn = (ImageButton) findViewById(R.id.other_btn);
        other_text = (TextView) findViewById(R.id.other_text);
        mother_text = (TextView) findViewById(R.id.mother_text);
        father_text = (TextView) findViewById(R.id.father_text);

        boy_text = (TextView) findViewById(R.id.boy_text);
        girl_text = (TextView) findViewById(R.id.girl_text);
        addPhtBtn = (TextView) findViewById(R.id.addPhtBtn);

        child_nameL = (TextInputLayout) findViewById(R.id.child_nameL);
        birthdayL = (TextInputLayout) findViewById(R.id.birthdayL);

        add_child_img.setOnClickListener(this);
        add_child_btn.setOnClickListener(this);

        is_prescholl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    isPreschool = "1";
                else
                    isPreschool = "0";
            }
        });
        girl_btn.setOnClickListener(this);
        boy_btn.setOnClickListener(this);

        birthday.setOnFocusChangeListener(onFocusChangeListener);
        birthday.setOnClickListener(this);
        mother_btn.setOnClickListener(this);
        father_btn.setOnClickListener(this);
        other_btn.setOnClickListener(this);
        addPhtBtn.setOnClickListener(this);

        // The relation row is only made visible here when the cached data has no family; addChild
        // then insists on a relation, and it sends a family id only when a family exists.
        if (sharedPreference.getUpdateAll().getFamilys() == null ||
                sharedPreference.getUpdateAll().getFamilys().isEmpty()) {
            relative.setVisibility(View.VISIBLE);
        }
        delete_child_btn.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.AddChildScreen);
    }

    @Override
    public void onClick(View view) {
        // Both the photo text and the picture itself open the same dialog; each gender button
        // recolors both labels so only the chosen one is highlighted, and the relation buttons go
        // through rdButtonR.
        switch (view.getId()) {
            case R.id.addPhtBtn:
                showPhotoDialog();
                break;
            case R.id.add_child_btn:
                addChild();
                break;
            case R.id.add_child_img:
                showPhotoDialog();
                break;
            case R.id.birthday:
                showDatePicker();
                break;
            case R.id.boy_btn:
                girl_text.setTextColor(getResources().getColor(R.color.boykilo_text));
                boy_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                rdButton(view.getId(), "boy");
                break;
            case R.id.father_btn:
                rdButtonR(view.getId(), "father");
                break;
            case R.id.girl_btn:
                rdButton(view.getId(), "girl");
                girl_text.setTextColor(getResources().getColor(R.color.colorPrimary));
                boy_text.setTextColor(getResources().getColor(R.color.boykilo_text));
                break;
            case R.id.mother_btn:
                rdButtonR(view.getId(), "mother");
                break;
            case R.id.other_btn:
                rdButtonR(view.getId(), "other");
                break;
        }
    }

    /**
     * Opening on focus as well as on click means the picker also appears when the field gains
     * focus without a click, such as a first tap on it or moving to it from the keyboard.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.birthday:
                    if (hasFocus)
                        showDatePicker();
                    break;
            }
        }
    };

    /**
     * The picker starts at myCalendar's date and refuses days after today, so a birthday can't lie
     * in the future; the choice comes back through date.
     */
    private void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(new Date().getTime());
        datePicker.show();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing the screen: OK runs appExit, and Cancel's
        // empty handler leaves the form as it was.
        String message = getStringResourceByName("are.you.sure.exit.text");
        positiveHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                appExit();
            }
        };

        negativeHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        AppAlertDialog.showMessage(this, getStringResourceByName("app_name"), message, false, getStringResourceByName("application.button.ok.caption"), getStringResourceByName("application.button.cancel.caption"),
                positiveHandler, negativeHandler);
    }

    /**
     * Writes the picked day into myCalendar and then shows it through updateLabel; the calendar's
     * time of day stays as it was.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Request codes that let onActivityResult tell the gallery and camera results apart; they only
     * need to differ from each other.
     */
    int PICK_GALLERY_IMAGE_REQUEST = 1000, PICK_CAMERA_IMAGE_REQUEST = 2000;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick comes back as a content Uri and is decoded at reduced size by decodeUri,
        // with 300 as the smallest side to keep.
        if (requestCode == PICK_GALLERY_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                selectedBitmap = decodeUri(this, uri, 300);
                // A file that is no picture decodes to null; the photo chosen before stays.
                if (selectedBitmap != null) {
                    add_child_img.setImageBitmap(selectedBitmap);
                    bitmapToByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == PICK_CAMERA_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // The camera intent carries no output file, so the picture comes back as a small
            // bitmap in the "data" extra.
            selectedBitmap = (Bitmap) data.getExtras().get("data");
            selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, new ByteArrayOutputStream());
            add_child_img.setImageBitmap(selectedBitmap);
            bitmapToByteArray();
        }
    }

    // Decodes the image at the largest power-of-two downsampling that keeps both sides at least requiredSize
    public static Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the size into o, with no pixels; with a 2000x1500 picture and
        // 300 the loop goes to 1000x750 and 500x375, stops because 250 is below 300, and ends with
        // scale 4.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        // A picture smaller than twice requiredSize on either side, or one whose size could not be
        // read, keeps scale 1 and decodes in full.
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < requiredSize || height_tmp / 2 < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is opened again because the first pass has read the first one; a scale of 4
        // decodes about one pixel in four along each side.
        return BitmapFactory.decodeStream(c.getContentResolver().openInputStream(uri), null, o2);
    }

    /**
     * The chosen photo is kept three ways: the bitmap shown, its PNG bytes, and those bytes in
     * Base64, the only form addChild sends; all three stay null until a photo is picked.
     */
    byte[] selectedByteArray;
    Bitmap selectedBitmap;
    String selectedEncode;

    /**
     * PNG is lossless, so the quality of 100 has no effect; Base64.DEFAULT breaks the text into
     * lines, and that text goes into the request as profilePicture.
     */
    private void bitmapToByteArray() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        selectedByteArray = stream.toByteArray();
        selectedEncode = Base64.encodeToString(selectedByteArray, Base64.DEFAULT);
    }

    /**
     * Shows a full-width sheet with camera and gallery choices; each choice either starts its
     * picker at once or asks for the permission, whose answer comes back in
     * onRequestPermissionsResult, and the sheet closes either way.
     */
    private void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.popup_profile_photo);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getApplicationContext().getResources().getColor(R.color.transparent)));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();
        LinearLayout layout_gallery = (LinearLayout) dialog.findViewById(R.id.layout_gallery);
        LinearLayout layout_camera = (LinearLayout) dialog.findViewById(R.id.layout_camera);
        layout_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfAlreadyhavePermission(android.Manifest.permission.CAMERA)) {
                    pickImageFromCamera();
                } else {
                    requestPermission(android.Manifest.permission.CAMERA, Constant.CAMERA_PERMISSION);
                }
                dialog.dismiss();
            }
        });
        layout_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfAlreadyhavePermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    pickImageFromGallery();
                } else {
                    requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, Constant.GALLERY_PERMISSION);
                }
                dialog.dismiss();
            }
        });
    }

     public void pickImageFromCamera() {
        // With no output Uri extra the camera returns only a thumbnail in the result's "data"
        // extra, which onActivityResult reads.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, PICK_CAMERA_IMAGE_REQUEST);
    }


    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_GALLERY_IMAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Resumes the flow that showPhotoDialog started when permission was missing: a grant
        // starts the same picker right away, while a denial or an empty result, as when the
        // request is interrupted, does nothing.
        switch (requestCode) {
            case Constant.CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromCamera();
                }
                break;
            case Constant.GALLERY_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageFromGallery();
                }
                break;
        }
    }

    private void requestPermission(String permission, int permCode) {
        // Runtime permission requests exist only from Android 6.0 (API 23); on older versions
        // nothing is asked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, permCode);
        }
    }

    private boolean checkIfAlreadyhavePermission(String permission) {
        int result = ActivityCompat.checkSelfPermission(appCompatActivity, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failing step; the name and birthday
     * checks both run before returning, so both field errors can show at once, while the relation
     * and gender checks show one dialog each.
     */
    public void addChild() {
        String name = child_name.getText().toString();
        boolean controlAll = true;

        // A true result from Utils.editTextIsNotEmpty marks the field as failing, and a passing
        // field has any old error cleared.
        if (Utils.editTextIsNotEmpty(child_name)) {
            child_nameL.setError(getStringResourceByName("cms.addChild.empty.name"));
            controlAll = false;
        } else {
            child_nameL.setError(null);
        }

        if (Utils.editTextIsNotEmpty(birthday)) {
            birthdayL.setError(getStringResourceByName("cms.addChild.empty.birthday"));
            controlAll = false;
        } else {
            birthdayL.setError(null);
        }

        if (controlAll == false)
            return;

        // A relation is needed only when the cached data has no family; with a family present, an
        // empty relativeId still passes.
        if ((sharedPreference.getUpdateAll().getFamilys() != null &&
                !sharedPreference.getUpdateAll().getFamilys().isEmpty()) || !relativeId.isEmpty()) {

        } else {
            AppAlertDialog.showMessage(this, getStringResourceByName("relative.fielt.must"));
            return;
        }

        if (gender.isEmpty()) {
            AppAlertDialog.showMessage(this, getStringResourceByName("cms.addChild.empty.gender"));
            return;
        }
        // The progress dialog opened here is closed in both callbacks of the request.
        progressDialog = ProgressDialog.show(this, "", getStringResourceByName("cms.loading"), true);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.ADD_CHILD_COMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("isPreSchool", isPreschool);
        map.put("gender", gender);
        // The picture fields are sent only when a photo was encoded; the picture name is a fixed
        // string.
        if (selectedEncode != null && !selectedEncode.isEmpty()) {
            map.put("profilePicture", selectedEncode);
            map.put("picName", "deneme.png");
        }
        // familyid comes from the cached user family and is added only under the same condition
        // that let an empty relation pass above.
        if (sharedPreference.getUpdateAll().getFamilys() != null
                && !sharedPreference.getUpdateAll().getFamilys().isEmpty())
            map.put("familyid", sharedPreference.getUserFamily().getID());

        map.put("token", sharedPreference.getUserInfo().getUser().getTOKEN());
        map.put("name", name);
        map.put("relativeId", relativeId);
        // The field holds dd-MM-yyyy text written by updateLabel, which is handed to
        // Utils.dateFormat with that pattern and yyyy-MM-dd.
        map.put("birthDate", Utils.dateFormat(birthday.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));

        // Set before the request starts but used only later, by the success dialog in updateAll,
        // where OK opens the dashboard.
        positiveHandler = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent(AddChildActivity.this, DashBoardActivity.class);
                startActivity(intent);
            }
        };
        apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(appCompatActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper genericWrapper) {
                progressDialog.dismiss();
                // statusDetail is used as a resource name for the text; on a matching status the
                // text is kept in msg and shown only after the refresh, while any other status
                // shows it at once and leaves the form filled for another try.
                if (genericWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    msg = getStringResourceByName(genericWrapper.getStatusDetail());
                    updateAll(sharedPreference.getUserInfo().getUser().getTOKEN());
                } else {
                    msg = getStringResourceByName(genericWrapper.getStatusDetail());
                    AppAlertDialog.showMessage(AddChildActivity.this, msg);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressDialog.dismiss();
            }
        }, true));


    }

    /**
     * System.exit ends the whole process, not just this screen.
     */
    public void appExit() {
        System.exit(0);
    }

    /**
     * Only the gender buttons are cleared before the tapped one is selected, so the pair acts as a
     * radio group; a type other than girl or boy selects the button but leaves gender unchanged.
     */
    public void rdButton(int id, String type) {
        ImageButton imageButton = (ImageButton) findViewById(id);
        clearBtn();
        if (type.equalsIgnoreCase("girl"))
            gender = "female";
        if (type.equalsIgnoreCase("boy"))
            gender = "male";

        imageButton.setSelected(true);
    }

    public void clearBtn() {
        girl_btn.setSelected(false);
        boy_btn.setSelected(false);
    }

    /**
     * Locale.ENGLISH keeps the digits Western whatever the device language, so the text matches
     * the dd-MM-yyyy pattern that addChild passes on.
     */
    private void updateLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        birthday.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Fetches the user's full data again after a child was added and stores it in shared
     * preferences under UpdateAllWrapper, so screens that read that cache, such as onCreate and
     * addChild here, see the latest data; only then is the saved success message shown.
     */
    private void updateAll(String token) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("command", ApiConstant.UPDATEALLCOMMAND);
        map.put("appToken", ApiConstant.APPTOKEN);
        map.put("version", ApiConstant.VERSION);
        map.put("token", token);
        apiInterface.UpdateAll(map).enqueue(new RequestCallback<>(appCompatActivity, new RequestListener<UpdateAllWrapper>() {
            @Override
            public void onSuccess(UpdateAllWrapper updateAllWrapper) {
                if (updateAllWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                    sharedPreference.setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");
                    AppAlertDialog.showMessage(AddChildActivity.this, getStringResourceByName("app_name"), msg, false,
                            getStringResourceByName("application.button.ok.caption"), positiveHandler);
                } else {
                    msg = getStringResourceByName(updateAllWrapper.getStatusDetail());
                    AppAlertDialog.showMessage(AddChildActivity.this, msg);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));
    }

    /**
     * Maps each relation name shown by openSpinner to its ID; it is built again on each opening,
     * and a repeated name keeps the last ID.
     */
    HashMap<String, String> relHmap;

    /**
     * Mother and father set fixed relation IDs at once, while other leaves relativeId as it was
     * until a name is picked in openSpinner's list, since clearBtnR does not reset it; the type tc
     * only toggles the tapped button and touches nothing else.
     */
    public void rdButtonR(int id, String type) {
        ImageButton imageButton = (ImageButton) findViewById(id);
        if (type.equalsIgnoreCase("tc")) {
            if (imageButton.isSelected())
                imageButton.setSelected(false);
            else
                imageButton.setSelected(true);
        } else {
            clearBtnR();
            if (type.equalsIgnoreCase("father")) {
                father_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));
                relativeId = "2";
            }
            if (type.equalsIgnoreCase("mother")) {
                mother_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));
                relativeId = "1";
            }
            if (type.equalsIgnoreCase("other")) {
                other_text.setTextColor(getResources().getColor(R.color.register_select_btn_text));
                openSpinner();
            }
            imageButton.setSelected(true);
        }
    }


    /**
     * Lists the cached relatives other than anne and baba in a dialog; picking one sets relativeId
     * through relHmap and puts the name on the other label.
     */
    public void openSpinner() {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        List<RelativeModel> relativeModels = sharedPreference.getRelativesWrapper().getRelatives();
        // Filled as the names are kept, then cut to their count, whatever the number of "anne"
        // and "baba" entries the list holds.
        String names[] = new String[relativeModels.size()];
        relHmap = new HashMap<>();
        int keptCount = 0;
        // Mother and father have their own buttons, so they are left out of this list
        for (int i = 0; i < relativeModels.size(); i++) {
            if (!relativeModels.get(i).getNAME().equalsIgnoreCase("anne") && !relativeModels.get(i).getNAME().equalsIgnoreCase("baba")) {
                names[keptCount] = relativeModels.get(i).getNAME();
                relHmap.put(relativeModels.get(i).getNAME(), relativeModels.get(i).getID());
                keptCount++;
            }
        }
        String list[] = Arrays.copyOf(names, keptCount);
        bd.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(
                    DialogInterface dialog,
                    int which) {
                dialog.dismiss();
                relativeId = relHmap.get(list[which]);
                // The label keeps the first letter as it is and lowercases the rest, so AUNT shows
                // as Aunt.
                other_text.setText(list[which].substring(0, 1) + list[which].substring(1).toLowerCase());
            }
        });
        bd.show();
    }

    /**
     * Returns all three relation buttons and labels to the unselected look and puts the default
     * text back on the other label, which openSpinner may have replaced with a relative's name.
     */
    public void clearBtnR() {
        mother_btn.setSelected(false);
        father_btn.setSelected(false);
        other_btn.setSelected(false);

        father_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        mother_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        other_text.setTextColor(getResources().getColor(R.color.register_unselect_btn_text));
        other_text.setText(getStringResourceByName("cms.other"));
    }

}
