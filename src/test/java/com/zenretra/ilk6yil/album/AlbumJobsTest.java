/*
 * Exercises the album section through the real dashboard: tests log in a child through
 * AppTestCase, seed the HelperDao database or the file system directly, then drive AlbumFragment,
 * ImageDetailFragment and CreateKolajFragment by clicks. Picker activities are never launched; the
 * request the app started for a result is taken from the shadow activity and answered with a
 * picture the test wrote itself. Permission requests are answered the same way, by granting in the
 * shadow application and calling onRequestPermissionsResult by hand. Outcomes are checked in the
 * fragment shown in content_main, the grid titles, and the rows and files the store holds.
 */
package com.zenretra.ilk6yil.album;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretra.ilk6yil.AppTestCase;
import com.zenretra.ilk6yil.Dao.HelperDao;
import com.zenretra.ilk6yil.Dao.ImageItem;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.SharedPreference;
import com.zenretra.ilk6yil.activities.DashBoardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album jobs from the side menu: browse a child's images, add a photo from the gallery or the
 * camera (the pickers answered by their result, the crop done by the app), build and save a
 * collage, view, share and delete a stored image.
 */
public class AlbumJobsTest extends AppTestCase {

    /**
     * Assigned by openAlbum; pick, answerGallery, save and shown all use it, so openAlbum must run
     * first in each test.
     */
    private DashBoardActivity dashboard;
    /**
     * Built on the same Robolectric application the fragments use, so rows written here appear in
     * the grid and rows saved by the app can be counted here.
     */
    private final HelperDao store = new HelperDao(RuntimeEnvironment.getApplication());

    /** Opens the dashboard and the album from the side menu. */
    private AlbumFragment openAlbum() throws Exception {
        // The album item is found by its menu title anywhere in the decor view and clicked through
        // its parent, without opening the side menu first.
        dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((View) find(dashboard.getWindow().getDecorView(), dashboard.getString(R.string.reside_album)).getParent()).performClick();
        return (AlbumFragment) shown();
    }

