/*
 * Lists the captions whose ids are stored as the user's favorites, reading the ids from shared
 * preferences and loading the captions through db.getCaptionsByIdList into one captionModels list
 * that the row adapter keeps for the fragment's life. onCreate fills the list, onCreateView builds
 * the adapter and the no-data text over it, and onResume fills it again in place and adds newly
 * read ids. A row tap opens ContentFragment. A long press offers deletion; once confirmed, it asks
 * the server to delete the favorite, and on a success status it removes the favorite from shared
 * preferences and reloads the list.
 */
package com.zenretra.ilk6yil.dashboard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretra.ilk6yil.BaseFragment;
import com.zenretra.ilk6yil.Dao.CaptionDao;
import com.zenretra.ilk6yil.R;
import com.zenretra.ilk6yil.adapter.AllInfoRowAdapter;
import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.api.ApiClient;
import com.zenretra.ilk6yil.core.api.ApiInterface;
import com.zenretra.ilk6yil.core.api.RequestCallback;
import com.zenretra.ilk6yil.core.api.RequestListener;
import com.zenretra.ilk6yil.core.constant.ApiConstant;
import com.zenretra.ilk6yil.core.constant.ScreenConstant;
import com.zenretra.ilk6yil.core.models.CaptionModel;
import com.zenretra.ilk6yil.core.models.FavoriteModel;
import com.zenretra.ilk6yil.view.AppAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFavoriteFragment extends BaseFragment implements View.OnClickListener, AllInfoRowAdapter.OnClickListener, AllInfoRowAdapter.OnLongClickListener {

    RecyclerView recyclerView;
    AllInfoRowAdapter allInfoRowAdapter;
    LinearLayoutManager linearLayoutManager;
    View view;
    CaptionDao db;
    List<Integer> isRead = new ArrayList<>();
    /**
     * The map instance given to the adapter; ids are added to it, and the map itself is never
     * reassigned.
     */
    HashMap<Integer, String> read = new HashMap<>();
    /**
     * Created with the field and never reassigned, since the adapter holds this instance; each
     * reload clears it and adds to it.
     */
    List<CaptionModel> captionModels = new ArrayList<>();
    ApiInterface apiInterface;
    Handler negativeHandler;
    Handler positiveHandler;
    TextView noDataText;
    List<FavoriteModel> favoriteModels;


    @Override
    public void onResume() {
        super.onResume();
        firebaseTrackScreen(ScreenConstant.FavoritesScreen);
        favoriteModels = mActivity.sharedPreference.getMyFavorireCaptionId();
        // Refill the one list the adapter holds instead of replacing it
        List<CaptionModel> captions = db.getCaptionsByIdList(favoriteModels);
        captionModels.clear();
        if (captions != null)
            captionModels.addAll(captions);
        noDataText.setVisibility(captionModels.isEmpty() ? View.VISIBLE : View.GONE);
        // Articles read since the view was built are dimmed as well.
        for (Integer id : mActivity.sharedPreference.getIsReadWrapper().getIsRead()) read.put(id, "a");
        allInfoRowAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists. Any exception is swallowed, so captionModels may stay empty,
        // and onCreateView then shows the no-data text. onResume refills this same list.
        try {
            db = new CaptionDao(mActivity);
            favoriteModels = mActivity.sharedPreference.getMyFavorireCaptionId();
            captionModels.clear();
            captionModels.addAll(db.getCaptionsByIdList(favoriteModels));
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built the first time is returned as it is, so the setup below runs once per
        // instance.
        if (view != null)
            return view;

        view = inflater.inflate(R.layout.my_favorite, container, false);
        mActivity.setToolbar(view, true, true);
        noDataText = view.findViewById(R.id.noDataText);
        // The client built here is used only by the delete request in onLongClick.
        apiInterface = ApiClient.getApiClient().create(ApiInterface.class);

        recyclerView = view.findViewById(R.id.captionList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setHasFixedSize(true);
        Typeface font = Typeface.createFromAsset(mActivity.getAssets(), "fonts/LatoTR-Bold.ttf");
        isRead.clear();
        isRead = mActivity.sharedPreference.getIsReadWrapper().getIsRead();
        read.clear();
        if (captionModels == null || captionModels.isEmpty())
            noDataText.setVisibility(View.VISIBLE);
        else
            noDataText.setVisibility(View.GONE);

        for (int i = 0; i < isRead.size(); i++)
            read.put(isRead.get(i), "a");

        // Passes an empty string where LastAddedContent passes a child's birth date, since this
        // list does not belong to one child.
        allInfoRowAdapter = new AllInfoRowAdapter(mActivity, false, captionModels, font, mActivity.sharedPreference.getCategoryImage(), read, "");
        recyclerView.setAdapter(allInfoRowAdapter);
        allInfoRowAdapter.setOnClickCallback(this);
        allInfoRowAdapter.setOnLongClickCallback(this);
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public void onClick(int position) {
        Bundle args = new Bundle();
        // Opens the tapped caption; no selectedBottomBar value is added, unlike in
        // LastAddedContent.
        args.putSerializable("caption", captionModels.get(position));
        replaceFragment(new ContentFragment(), R.id.content_main, true, args);
    }

    @Override
    public void onLongClick(int position, String captionId) {

        // Built again on each long press so it holds this row's captionId; AppAlertDialog gets it
        // as the confirm handler, and its handleMessage sends the delete request.
        positiveHandler = new Handler() {
            public void handleMessage(Message msg) {

                HashMap<Object, Object> map = new HashMap<>();
                map.put("command", ApiConstant.DELETE_FAVORITE);
                map.put("appToken", ApiConstant.APPTOKEN);
                map.put("version", ApiConstant.VERSION);
                // The server request names the favorite by the id stored with this caption in
                // shared preferences, together with the user's token.
                map.put("favoriteId", mActivity.sharedPreference.getFavoriteIdByCaptionId(captionId));
                map.put("token", mActivity.sharedPreference.getUserInfo().getUser().getTOKEN());

                RequestListener<GenericWrapper> genericWrapperRequestListener = new RequestListener<GenericWrapper>() {
                    @Override
                    public void onSuccess(GenericWrapper response) {
                        // Only a status equal, ignoring case, to ApiConstant.STATUS counts as
                        // done; the local record is deleted first so that the reloaded id list no
                        // longer holds it.
                        if (response.getStatus().equalsIgnoreCase(ApiConstant.STATUS)) {
                            mActivity.sharedPreference.deleteFavoriteByCaptionId(captionId);
                            favoriteModels = mActivity.sharedPreference.getMyFavorireCaptionId();
                            captionModels.clear();
                            captionModels.addAll(db.getCaptionsByIdList(favoriteModels));
                            allInfoRowAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(captionModels.isEmpty() ? View.VISIBLE : View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                };
                apiInterface.getGenericWrapper(map).enqueue(new RequestCallback<>(mActivity, genericWrapperRequestListener, false));
            }

        };
        // The cancel handler does nothing, so cancelling only closes the dialog.
        negativeHandler = new Handler() {
            public void handleMessage(Message msg) {

            }

        };

        // The menu is anchored to the pressed row's view, found by its layout position.
        PopupMenu popupMenu = new PopupMenu(mActivity, recyclerView.findViewHolderForLayoutPosition(position).itemView);
        popupMenu.inflate(R.layout.favorite_option_menu);
        // The title from the menu resource is replaced by the localized delete text.
        popupMenu.getMenu().getItem(0).setTitle(getStringResourceByName("favorite_option_menu_delete_favorite_text"));
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.deleteFavorite){
                    AppAlertDialog.showMessage(mActivity, mActivity.getStringResourceByName("cms.confirmation"),
                            mActivity.getStringResourceByName("cms.favorite.delete.warning"),
                            true, mActivity.getStringResourceByName("cms.delete"),
                            mActivity.getStringResourceByName("application.button.cancel.caption"),
                            positiveHandler, negativeHandler);
                }
                // Returns false for every item, including after the dialog is shown.
                return false;
            }
        });
        popupMenu.show();
    }

}
