/*
 * Shows the content items of one caption, which arrives in the fragment arguments, and lets the
 * user favourite or share it. On first creation it loads the category picture, asks the server for
 * the caption's contents, and gives the active items, after a spacer item, to a ContentAdapter.
 * The built view is kept and returned again on later calls. Each resume records the caption as
 * read locally, reports it to the server when a user is logged in, and logs screen views. The
 * favourite button switches between add and delete requests and keeps the stored favourites and
 * its own label in step with the server's answer.
 */
package com.zenretra.ilk6yil.dashboard;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.PicassoTrustAll;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.AllContentWrapper;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.core.models.ContentModel;
import com.zenretra.ilk6yil.core.models.FavoriteWrapper;
import com.zenretra.ilk6yil.core.models.IsReadWrapper;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.utilities.ShareDialog;
import com.zenretra.ilk6yil.view.AppAlertDialog;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContentFragment extends BaseFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Small category images keyed by category id, read from shared preferences.
     */
    HashMap<String, String> categoriesImages;
    CircleImageView categoryPic;
    View view;
    RecyclerView my_recycler_view;
    ApiInterface apiInterface;
    CaptionModel caption;
    TextView sharedContent;
    TextView addFavorite;
    LinearLayout back_activity;
    /**
     * Id of the caption being shown. It is set from the arguments and sent with every request
     * here.
     */
    String captionId = "";
    String msg;
    /**
     * Id of this caption's favourite record, or empty when the caption is not a favourite. It is
     * set from the stored favourites and again after a successful add.
     */
    String myFavoriteId;
    String videoId = "";
    ContentAdapter contentAdapter;
    String categoryId = "";
    /**
     * Created when the contents arrive, passed to the adapter for the first video row, and paused
     * in onPause.
     */
    YouTubePlayerSupportFragment youTubePlayerFragment;
    YouTubePlayer youtubePlayer;
    /**
     * Tracks whether the category picture is at full size, so each scale animation starts only
     * when the scroll crosses the threshold.
     */
    private boolean mIsAvatarShown = true;
    /**
     * Scroll percentage at which the category picture shrinks, or grows back.
     */
    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 50;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once. On a later call it is detached from its old parent, since a
        // view can have only one, and returned without reloading the contents.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            return view;
        } else {
            view = inflater.inflate(R.layout.layout_content, container, false);
            mActivity.setToolbar(view, true, false);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


            categoryPic = (CircleImageView) view.findViewById(R.id.categoryPic);
            back_activity = (LinearLayout) view.findViewById(R.id.back_activity);
            addFavorite = (TextView) view.findViewById(R.id.addFavorite);
            sharedContent = (TextView) view.findViewById(R.id.sharedContent);
            addFavorite.setOnClickListener(this);
            sharedContent.setOnClickListener(this);
            // The caption arrives under the key caption. Without arguments, captionId and
            // categoryId keep their empty defaults.
            final Bundle args = getArguments();
            if (args != null) {
                caption = (CaptionModel) args.getSerializable("caption");
                captionId = caption.getID();
                categoryId = caption.getCATEGORYID();
                myFavoriteId = getFavoriteID(captionId);

            }
            // An empty favourite id means the caption is not yet a favourite, so the button offers
            // to add it.
            addFavorite.setText(getString(myFavoriteId.equals("") ? R.string.add_favorite : R.string.delete_favorite));

            categoriesImages = mActivity.sharedPreference.getCategoryImageSmall();
            apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

            // The picture is fetched by the image id stored for this caption's category.
            PicassoTrustAll.getInstance(mActivity).load(ApiClient.BASE_URL + "getBinary.html?id=" +
                    categoriesImages.get(categoryId)).into(categoryPic);

            // Parameters of the content request. Every request in this class starts with the same
            // command, appToken and version entries.
            HashMap<Object, Object> map = new HashMap<>();
            map.put("command", ApiConstant.GET_CONTENT);
            map.put("appToken", ApiConstant.APPTOKEN);
            map.put("version", ApiConstant.VERSION);
            map.put("captionId", captionId);
            my_recycler_view = (RecyclerView) view.findViewById(R.id.my_recycler_view);

            // The picture's shrink-on-scroll is set up only from API 23 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                my_recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }


                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        final int y = recyclerView.computeVerticalScrollOffset();
                        int maxy = recyclerView.computeVerticalScrollExtent();
                        int maxScrollY = recyclerView.computeVerticalScrollRange();
                        // This is the share of the scrollable distance already covered. With range
                        // 3000, visible extent 1000 and offset 1200, it is 1200 * 100 / 2000 = 60,
                        // so the picture shrinks. Scrolling back to offset 600 gives 30, and the
                        // picture grows back.
                        int percentage = (int) (y * 100.0 / (float) (maxScrollY - maxy));
                        if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
                            mIsAvatarShown = false;

                            // Halves the picture over 200 ms. The grow-back below uses the default
                            // duration.
                            categoryPic.animate()
                                    .scaleY(0.5f)
                                    .scaleX(0.5f)
                                    .setDuration(200)
                                    .start();
                        }

                        if (percentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
                            mIsAvatarShown = true;

                            categoryPic.animate()
                                    .scaleY(1f)
                                    .scaleX(1f)
                                    .start();
                        }
                    }


                });

            }
            apiInterface.AllContentWrapper(map)
                    .enqueue(new RequestCallback<>(mActivity, new RequestListener<AllContentWrapper>() {

                        @Override
                        public void onSuccess(AllContentWrapper allContentWrapper) {
                            // The status is compared, ignoring case, with the success value in
                            // ApiConstant.
                            if (allContentWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                                if (!allContentWrapper.getContents().isEmpty()) {
                                    // Position 0 gets a type 0 spacer, so the adapter puts the
                                    // caption header into the first real item, at position 1.
                                    List<ContentModel> list = new ArrayList<>();
                                    ContentModel temp = new ContentModel();
                                    temp.setCONTENTTYPEID("0");
                                    list.add(temp);
                                    for (ContentModel content : allContentWrapper.getContents()) {
                                        // Only items with STATUS 1 are kept, in the server's
                                        // order. If none pass, the list holds only the spacer.
                                        if (content.getSTATUS().equals("1")) {
                                            list.add(content);
                                        }
                                    }
                                    // Each load creates a new player fragment, which the adapter
                                    // hands to the first video row.
                                    youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();

                                    // The caption's own text becomes the adapter's header.
                                    contentAdapter = new ContentAdapter(caption.getCTEXT(), mActivity, list, youTubePlayerFragment);


                                    my_recycler_view.setAdapter(contentAdapter);

                                }
                            } else if (!allContentWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                                // The status detail is a resource name, which
                                // getStringResourceByName turns into the message shown.
                                msg = getStringResourceByName(allContentWrapper.getStatusDetail());
                                AppAlertDialog.showMessage(mActivity, msg);

                            }

                        }

                        @Override
                        public void onFailure(Throwable e) {


                        }
                    }, true));
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // This runs on every resume, so the caption is marked read each time the screen comes
        // back.
        setRead(captionId);
        firebaseTrackScreen(ScreenConstant.ContentDetailScreen);
        // The second event also carries the caption id and text, formatted into the ICERIK_DETAY
        // pattern.
        firebaseTrackScreen(String.format(ScreenConstant.ICERIK_DETAY,caption.getID(),caption.getCTEXT()));


    }

    @Override
    public void onPause() {
        // The player is paused before this fragment pauses, and only when the player is currently
        // resumed.
        if (youTubePlayerFragment != null && youTubePlayerFragment.isResumed())
            youTubePlayerFragment.onPause();

        super.onPause();
    }

    private void setRead(String captionId) {
        // The read state is stored locally first, so it is kept even with no logged-in user. The
        // id is appended on each call, so the stored list can hold it more than once.
        IsReadWrapper isReadWrapper = mActivity.sharedPreference.getIsReadWrapper();
        List<Integer> isRead = isReadWrapper.getIsRead();
        // captionId must be numeric, or parseInt throws NumberFormatException.
        isRead.add(Integer.parseInt(captionId));
        isReadWrapper.setIsRead(isRead);
        mActivity.sharedPreference.setGenericWrapper(isReadWrapper, "isReadWrapper");
        LoginWrapper user_info = mActivity.sharedPreference.getUserInfo();
        // Without a stored login there is no token to send, so only the local record is kept.
        if (user_info == null)
            return;

        showDialog();
        HashMap<Object, Object> params = new HashMap<>();
        try {
            params.put("command", ApiConstant.IS_READ_ADD_COMMAND);
            params.put("appToken", ApiConstant.APPTOKEN);
            params.put("version", ApiConstant.VERSION);
            params.put("captionId", captionId);
            params.put("token", user_info.getUser().getTOKEN());


        } catch (Exception e) {
        }
        ApiInterface apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        // report the caption as read to the server
        apiInterface.getGenericWrapper(params).enqueue(
                new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
                    @Override
                    public void onSuccess(GenericWrapper response) {

                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                }, false));

        dismissDialog();
    }

    private void addHeader() {
        // Builds a header text view from the caption text, in the bold asset font at 15 sp, with
        // 10 pixels of padding on each side.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,  // layout_width
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;


        TextView textView = new TextView(mActivity);
        textView.setLayoutParams(linearParams);
        textView.setText(caption.getCTEXT());
        textView.setPadding(10, 10, 10, 10);
        Typeface custom_font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");
        textView.setTypeface(custom_font);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.colorFamilyHeader));
    }

    private String getFavoriteID(String captionId) {

        // Looks up the stored favourite record for a caption. An empty string means there is none.
        return mSharedPreference.getFavoriteIdByCaptionId(captionId);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.addFavorite) {
            // Favourites are the logged-in user's: with no login stored (as after a session
            // timeout) there is no token to send, so nothing is sent, as in setRead.
            if (mActivity.sharedPreference.getUserInfo() == null)
                return;
            // The choice between delete and add comes from the stored favourites, not from the
            // button label.
            if (!getFavoriteID(captionId).equals(""))
                DeleteFavorite();
            else AddFavorite();
        } else if (view.getId() == R.id.sharedContent) {
            shareContent();
        } else if (view.getId() == R.id.back_activity) {
            // Starts the hosting activity again with the intent it was started with.
            startActivity(mActivity.getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (youTubePlayerFragment != null) {
        }

    }

    private void AddFavorite() {

        // Relies on a stored login for the token, which onClick checks before calling here, and
        // also sends the family id.
        showDialog();
        HashMap<Object, Object> addFavParam = new HashMap<>();
        addFavParam.put("command", ApiConstant.ADD_FAVORITE);
        addFavParam.put("appToken", ApiConstant.APPTOKEN);
        addFavParam.put("version", ApiConstant.VERSION);
        addFavParam.put("captionId", captionId);
        addFavParam.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());
        addFavParam.put("familyId", mActivity.sharedPreference.getUserFamily().getID());


        apiInterface.getAddFavoriteWrapper(addFavParam)
                .enqueue(new RequestCallback<>(mActivity, new RequestListener<FavoriteWrapper>() {

                    @Override
                    public void onSuccess(FavoriteWrapper favoriteWrapper) {
                        if (favoriteWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {


                            msg = getStringResourceByName(favoriteWrapper.getStatusDetail());
                            AppAlertDialog.showMessage(mActivity, msg);

                            UpdateAllWrapper allWrapper = mActivity.sharedPreference.getUpdateAll();
                            // The server returns the new favourite as the first list element. It
                            // is appended to the cached update data, which is saved back under
                            // UpdateAllWrapper.
                            allWrapper.getFavorite().add(favoriteWrapper.getFavorite().get(0));
                            mActivity.sharedPreference.setGenericWrapper(allWrapper, "UpdateAllWrapper");

                            // Kept so that a later delete sends this record's id.
                            myFavoriteId = favoriteWrapper.getFavorite().get(0).getID();
                            addFavorite.setText(getString(R.string.delete_favorite));

                        } else {

                            msg = getStringResourceByName(favoriteWrapper.getStatusDetail());
                            AppAlertDialog.showMessage(mActivity, msg);

                        }
                        // The progress dialog is closed after any answer, success or not, and also
                        // in onFailure below.
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissDialog();
                    }
                }, true));
    }

    private void DeleteFavorite() {
        // Sends myFavoriteId, which holds the record id found at start-up or returned by the last
        // add.
        showDialog();
        HashMap<Object, Object> deleteFavParam = new HashMap<>();
        deleteFavParam.put("command", ApiConstant.DELETE_FAVORITE);
        deleteFavParam.put("appToken", ApiConstant.APPTOKEN);
        deleteFavParam.put("version", ApiConstant.VERSION);
        deleteFavParam.put("favoriteId", myFavoriteId);
        deleteFavParam.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

        apiInterface.getGenericWrapper(deleteFavParam)
                .enqueue(new RequestCallback<>(mActivity, new RequestListener<GenericWrapper>() {
                    @Override
                    public void onSuccess(GenericWrapper genericWrapper) {
                        if (genericWrapper.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {


                            msg = getStringResourceByName(genericWrapper.getStatusDetail());
                            AppAlertDialog.showMessage(mActivity, msg);
                            // The local record is removed by its id and the label switches back to
                            // add.
                            mActivity.sharedPreference.deleteFavorite(myFavoriteId);
                            addFavorite.setText(getString(R.string.add_favorite));

                        } else {

                            msg = getStringResourceByName(genericWrapper.getStatusDetail());
                            AppAlertDialog.showMessage(mActivity, msg);

                        }
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissDialog();

                    }
                }, false));
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    public void shareContent() {
        // Offers a plain-text share of the caption text as subject and a web link containing
        // captionId as body, through the app's own ShareDialog.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, caption.getCTEXT());
        intent.putExtra(Intent.EXTRA_TITLE, "İlk 6 Yıl");
        intent.putExtra(Intent.EXTRA_TEXT, "https://arabic.content-site.example/app/content.jsp?id=" + captionId);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Lists every activity that can handle the send intent. ShareDialog gets this list and the
        // intent to build its choices.
        List<ResolveInfo> resInfos = mActivity.getPackageManager().queryIntentActivities(intent, 0);
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setResolveInfos(resInfos);
        shareDialog.setShareIntent(intent);
        shareDialog.show(getFragmentManager(), "dialog");



    }
}
