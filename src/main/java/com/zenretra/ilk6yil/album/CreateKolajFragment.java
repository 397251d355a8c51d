/*
 * Shows either a collage editor for a child or one saved picture, depending on whether a childId
 * argument is present. In collage mode, kolajId picks one of twelve slot layouts. Tapping a slot
 * makes it the target, sets crop dimensions for it and opens the photo source dialog;
 * onActivityResult then routes gallery or camera results through cropping into that slot. Saving
 * renders the whole collage container to a file under the public Pictures folder and stores a
 * record of it through HelperDao. In picture mode, the record named by imageId is loaded and
 * shown, and the toolbar share action and delete button act on it.
 */
package com.zenretra.ilk6yil.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenretra.ilk6yil.Dao.HelperDao;
import com.zenretra.ilk6yil.Dao.ImageItem;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Photo dialog, crop intents, request codes, photoUri and the loading dialog come from
 * PhotoEditFragment. This fragment is the click listener for the save and delete buttons and for
 * each collage slot.
 */
public class CreateKolajFragment extends PhotoEditFragment implements View.OnClickListener {

    View view;
    ImageView detailImage;
    Button saveBtn, deleteBtn;
    EditText picTitle;
    TextInputLayout picTitleL;
    View kolajView;
    /**
     * Starts as an empty item so save, share and delete always have an object. Picture mode
     * replaces it with the database record; collage mode fills it on save.
     */
    ImageItem imageItem = new ImageItem();
    HelperDao db;
    String imageId, kolajId, fileType,childId;
    LinearLayout kolajLayout;
    /**
     * Layout ids indexed by kolajId minus one. Each onCreateView appends twelve more entries, but
     * the first twelve positions keep the same layouts, so the lookup still hits the right one.
     */
    List<Integer> kolajs = new ArrayList<>();
    Bitmap selectedBitmap;
    Handler positiveHandler, negativeHandler;
    ImageView selectedImageView;
    /**
     * outputX and outputY are the crop size in pixels for the current slot and stay 0 until a slot
     * is tapped. The two measures are in dp: 110 for a normal slot edge and 238 for a long one.
     */
    int outputX = 0, outputY = 0, collageLongerMeasure = 238, collageStandartMeasure = 110;

    ImageView imageView_1k, imageView_2k, imageView_3k, imageView_4k, imageView_5k;


