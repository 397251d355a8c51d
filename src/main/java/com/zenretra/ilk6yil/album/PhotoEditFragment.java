package com.zenretra.ilk6yil.album;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.activities.AddChildActivity;
import com.zenretra.ilk6yil.core.constant.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the screens that take a photo: choose camera or gallery (asking for the permission
 * first), then crop to the wanted shape. Every pick gets a new file in Pictures/ilk6yil: path is
 * that file and photoUri its shareable URI; the camera writes into it, and the crop result ends
 * up in it.
 */
public class PhotoEditFragment extends BaseFragment {

    public static final int PICK_GALLERY_IMAGE_REQUEST = 1000, PICK_CAMERA_IMAGE_REQUEST = 2000,
            CROP_FROM_CAMERA = 3000;

    public Uri photoUri;
    public String path;

    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.popup_profile_photo);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.transparent)));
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
                // Without the permission the camera opens from onRequestPermissionsResult
                // (code 100) once it is granted.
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
        newPhotoFile();
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cameraIntent, PICK_CAMERA_IMAGE_REQUEST);
    }

    public void pickImageFromGallery() {
        newPhotoFile();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_GALLERY_IMAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The pick the dialog asked for goes on once its permission is granted; a denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == Constant.CAMERA_PERMISSION) pickImageFromCamera();
            else if (requestCode == Constant.GALLERY_PERMISSION) pickImageFromGallery();
        }
    }

    private void requestPermission(String permission, int permCode) {
        // Below API 23 permissions are granted at install, so the check already passes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{permission}, permCode);
        }
    }

    private boolean checkIfAlreadyhavePermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void newPhotoFile() {
        File directory = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/ilk6yil");
        directory.mkdirs();
        String time = new SimpleDateFormat("dd.MM.yyyy_HHmmss", Locale.ENGLISH).format(new Date());
        File file = new File(directory, "IMG_" + time + ".jpg");
        path = file.getAbsolutePath();
        photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
    }

    /**
     * Writes the bitmap into the current photo file (a new one if no pick made one).
     */
    public void bitmapOutput(Bitmap bitmap) throws IOException {
        if (path == null) {
            newPhotoFile();
        }
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * Crops the photo file to the x:y shape (x and y may be the wanted pixel size) and hands the
     * result to onActivityResult as CROP_FROM_CAMERA. A crop app does it when the device has one;
     * otherwise the middle of the picture is cut out here.
     */
    public void startCropImageIntent(int x, int y) {
        if (x <= 0 || y <= 0) {
            x = y = 1;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        if (x > 1 && y > 1) {
            intent.putExtra("outputX", x);
            intent.putExtra("outputY", y);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            startActivityForResult(intent, CROP_FROM_CAMERA);
            return;
        }
        try {
            Bitmap source = AddChildActivity.decodeUri(mActivity, Uri.fromFile(new File(path)), 1024);
            int width = Math.min(source.getWidth(), source.getHeight() * x / y);
            int height = width * y / x;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            if (x > 1 && y > 1) {
                cropped = Bitmap.createScaledBitmap(cropped, x, y, true);
            }
            bitmapOutput(cropped);
            Intent result = new Intent();
            result.putExtra("data", cropped);
            onActivityResult(CROP_FROM_CAMERA, Activity.RESULT_OK, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture at uri, decoded at a reduced size that keeps both sides at least 300 pixels.
     */
    public Bitmap getThumbnail(Uri uri) throws FileNotFoundException {
        return AddChildActivity.decodeUri(mActivity, uri, 300);
    }
}
