/*
 * Shows one album picture with a title field and save and delete buttons. onCreateView picks the
 * mode from the arguments: a non-null "imageId" loads the stored ImageItem from HelperDao and puts
 * a share action on the toolbar; otherwise a new ImageItem is filled from "Imagepath", "childId"
 * and "fileType", and delete is hidden. Saving checks the title, then creates or updates by the
 * same imageId test. Both saving and a confirmed delete end with a back press.
 */
package com.zenretra.ilk6yil.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.Dao.HelperDao;
import com.zenretra.ilk6yil.Dao.ImageItem;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Titles and stores an album image. With "childId" and "Imagepath" the picture is new and saving
 * adds it to that child's album; with "imageId" a stored image is shown, and its title can be
 * changed, or it can be deleted or shared.
 */
public class ImageDetailFragment extends BaseFragment implements View.OnClickListener {

    View view;
    ImageView detailImage;
    Button saveBtn, deleteBtn;
    EditText picTitle;
    TextInputLayout picTitleL;
    HelperDao db;
    /**
     * Starts as an empty item so the new-picture path can fill it in; the stored-image path
     * replaces it with the one read from the database.
     */
    ImageItem imageItem = new ImageItem();
    /**
     * Null means a new picture; onClick tests it again to choose between createImage and
     * updateImage.
     */
    String imageId;
    Handler positiveHandler, negativeHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.kolaj_main_fragment, container, false);
        db = new HelperDao(mActivity);
        detailImage = (ImageView) view.findViewById(R.id.detailImage);
        saveBtn = (Button) view.findViewById(R.id.saveBtn);
        deleteBtn = (Button) view.findViewById(R.id.deleteBtn);
        picTitle = (EditText) view.findViewById(R.id.picTitle);
        picTitleL = (TextInputLayout) view.findViewById(R.id.picTitleL);
        saveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        Bundle extras = getArguments();
        imageId = extras.getString("imageId");
        if (imageId != null) {
            // The id arrives as a string; a non-numeric value makes Long.parseLong throw
            // NumberFormatException here.
            imageItem = db.getImageItem(Long.parseLong(imageId));
            picTitle.setText(imageItem.getTitle());
            mActivity.setToolbar(view, false, getString(R.string.reside_album), getString(R.string.share), rightHandler);
        } else {
            imageItem.setPath(extras.getString("Imagepath"));
            // Integer.parseInt throws NumberFormatException when "childId" is missing or not a
            // number.
            imageItem.setChildID(Integer.parseInt(extras.getString("childId")));
            // A "fileType" of "pic" in any letter case gives 1; any other value, or none, gives 0.
            imageItem.setisPicture("pic".equalsIgnoreCase(extras.getString("fileType")) ? 1 : 0);
            // Only a stored image can be deleted.
            deleteBtn.setVisibility(View.GONE);
            mActivity.setToolbar(view, false, getString(R.string.reside_album));
        }
        // With no path the image view stays empty. Otherwise the file is resized to 350 by 350 and
        // centre-cropped, so the preview is square whatever the photo's shape.
        if (imageItem.getPath() != null) {
            Picasso.with(mActivity).load(new File(imageItem.getPath())).resize(350, 350).centerCrop().into(detailImage);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.MediaDetailsScreen);
    }

    /**
     * Passed to the toolbar only in stored-image mode; any message it receives starts share(). As
     * a field it already exists when onCreateView hands it over.
     */
    Handler rightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            share();
        }
    };

    /**
     * Does nothing if the file is gone. From API 24 (N) the file goes out as a FileProvider
     * content URI under the package name plus ".fileprovider", with read permission granted; below
     * that a plain file URI is used.
     */
    private void share() {
        File file = new File(imageItem.getPath());
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "ilk6yıl");
            intent.putExtra(Intent.EXTRA_TITLE, imageItem.getTitle());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveBtn) {
            String title = picTitle.getText().toString();
            // A title that is empty or only spaces is rejected. The length limit then counts the
            // untrimmed text, so 101 characters fail, and the title is stored as typed, spaces
            // included.
            if (title.trim().length() == 0) {
                picTitleL.setError(getStringResourceByName("cms.add.title.empty.warning"));
                return;
            } else if (title.length() > 100) {
                picTitleL.setError(getString(R.string.album_title_lenght));
                return;
            }
            // Clears any earlier error before saving.
            picTitleL.setError(null);
            imageItem.setTitle(title);
            if (imageId == null) {
                db.createImage(imageItem);
            } else {
                db.updateImage(imageItem);
            }
            Toast.makeText(mActivity, getStringResourceByName("cms.save.success"), Toast.LENGTH_SHORT).show();
            // Leaves this screen once the save is done.
            mActivity.onBackPressed();
        } else if (v == deleteBtn) {
            // Built on each delete tap. Confirming deletes the row by its key ID and goes back;
            // the negative handler does nothing, so cancelling leaves the image and the screen as
            // they are.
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
            AppAlertDialog.showMessage(mActivity,
                    getStringResourceByName("cms.confirmation"),
                    getStringResourceByName("cms.photo.delete.warning"),
                    true,
                    getStringResourceByName("cms.delete"),
                    getStringResourceByName("application.button.cancel.caption"),
                    positiveHandler, negativeHandler);
        }
    }
}