    /**
     * Builds the screen in one of two modes, chosen by the childId argument; without any arguments
     * only the basic views and button listeners are set up.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kolaj_main_fragment, container, false);
        db = new HelperDao(mActivity);
        kolajs.add(R.layout.kolaj1);
        kolajs.add(R.layout.kolaj2);
        kolajs.add(R.layout.kolaj3);
        kolajs.add(R.layout.kolaj4);
        kolajs.add(R.layout.kolaj5);
        kolajs.add(R.layout.kolaj6);
        kolajs.add(R.layout.kolaj7);
        kolajs.add(R.layout.kolaj8);
        kolajs.add(R.layout.kolaj9);
        kolajs.add(R.layout.kolaj10);
        kolajs.add(R.layout.kolaj11);
        kolajs.add(R.layout.kolaj12);
        kolajLayout = view.findViewById(R.id.kolajLayout);

        detailImage = view.findViewById(R.id.detailImage);
        saveBtn = view.findViewById(R.id.saveBtn);
        deleteBtn = view.findViewById(R.id.deleteBtn);
        picTitle = view.findViewById(R.id.picTitle);
        picTitleL = view.findViewById(R.id.picTitleL);
        saveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        Bundle extras = getArguments();
        if (extras != null) {
            childId = extras.getString("childId");
            imageId = extras.getString("imageId");
            kolajId = extras.getString("kolajId");
            fileType = extras.getString("fileType");
            // Collage mode gets a plain toolbar. Picture mode gets a share action whose taps reach
            // rightHandler.
            if (childId != null) {
                mActivity.setToolbar(view, false, getString(R.string.edit_collage));
            } else {
                mActivity.setToolbar(view, false, getString(R.string.edit_collage), getString(R.string.share),rightHandler);
            }
            if (childId != null) {
                deleteBtn.setVisibility(View.GONE);
                LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // kolajId is 1-based, so "1" selects index 0, kolaj1. The inflated layout is added
                // as the only child of kolajLayout.
                kolajView = layoutInflater.inflate(kolajs.get(Integer.parseInt(kolajId) - 1), null);
                kolajLayout.addView(kolajView);

            } else {
                if (imageId != null) {
                    imageItem = db.getImageItem(Long.parseLong(imageId));
                    if (imageItem.getPath() != null) {
                        File file = new File(imageItem.getPath());
                        // The image is only shown when the stored file still exists and fileType
                        // is "pic" in any letter case. It is scaled to fill 350 by 350 pixels and
                        // cropped at the centre.
                        if (file.exists() && fileType.equalsIgnoreCase("pic")) {
                            picTitle.setText(imageItem.getTitle());
                            Picasso
                                .with(mActivity)
                                .load(file)
                                .resize(350, 350)
                                .centerCrop().into(detailImage);

                        }
                    }
                }
            }

        }
        // kolajView is only inflated in collage mode, so these lookups are limited to it.
        if (childId != null && kolajId != null) {
            // Layouts differ in how many slots they have, so ids missing from the chosen layout
            // come back null and get no listener.
            imageView_1k = kolajView.findViewById(R.id.imageView_1k);
            imageView_2k = kolajView.findViewById(R.id.imageView_2k);
            imageView_3k = kolajView.findViewById(R.id.imageView_3k);
            imageView_4k = kolajView.findViewById(R.id.imageView_4k);
            imageView_5k = kolajView.findViewById(R.id.imageView_5k);
            if (imageView_1k != null) {
                imageView_1k.setOnClickListener(this);
            }
            if (imageView_2k != null) {
                this.imageView_2k.setOnClickListener(this);
            }
            if (imageView_3k != null) {
                this.imageView_3k.setOnClickListener(this);
            }
            if(imageView_4k != null) {
                this.imageView_4k.setOnClickListener(this);
            }
            if(imageView_5k != null) {
                this.imageView_5k.setOnClickListener(this);
            }
        }
        return view;
    }

    /**
     * Created as a field initializer, so it exists before onCreateView passes it to the toolbar.
     * Any message it receives starts a share of the current picture.
     */
    Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            share();
        }
    };



    /**
     * Sends the current picture to another app as a JPEG stream. If the file no longer exists,
     * nothing happens.
     */
    private void share() {
        File file = new File(imageItem.getPath());
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "ilk6yıl");
            intent.putExtra(Intent.EXTRA_TITLE, imageItem.getTitle());
            // Lets the receiving app read the content URI given in the stream extra.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager pm = mActivity.getPackageManager();

            pm.queryIntentActivities(intent, 0);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri imageUri = FileProvider.getUriForFile(
                        mActivity.getBaseContext(),
                        mActivity.getApplicationContext()
                                .getPackageName() + ".fileprovider", file);

                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);

            } else {
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

            }
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the collage screen to analytics each time the fragment resumes, not only on
        // first display.
        firebaseTrackScreen(ScreenConstant.CollageScreen);

    }

    /**
     * Routes clicks by comparing the view against the stored button and slot references. A slot
     * that was null matches nothing here.
     */
    @Override
    public void onClick(View view) {
        if (view == saveBtn) {
            // selectedImageView is only set by tapping a collage slot, so in picture mode save
            // always stops at this warning.
            if (selectedImageView == null) {
                Toast.makeText(mActivity, mActivity.getStringResourceByName("cms.add.photo.empty.warning"), Toast.LENGTH_SHORT).show();
                return;
            }
            // A title of only whitespace counts as empty. The 100-character limit is checked on
            // the untrimmed text.
            if (picTitle.getText().toString() == null || picTitle.getText().toString().trim().length() == 0) {
                picTitleL.setError(getStringResourceByName("cms.add.title.empty.warning"));
                return;
            } else if (picTitle.getText().toString().length() > 100) {
                picTitleL.setError(getString(R.string.album_title_lenght));
                return;
            } else {
                picTitleL.setError(null);
            }
            // The progress dialog is dismissed when the output file cannot be opened, or after the
            // record is written.
            showDialog();
            // With the drawing cache enabled, getDrawingCache returns a bitmap of the collage
            // container as currently drawn, including every filled slot.
            kolajLayout.setDrawingCacheEnabled(true);
            Bitmap collage = Bitmap.createBitmap(kolajLayout.getDrawingCache());
            FileOutputStream fos = null;
            File imagePath = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES);
            File storageDirectory = new File(imagePath,"ilk6yil");
            if (!storageDirectory.exists()) {
                storageDirectory.mkdirs();
            }
            // The name holds day, month, year and time to the second. Two saves in the same second
            // get the same name, and opening the stream truncates the earlier file.
            String time = new SimpleDateFormat("dd.MM.yyyy_HHmmss", Locale.getDefault()).format(new Date());
            try {
                fos = new FileOutputStream(storageDirectory.getPath() + File.separator + "IMG_" + time + ".jpg");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                dismissDialog();
                return;
            }

            // PNG is lossless, so the quality value of 10 has no effect on the output.
            collage.compress(Bitmap.CompressFormat.PNG, 10, fos);
            File img = new File(storageDirectory.getPath() + File.separator + "IMG_" + time + ".jpg");
            if (img.exists()) {
                imageItem.setTitle(picTitle.getText().toString());
                imageItem.setPath(img.getAbsolutePath());
                imageItem.setisPicture(1);
                // The new record is tied to the child from the arguments and marked as a picture
                // before it is inserted.
                imageItem.setChildID(Integer.parseInt(childId));
                if(imageItem!=null) {
                    db.createImage(imageItem);
                }
                dismissDialog();
                Toast.makeText(mActivity, getStringResourceByName("cms.save.success"), Toast.LENGTH_SHORT).show();
                // After a successful save the whole fragment back stack is cleared.
                removeAllBackStack();
            }

        } else if (view == deleteBtn) {
            deletePhoto();
        } else if(view == imageView_1k) {
            selectedImageView = imageView_1k;
            getOutputSize(selectedImageView);
            showPhotoDialog();
        } else if (view == imageView_2k) {
            selectedImageView = imageView_2k;
            getOutputSize(selectedImageView);
            showPhotoDialog();
        } else if(view == imageView_3k) {
            selectedImageView = imageView_3k;
            getOutputSize(selectedImageView);
            showPhotoDialog();
        } else if(view == imageView_4k) {
            selectedImageView = imageView_4k;
            getOutputSize(selectedImageView);
            showPhotoDialog();
        } else if(view == imageView_5k) {
            selectedImageView = imageView_5k;
            getOutputSize(selectedImageView);
            showPhotoDialog();
        }
    }

    /**
     * Sets outputX and outputY for slot v of the current layout, using the 110 dp and 238 dp
     * measures. For example, layout 1 slot 1 gets 110 by 238 dp, and layout 7 slot 1 gets 238 by
     * 238 dp. Layouts 3 and 4 use 110 by 110 for every slot. A slot not listed for its layout,
     * such as slot 4 or 5, keeps the size from the previous call, or 0 if none.
     */
    public void getOutputSize(View v) {
        if (kolajId.equalsIgnoreCase("1")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_3k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("2")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_3k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("3")) {
            outputX = convertDpToPixel(collageStandartMeasure);
            outputY = convertDpToPixel(collageStandartMeasure);
        } else if (kolajId.equalsIgnoreCase("4")) {
            outputX = convertDpToPixel(collageStandartMeasure);
            outputY = convertDpToPixel(collageStandartMeasure);
        } else if (kolajId.equalsIgnoreCase("5")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_3k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("6")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_3k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("7")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("8")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("9")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("10")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("11")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageLongerMeasure);
                outputY = convertDpToPixel(collageStandartMeasure);
            }
        } else if (kolajId.equalsIgnoreCase("12")) {
            if(v == imageView_1k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            } else if(v == imageView_2k) {
                outputX = convertDpToPixel(collageStandartMeasure);
                outputY = convertDpToPixel(collageLongerMeasure);
            }
        }

    }

    /**
     * Converts dp to pixels by scaling with densityDpi over the baseline of 160 and truncating.
     * For example, 110 dp at 420 dpi is 110 × 2.625 = 288.75, returned as 288.
     */
    public int convertDpToPixel(float dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int)(dp * (metrics.densityDpi / 160f));
        return px;
    }


    /**
     * Handles three results in sequence. A gallery pick or camera capture both go on to the crop
     * activity with the current slot's size, and the crop result is then shown in the selected
     * slot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_GALLERY_IMAGE_REQUEST && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // The gallery image is decoded in full from the returned content URI and passed to
                // bitmapOutput before cropping starts. A decode failure is only logged, and no
                // crop is started.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                bitmapOutput(bitmap);
                startCropImageIntent(outputX,outputY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A camera capture is not decoded here. Cropping starts straight away with the size
        // computed when the slot was tapped.
        if (requestCode == PICK_CAMERA_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            startCropImageIntent(outputX,outputY);
        }

        // On API 19 and below the crop result arrives as a Bitmap in the "data" extra, or, without
        // it, is read back from photoUri like on later versions. Any exception is only logged, and
        // the slot keeps its previous image.
        if (requestCode == CROP_FROM_CAMERA && data != null) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    Bundle bundle = data.getExtras();
                    selectedBitmap = bundle != null ? (Bitmap) bundle.getParcelable("data") : null;
                    if (selectedBitmap != null) bitmapOutput(selectedBitmap);
                    else selectedBitmap = getThumbnail(photoUri);
                    selectedImageView.setImageBitmap(selectedBitmap);
                } else {
                    selectedBitmap = getThumbnail(photoUri);
                    selectedImageView.setImageBitmap(selectedBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Asks for confirmation before deleting. The confirm handler removes the record by imageItem's
     * key and goes back; the cancel handler does nothing, so the dialog just closes.
     */
    private void deletePhoto() {
        positiveHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                db.deleteImageItem(imageItem.getkeyID());
                mActivity.onBackPressed();
            }
        };

        negativeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };
        AppAlertDialog.showMessage(
                mActivity,
                mActivity.getStringResourceByName("cms.confirmation"),
                mActivity.getStringResourceByName("cms.photo.delete.warning"),
                true,
                mActivity.getStringResourceByName("cms.delete"),
                mActivity.getStringResourceByName("application.button.cancel.caption"),
                positiveHandler, negativeHandler);
    }

}