    private Fragment shown() throws Exception {
        // The always-true condition makes waitFor a bare settling step before content_main is
        // read.
        waitFor(() -> true);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** The titles the album grid shows, in order. */
    private List<String> gridTitles() throws Exception {
        // Titles are read from the children of albumItem in child order, so the list follows the
        // on-screen order.
        ViewGroup grid = shown().getView().findViewById(R.id.albumItem);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.albumPicName)).getText().toString());
        return titles;
    }

    /** A w x h picture the test writes. */
    private static File picture(File dir, int w, int h) throws Exception {
        // mkdirs creates the folder if needed, and createTempFile gives each picture a unique
        // name, so several pictures can share one folder. PNG ignores the quality value of 100.
        dir.mkdirs();
        File file = File.createTempFile("pic", ".png", dir);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The file a FileProvider URI of the app stands for (res/xml/file_paths.xml). */
    private static File shared(Uri uri) {
        // Only URIs of the app's fileprovider with the external root are accepted; the path after
        // /external/ is resolved under external storage, e.g. /external/Pictures/a.png maps to
        // Pictures/a.png there.
        assertEquals("com.zenretra.ilk6yil.fileprovider", uri.getAuthority());
        assertEquals("external", uri.getPathSegments().get(0));
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    private int childId() {
        // The first child in the stored child list; its id is stored as text and parsed here, so
        // childId() + 1 names a different child.
        return Integer.parseInt(SharedPreference.getInstance(RuntimeEnvironment.getApplication()).getChildList().get(0).getID());
    }

    /** Taps camera or gallery in the photo dialog the fragment shows and returns the picker's request. */
    private ShadowActivity.IntentForResult pick(int choice) {
        // The photo dialog is taken as the latest dialog, so this must run right after the click
        // that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        // Returns null when the tap asked for a permission instead of starting a picker, as in the
        // collage test.
        return shadowOf(dashboard).getNextStartedActivityForResult();
    }

    private void answerGallery(ShadowActivity.IntentForResult request, File picture) throws Exception {
        // The gallery is expected behind a chooser; the result answers the chooser's own intent
        // with a file URI of the picture.
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        shadowOf(dashboard).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private void save(String title) {
        // The page is looked up fresh on each call, because the fragment in content_main can
        // change between saves.
        View page = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_main).getView();
        ((EditText) page.findViewById(R.id.picTitle)).setText(title);
        page.findViewById(R.id.saveBtn).performClick();
    }

    @Test
    public void browseShowsTheChildsImagesNewestFirst() throws Exception {
        loggedInWithChild("album-browse@example.com", "Ada");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String title : new String[]{"older", "newer"}) {
            ImageItem item = new ImageItem();
            item.setTitle(title);
            item.setPath(picture(dir, 40, 40).getAbsolutePath());
            item.setisPicture(1);
            item.setChildID(childId());
            long id = store.createImage(item);
            // create_date is overwritten after the insert, so the order depends on these stamps,
            // not on insert time; older gets the earlier stamp and the grid must list newer first.
            store.getWritableDatabase().execSQL("UPDATE images SET create_date = ? WHERE id = ?",
                    new Object[]{title.equals("older") ? "2023-01-02 10:00:00" : "2024-05-06 10:00:00", id});
        }
        // A row for a different child id, with no path, must not show up in the grid.
        ImageItem other = new ImageItem();
        other.setTitle("another child's");
        other.setChildID(childId() + 1);
        store.createImage(other);

        openAlbum();
        assertNotNull(find(shown().getView(), "Ada"));
        assertEquals(Arrays.asList("newer", "older"), gridTitles());
    }

    @Test
    public void albumOpensWithNoChild() throws Exception {
        // No login happens here, so no child exists; the album must still open and show an empty
        // grid.
        openAlbum();
        assertEquals(0, gridTitles().size());
    }

    @Test
    public void addPhotoFromGallery() throws Exception {
        loggedInWithChild("album-gallery@example.com", "Ada");
        // Storage read is granted up front, so tapping gallery starts the picker directly with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openAlbum().getView().findViewById(R.id.addItem).performClick();
        answerGallery(pick(R.id.layout_gallery), picture(RuntimeEnvironment.getApplication().getFilesDir(), 80, 60));

        // A picked picture leads to the detail page, where it must be titled before it is stored.
        assertTrue(shown() instanceof ImageDetailFragment);
        save("First steps");
        assertTrue(shown() instanceof AlbumFragment);
        assertEquals(Arrays.asList("First steps"), gridTitles());
        ImageItem stored = store.getAllImageItems(childId()).get(0);
        assertTrue(new File(stored.getPath()).exists());
    }

    @Test
    public void cameraAsksPermissionAndTitleMustBeGivenAndShort() throws Exception {
        loggedInWithChild("album-camera@example.com", "Ada");
        openAlbum().getView().findViewById(R.id.addItem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_camera).performClick();
        // Camera is not granted yet, so the tap must request it; the grant is then simulated and
        // the result delivered with the request code the app chose.
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult camera = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app chose where the camera writes; the test plays the camera by moving its own 60x80
        // picture to that FileProvider path before returning RESULT_OK with no data.
        assertTrue(picture(dashboard.getFilesDir(), 60, 80).renameTo(shared(output)));
        shadowOf(dashboard).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ImageDetailFragment detail = (ImageDetailFragment) shown();
        TextInputLayout titleLayout = detail.getView().findViewById(R.id.picTitleL);
        // A title of only spaces counts as empty and must set the empty warning on the
        // TextInputLayout.
        save("  ");
        assertEquals(dashboard.getStringResourceByName("cms.add.title.empty.warning"), titleLayout.getError());
        // new char[101] starts as NUL characters that are replaced by 'a', so a 101-character
        // title must be rejected as too long.
        save(new String(new char[101]).replace('\0', 'a'));
        assertEquals(dashboard.getString(R.string.album_title_lenght), titleLayout.getError());
        // Neither failed save leaves the page or writes a row.
        assertSame(detail, shown());
        assertEquals(0, store.getAllImageItems(childId()).size());
    }

    @Test
    public void buildAndSaveCollage() throws Exception {
        loggedInWithChild("album-collage@example.com", "Ada");
        View album = openAlbum().getView();
        find(album, dashboard.getString(R.string.add_collage)).performClick();
        ViewGroup layouts = shown().getView().findViewById(R.id.kolajGrid);
        // Twelve collage layouts are offered; child 1 of the first cell is clicked to choose a
        // layout.
        assertEquals(12, layouts.getChildCount());
        ((ViewGroup) layouts.getChildAt(0)).getChildAt(1).performClick();

        CreateKolajFragment collage = (CreateKolajFragment) shown();
        ImageView slot = collage.getView().findViewById(R.id.imageView_1k);
        save("Summer");
        // Saving with an empty slot shows the missing-photo toast and stays on the page.
        assertEquals(dashboard.getStringResourceByName("cms.add.photo.empty.warning"), ShadowToast.getTextOfLatestToast());
        slot.performClick();
        pick(R.id.layout_gallery);   // storage is asked for first; the picker opens once it is allowed
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        answerGallery(shadowOf(dashboard).getNextStartedActivityForResult(), picture(dashboard.getFilesDir(), 400, 400));
        Bitmap filled = ((android.graphics.drawable.BitmapDrawable) slot.getDrawable()).getBitmap();
        // The 400x400 picture must come back shaped like the slot, width over height 110/238,
        // about 0.462, within 0.01.
        assertEquals(110f / 238, (float) filled.getWidth() / filled.getHeight(), 0.01);

        save("Summer");
        assertEquals(dashboard.getStringResourceByName("cms.save.success"), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AlbumFragment);
        assertEquals(Arrays.asList("Summer"), gridTitles());
        // A file of non-zero length shows the collage bitmap was actually written.
        assertTrue(new File(store.getAllImageItems(childId()).get(0).getPath()).length() > 0);
    }

    @Test
    public void collageThatCannotBeWrittenLeavesNoProgressShown() throws Exception {
        loggedInWithChild("album-collage-unwritable@example.com", "Ada");
        find(openAlbum().getView(), dashboard.getString(R.string.add_collage)).performClick();
        ((ViewGroup) ((ViewGroup) shown().getView().findViewById(R.id.kolajGrid)).getChildAt(0)).getChildAt(1).performClick();
        CreateKolajFragment collage = (CreateKolajFragment) shown();
        collage.getView().findViewById(R.id.imageView_1k).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // A file where the collage folder should be, so the picture cannot be written.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ilk6yil");
        folder.getParentFile().mkdirs();
        // createNewFile only succeeds if nothing existed at that path, so the collage folder is
        // taken by a plain file.
        assertTrue(folder.createNewFile());

        save("Summer");
        // The dialog shown last must not be left open after the save.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The collage page stays and no row is stored.
        assertSame(collage, shown());
        assertEquals(0, store.getAllImageItems(childId()).size());
    }

    @Test
    public void viewShareAndDeleteAfterConfirmation() throws Exception {
        loggedInWithChild("album-view@example.com", "Ada");
        ImageItem item = new ImageItem();
        item.setTitle("Birthday");
        // The picture sits under external Pictures/ilk6yil, so the share URI can be mapped back to
        // it through shared().
        File file = picture(new File(Environment.getExternalStorageDirectory(), "Pictures/ilk6yil"), 50, 50);
        item.setPath(file.getAbsolutePath());
        item.setisPicture(1);
        item.setChildID(childId());
        store.createImage(item);
        ViewGroup grid = openAlbum().getView().findViewById(R.id.albumItem);
        grid.getChildAt(0).performClick();

        View detail = shown().getView();
        assertEquals("Birthday", ((EditText) detail.findViewById(R.id.picTitle)).getText().toString());
        find(detail, dashboard.getString(R.string.share)).performClick();
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream must be a FileProvider URI that resolves to the stored file.
        assertEquals(file, shared((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)));

        detail.findViewById(R.id.deleteBtn).performClick();
        // Delete asks first; the confirm dialog is awaited and its message compared with the CMS
        // warning text.
        AlertDialog confirm = waitForDialog();
        assertEquals(dashboard.getStringResourceByName("cms.photo.delete.warning"),
                shadowOf(confirm).getMessage().toString());
        // Negative keeps the page and the row; positive then deletes the row and returns to an
        // empty album grid.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(shown() instanceof ImageDetailFragment);
        assertEquals(1, store.getAllImageItems(childId()).size());
        detail.findViewById(R.id.deleteBtn).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shown() instanceof AlbumFragment);
        assertEquals(0, store.getAllImageItems(childId()).size());
        assertEquals(0, gridTitles().size());
    }
}
