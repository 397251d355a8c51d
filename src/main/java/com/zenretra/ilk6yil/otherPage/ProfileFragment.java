/*
 * Lets the signed-in user edit name, surname, profession, birth date and profile photo, and change
 * the password; each change is sent to the API as a command map. The fields are prefilled from the
 * login info stored in sharedPreference. The birth date is shown as dd-MM-yyyy and turned into
 * yyyy-MM-dd for requests and storage. A photo picked from the gallery or camera goes through a
 * 1:1 crop and is kept as a Base64 PNG until updateProfile sends it. After a successful profile
 * update the same non-empty fields are written back into the stored login info.
 */
package com.zenretra.ilk6yil.otherPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.album.PhotoEditFragment;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.PicassoTrustAll;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.loginmodel.UserModel;
import com.zenretra.ilk6yil.core.models.ProfessionModel;
import com.zenretra.ilk6yil.utilities.Utils;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class ProfileFragment extends PhotoEditFragment implements  View.OnClickListener {

    View view;
    EditText profileName, profileSurname, profileProfession,profilebirhtDate,oldPass,newPass,newPassAgain;
    CircularImageView userProfileImage;
    Button btn_update_profile,btn_update_pass;
    TextView addUserPhotoBtn;
    /**
     * selectedBitmap, selectedByteArray and selectedEncode are set together by bitmapToByteArray
     * after a crop result; until then selectedEncode is null and no picture is sent.
     */
    Bitmap selectedBitmap;
    String selectedEncode;
    byte[] selectedByteArray;
    ApiInterface apiInterface;
    /**
     * Seeds the date picker and holds the picked date. It starts at the current date, not the
     * stored birth date, so the picker opens on today until the user picks a date.
     */
    Calendar myCalendar =  Calendar.getInstance();
    /**
     * An empty value means no profession was picked in this screen, and updateProfile then leaves
     * professionId out of the request and out of the stored user.
     */
    String professionsId="";
    LoginWrapper loginWrapper;

    /**
     * Copies the picked year, month (0-based, as Calendar uses) and day into myCalendar, then
     * updateLabel writes the new date into the field.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    /**
     * Focusing the birth date or profession field, for example by moving from the previous field,
     * opens the picker or the profession list in place of the keyboard; taps go through onClick
     * too.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {

            if (view == profilebirhtDate && hasFocus) {
                closeKeyboard();
                new DatePickerDialog(mActivity, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }

            if (view == profileProfession && hasFocus) {
                closeKeyboard();
                openSpinner();
            }

        }
    };


    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.ProfileScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned again.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }
        view = inflater.inflate(R.layout.profile_fragment, container, false);
        mActivity.setToolbar(view,true,true);
        profilebirhtDate = (EditText) view.findViewById(R.id.profilebirhtDate);
        profileName = (EditText) view.findViewById(R.id.profileName);
        profileSurname = (EditText) view.findViewById(R.id.profileSurname);
        profileProfession = (EditText) view.findViewById(R.id.profileProfession);
        oldPass = (EditText) view.findViewById(R.id.oldPass);
        newPassAgain = (EditText) view.findViewById(R.id.newPassAgain);
        newPass = (EditText) view.findViewById(R.id.newPass);
        userProfileImage = (CircularImageView) view.findViewById(R.id.userProfileImage);
        btn_update_profile = (Button) view.findViewById(R.id.btn_update_profile);
        btn_update_pass = (Button) view.findViewById(R.id.btn_update_pass);
        addUserPhotoBtn = (TextView) view.findViewById(R.id.addUserPhotoBtn);
        apiInterface =  ApiClient.getApiClient().create(ApiInterface.class);
        profileName.setText(mActivity.sharedPreference.getUserInfo().getUser().getNAME());
        profileSurname.setText(mActivity.sharedPreference.getUserInfo().getUser().getSURNAME());
        // The stored profile keeps only PROFESSIONID, so the displayed name is looked up through
        // sharedPreference.
        profileProfession.setText(mActivity.sharedPreference.getProfessionName(mActivity.sharedPreference.getUserInfo().getUser().getPROFESSIONID()));
        // Stored as yyyy-MM-dd and shown as dd-MM-yyyy, so 1990-04-15 appears as 15-04-1990.
        profilebirhtDate.setText(Utils.dateFormat(mActivity.sharedPreference.getUserInfo().getUser().getBIRTHDATE(), "yyyy-MM-dd", "dd-MM-yyyy"));
        loginWrapper = mActivity.sharedPreference.getUserInfo();
        btn_update_profile.setOnClickListener(this);
        userProfileImage.setOnClickListener(this);
        profilebirhtDate.setOnClickListener(this);
        profilebirhtDate.setOnFocusChangeListener(onFocusChangeListener);
        profileProfession.setOnClickListener(this);
        profileProfession.setOnFocusChangeListener(onFocusChangeListener);
        addUserPhotoBtn.setOnClickListener(this);
        btn_update_pass.setOnClickListener(this);
        // The picture is requested only when the stored id is non-empty. The URL is BASE_URL +
        // "getBinary.html?id=" + id, and the add-photo drawable is shown while loading and on
        // error.
        if (mActivity.sharedPreference.getLoginUser().getPROFILEPICTURE() != null && mActivity.sharedPreference.getLoginUser().getPROFILEPICTURE().length() > 0) {
            PicassoTrustAll.getInstance(mActivity).load(ApiClient.BASE_URL + "getBinary.html?id=" + mActivity.sharedPreference.getLoginUser().getPROFILEPICTURE()).placeholder(R.drawable.add_child_add_photo).error(R.drawable.add_child_add_photo).into(userProfileImage);
        }
        return view;
    }

    /**
     * Locale.ENGLISH keeps ASCII digits on any device, and the pattern must match the dd-MM-yyyy
     * that updateProfile parses.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);
        profilebirhtDate.setText(sdf.format(myCalendar.getTime()));
    }

    @Override
    public void onClick(View view) {

        if (view == profileProfession){
            openSpinner();
        }else if (view == userProfileImage || view == addUserPhotoBtn) {
            showPhotoDialog();
        }else if (view == btn_update_profile){
            updateProfile();
        }else if (view == btn_update_pass){
            updatePass();
        }else if (view == profilebirhtDate){
            new DatePickerDialog(mActivity, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * A gallery pick is read into a bitmap, passed to bitmapOutput and sent to a 1:1 crop. A
     * camera result goes straight to the crop. The crop result then becomes the selected picture.
     * An exception is only printed, so the earlier selection stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_GALLERY_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), filePath);
                bitmapOutput(bitmap);
                startCropImageIntent(1, 1);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        if (requestCode == PICK_CAMERA_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {

            startCropImageIntent(1, 1);
        }


        // On KitKat and below the cropped bitmap comes in the "data" extra; on newer versions it
        // is read back from photoUri through getThumbnail.
        if (requestCode == CROP_FROM_CAMERA && data != null) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    Bundle extras = data.getExtras();
                    selectedBitmap = extras.getParcelable("data");
                    userProfileImage.setImageBitmap(selectedBitmap);
                    bitmapToByteArray();
                } else {
                    selectedBitmap = getThumbnail(photoUri);
                    userProfileImage.setImageBitmap(selectedBitmap);
                    bitmapToByteArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks the output
     * into lines, and that string is what updateProfile sends as profilePicture.
     */
    private void bitmapToByteArray() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        selectedByteArray = stream.toByteArray();
        selectedEncode = Base64.encodeToString(selectedByteArray, Base64.DEFAULT);
    }

    /**
     * Builds the list shown in the dialog. Names equal to "anne" or "baba", ignoring case, are
     * skipped, and each kept name is mapped to its ID. For [ANNE, DOKTOR, BABA, MUHENDIS], j ends
     * at 2 and the dialog shows DOKTOR and MUHENDIS. If a name appears twice it is listed twice,
     * but the map keeps only the ID of the last one.
     */
    public void openSpinner() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        List<ProfessionModel> professionList = mActivity.sharedPreference.getProfessions().getProfessions();
        final String[] professionNames = new String[professionList.size()];
        final HashMap professionIds = new HashMap();
        int j = 0;
        for (int i = 0; i < professionList.size(); i++) {
            if (!professionList.get(i).getNAME().equalsIgnoreCase("anne") && !professionList.get(i).getNAME().equalsIgnoreCase("baba")) {
                professionNames[j] = professionList.get(i).getNAME();
                professionIds.put(professionList.get(i).getNAME(), professionList.get(i).getID());
                j++;
            }

        }
        // only the filled entries, skipped professions leave no empty slots
        final String[] shownNames = Arrays.copyOf(professionNames, j);
        builder.setItems(shownNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                professionsId = (String) professionIds.get(shownNames[which]);
                // Keeps the first character and lowercases the rest, so "DOKTOR" is shown as
                // "Doktor"; only professionsId, not this text, goes into the request.
                profileProfession.setText(shownNames[which].substring(0, 1) + shownNames[which].substring(1).toLowerCase());
            }
        });
        builder.show();
    }

    /**
     * Adds to the request only the fields that have a value. requestVal records whether any did;
     * when none did, a toast is shown and no request is made.
     */
    private void updateProfile() {

        boolean requestVal = false;

        HashMap<Object, Object> requestMap = new HashMap<Object, Object>();
        requestMap.put("command", ApiConstant.UPDATE_USER_PROFILE);
        requestMap.put("appToken", ApiConstant.APPTOKEN);
        requestMap.put("version", ApiConstant.VERSION);
        requestMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        if (selectedEncode != null && !selectedEncode.isEmpty()) {
            requestMap.put("profilePicture", selectedEncode);
            requestMap.put("picName", "picture.jpg");
            requestVal = true;
        }

        if (!profileName.getText().toString().isEmpty()){
            requestMap.put("name", profileName.getText().toString());
            requestVal = true;
        }
        if (!profileSurname.getText().toString().isEmpty()){
            requestMap.put("surname", profileSurname.getText().toString());
            requestVal = true;
        }
        if (!professionsId.isEmpty()){
            requestMap.put("professionId", professionsId);
            requestVal = true;
        }
        if (!profilebirhtDate.getText().toString().isEmpty()){
            // Converts the displayed dd-MM-yyyy back to yyyy-MM-dd, so 15-04-1990 is sent as
            // 1990-04-15.
            requestMap.put("birthDate", Utils.dateFormat(profilebirhtDate.getText().toString(),"dd-MM-yyyy","yyyy-MM-dd"));
            requestVal = true;
        }

        if (!requestVal){
            Toast.makeText(mActivity,getStringResourceByName("cms.profile.update"),Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog opened here is closed in both onSuccess and onFailure.
        showDialog();
        Call<GenericWrapper>
                profileCall = apiInterface.getGenericWrapper(requestMap);
        profileCall.enqueue(new RequestCallback<GenericWrapper>(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper response) {
                // The message comes from the resource named by statusDetailMessage and is shown
                // before the status check, so a rejected update shows it too.
                AppAlertDialog.showMessage(mActivity,mActivity.getStringResourceByName(response.getStatusDetailMessage()));
                dismissDialog();
                if(response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)){
                    // Applies the same non-empty fields and the same date conversion as the
                    // request, so the stored user matches what was sent. It then saves the wrapper
                    // and calls updateAllBase.
                    UserModel userModel = loginWrapper.getUser();
                    if (!profilebirhtDate.getText().toString().isEmpty())
                        userModel.setBIRTHDATE(Utils.dateFormat(profilebirhtDate.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"));
                    if (!profileName.getText().toString().isEmpty())
                        userModel.setNAME(profileName.getText().toString());
                    if (!profileSurname.getText().toString().isEmpty())
                        userModel.setSURNAME(profileSurname.getText().toString());
                    if (!professionsId.isEmpty())
                        userModel.setPROFESSIONID(professionsId);
                    loginWrapper.setUser(userModel);
                    mActivity.sharedPreference.setUserInfo(loginWrapper);
                    updateAllBase();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));

    }

    /**
     * Checks the old password, the new password and the repeat, in that order, after trimming; the
     * first empty one shows its own message and stops. A mismatch stops it the same way, and only
     * then is the request built.
     */
    private void updatePass(){


        String oldPassword = oldPass.getText().toString().trim();
        String newPasswordAgain = newPassAgain.getText().toString().trim();
        String newPassword = newPass.getText().toString().trim();

        if (oldPassword == null || oldPassword.length() == 0){
            AppAlertDialog.showMessage(mActivity,getStringResourceByName("cms.profile.password"));
            return;
        }

        if (newPassword == null || newPassword.length() == 0){
            AppAlertDialog.showMessage(mActivity,getStringResourceByName("cms.profile.newpassword"));
            return;
        }

        if (newPasswordAgain == null || newPasswordAgain.length() == 0){
            AppAlertDialog.showMessage(mActivity,getStringResourceByName("cms.profile.newPasswordAgain"));
            return;
        }

        // The comparison is case-sensitive on the trimmed values, so "abc " and "abc" count as
        // equal.
        if (!newPassword.equals(newPasswordAgain)){
            AppAlertDialog.showMessage(mActivity,getStringResourceByName("cms.profile.dontmatch.password"));
            return;
        }

        showDialog();
        HashMap<Object, Object> requestMap = new HashMap<Object, Object>();
        requestMap.put("command", ApiConstant.UPDATE_USER_PASS);
        requestMap.put("appToken", ApiConstant.APPTOKEN);
        requestMap.put("version", ApiConstant.VERSION);
        requestMap.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        // Both passwords go through Utils.md5 before they are put into the request map.
        requestMap.put("password", Utils.md5(oldPassword));
        requestMap.put("newPassword", Utils.md5(newPassword));
        Call<GenericWrapper>
                passCall = apiInterface.getGenericWrapper(requestMap);
        passCall.enqueue(new RequestCallback<GenericWrapper>(mActivity, new RequestListener<GenericWrapper>() {
            @Override
            public void onSuccess(GenericWrapper response) {
                // The server's message is shown whether or not the change was accepted; the
                // password fields are left as they were.
                AppAlertDialog.showMessage(mActivity,mActivity.getStringResourceByName(response.getStatusDetailMessage()));
                dismissDialog();
            }
            @Override
            public void onFailure(Throwable t) {
                dismissDialog();
            }
        }, true));

    }
}
