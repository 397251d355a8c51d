/*
 * Shows one page per stored child and, below it, a two-column grid of the images saved locally for
 * the child on the current page. The pager's current item picks the child id used everywhere: for
 * loading images, for the toolbar action that opens KolajSelectorFragment and for the bundle given
 * to ImageDetailFragment. The add button starts the inherited photo dialog. A gallery or camera
 * result goes to the crop step, and the crop result opens ImageDetailFragment with the inherited
 * path. Tapping a grid cell opens the same fragment by the image's id.
 */
package com.zenretra.ilk6yil.album;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zenretra.ilk6yil.Dao.HelperDao;
import com.zenretra.ilk6yil.Dao.ImageItem;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.AlbumRowAdapter;
import com.zenretra.ilk6yil.adapter.ChildPagerAdapter;
import com.zenretra.ilk6yil.core.constant.Constant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.ChildModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends PhotoEditFragment  implements View.OnClickListener, AlbumRowAdapter.OnClickListener {
     RecyclerView albumItem;
     AlbumRowAdapter albumRowAdapter;
     /**
      * After initView this list is shared with albumRowAdapter, so later reloads must change it in
      * place rather than replace it.
      */
     List<ImageItem> imageItemList = new ArrayList<>();
     ImageButton addItem;
     Bitmap selectedBitmap;
     ViewPager childViewPager;
     ChildPagerAdapter childPagerAdapter;
     List<ChildModel> childModels;
     View view;
     HelperDao db;

     @Override
     public void onResume() {
          super.onResume();
          firebaseTrackScreen(ScreenConstant.GalleryScreen);
     }


     /**
      * Toolbar right-action handler, registered in onCreateView. It needs at least one child,
      * since it reads the child on the current page.
      */
     Handler rightHandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {

               super.handleMessage(msg);
               Bundle bundle = new Bundle();
               bundle.putString("childId", childModels.get(childViewPager.getCurrentItem()).getID());
               replaceFragment(new KolajSelectorFragment(), R.id.content_main, true, bundle);

          }
     };

     @Override
     public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
          // After a grant, the pick that asked for the permission is started again; a denial or an
          // empty result does nothing.
          switch (requestCode) {
               case Constant.CAMERA_PERMISSION:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) pickImageFromCamera();
                    break;
               case Constant.GALLERY_PERMISSION:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) pickImageFromGallery();
                    break;
          }
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

          view  = inflater.inflate(R.layout.album_new_fragment, container, false);
          mActivity.setToolbar(view, true, getString(R.string.add_collage), rightHandler);

          addItem =  (ImageButton)view.findViewById(R.id.addItem);
          albumItem = (RecyclerView)view.findViewById(R.id.albumItem);
          addItem.setOnClickListener(this);

          // initView needs view to be set first, since it finds the pager inside it.
          initView();

          return view;
     }

     public void initView() {

          childViewPager = (ViewPager) view.findViewById(R.id.childPager);
          childModels = mActivity.sharedPreference.getChildList();
          // With no children nothing else is set up: db, the adapter and the page listener stay
          // unset and the grid stays empty.
          if (childModels == null || childModels.isEmpty())
               return;
          childPagerAdapter = new ChildPagerAdapter(mActivity, childModels);
          childViewPager.setAdapter(childPagerAdapter);
          // One more than the page count, so every child page stays in memory.
          childViewPager.setOffscreenPageLimit(childModels.size() + 1);
          childViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpager_margin));

          childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

               public void onPageSelected(int position) {

                    imageItemList.clear();
                    // Refills the list the adapter holds rather than assigning a new one, so
                    // notifyDataSetChanged shows the new child's images. Child IDs must parse as
                    // integers for this lookup.
                    imageItemList.addAll(db.getAllImageItems(Integer.parseInt(childModels.get(childViewPager.getCurrentItem()).getID())));
                    albumRowAdapter.notifyDataSetChanged();

               }

               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               }

               public void onPageScrollStateChanged(int state) {
               }

          });

          db = new HelperDao(mActivity);
          // Assigned before the adapter is built, so from here on the adapter and this field share
          // one list object.
          imageItemList =db.getAllImageItems(Integer.parseInt(childModels.get(childViewPager.getCurrentItem()).getID()));
          albumRowAdapter = new AlbumRowAdapter(mActivity, imageItemList);
          albumRowAdapter.setOnClickCallback(this);
          albumItem.setLayoutManager(new GridLayoutManager(mActivity,2));
          albumItem.setHasFixedSize(true);
          albumItem.setAdapter(albumRowAdapter);
     }

     @Override
     public void onClick(View v) {
          if(v == addItem) {
               showPhotoDialog();
          }
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);

          // Gallery: the picked image is loaded as a bitmap and given to bitmapOutput before
          // cropping; a failed load is only logged.
          if(requestCode == PICK_GALLERY_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null){

               Uri selectedImage = data.getData();
               Bitmap bitmap;
               try {
                    bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), selectedImage);
                    bitmapOutput(bitmap);
                    startCropImageIntent(1, 1);
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }

          // Camera: cropping starts at once, without checking data.
          if(requestCode == PICK_CAMERA_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
               startCropImageIntent(1, 1);
          }

          // resultCode is not checked for the crop. On KITKAT and below the cropped bitmap comes
          // back in the "data" extra when there is one. Otherwise the crop is in path, as on newer
          // versions.
          if(requestCode == CROP_FROM_CAMERA && data != null) {

               try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                         Bundle extras = data.getExtras();
                         selectedBitmap = extras != null ? (Bitmap) extras.getParcelable("data") : null;
                         if (selectedBitmap != null) bitmapOutput(selectedBitmap);
                         startImageDetail();
                    }
                    else startImageDetail();
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
     }

     private void startImageDetail() {

          // path is set by the inherited photo code; with no path nothing opens.
          if (path != null && !path.isEmpty()) {
               Bundle bundle = new Bundle();
               bundle.putString("childId",childModels.get(childViewPager.getCurrentItem()).getID());
               bundle.putString("Imagepath", path);
               bundle.putString("fileType", "pic");
               replaceFragment(new ImageDetailFragment(), R.id.content_main, true, bundle);
          }

     }

     @Override
     public void onClick(int position) {
          Bundle bundle = new Bundle();
          // Only the image id goes in the bundle, as a string, with no childId or path.
          bundle.putString("imageId", ""+imageItemList.get(position).getkeyID());
          bundle.putString("fileType", "pic");
          replaceFragment(new ImageDetailFragment(), R.id.content_main, true, bundle);
     }
}
