/*
 * Stores the app's settings and cached server data in one private SharedPreferences file: simple
 * flags and strings under fixed keys, and model objects turned into JSON with Gson. Most lookups
 * read the JSON under "UpdateAllWrapper", parse it again on every call and search its lists, with
 * nothing held in memory, so each call sees the latest stored text. The delete methods parse that
 * wrapper, remove one entry and write the whole object back through setGenericWrapper. The family
 * and user lookups compare against the ID in getUserInfo, so they expect login JSON to be stored
 * first.
 */
package com.zenretra.ilk6yil;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenretra.ilk6yil.core.balancemodel.BalanceWrapper;
import com.zenretra.ilk6yil.core.loginmodel.LoginWrapper;
import com.zenretra.ilk6yil.core.models.CategoriesModel;
import com.zenretra.ilk6yil.core.models.ChildLineModel;
import com.zenretra.ilk6yil.core.models.ChildModel;
import com.zenretra.ilk6yil.core.models.EventModel;
import com.zenretra.ilk6yil.core.models.FamilyMemberModel;
import com.zenretra.ilk6yil.core.models.FamilyModel;
import com.zenretra.ilk6yil.core.models.FavoriteModel;
import com.zenretra.ilk6yil.core.models.IsReadWrapper;
import com.zenretra.ilk6yil.core.models.ProfessionModel;
import com.zenretra.ilk6yil.core.models.ProfessionWrapper;
import com.zenretra.ilk6yil.core.models.RelativeWrapper;
import com.zenretra.ilk6yil.core.models.UpdateAllWrapper;
import com.zenretra.ilk6yil.core.models.UserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shared Preferences managing class.
 */
public class SharedPreference {

    /**
     * Only the constructor uses this field in this class, to open the preferences file.
     */
    Context context;
    /**
     * Backing store for every getter here; all keys live in this one named file.
     */
    SharedPreferences preference;
    /**
     * One editor shared by every setter; each setter commits or applies right after its put, so
     * edits never wait between calls.
     */
    SharedPreferences.Editor editor;
    /**
     * Lazily created instance returned by getInstance; the public constructor still allows
     * separate objects, and those read and write the same named file.
     */
    private static SharedPreference sharedPreference;

    /**
     * Opens the file in MODE_PRIVATE, so only this app's user ID can read it, and creates the
     * editor once for all later writes.
     */
    public SharedPreference(Context context) {
        this.context = context;
        preference = this.context.getSharedPreferences("acevAr", Context.MODE_PRIVATE);
        editor = preference.edit();
    }

    /**
     * The first call creates the instance with that call's context; later calls ignore their
     * argument and return the same object.
     */
    public static SharedPreference getInstance(Context context) {
        if (sharedPreference == null) {
            sharedPreference = new SharedPreference(context);
        }
        return sharedPreference;
    }

    /**
     * Removes every key, including login and cached update data, so all getters fall back to their
     * defaults; commit writes to disk before returning.
     */
    public void clearSharedPreference() {
        editor.clear().commit();
    }

    public void setFirstOpenApp(boolean isFirstOpenApp) {
        editor.putBoolean("isFirstOpenApp", isFirstOpenApp).commit();
    }

    /**
     * Defaults to true when never written, so a fresh install reports a first open until false is
     * stored.
     */
    public boolean isFirstOpenApp() {
        return preference.getBoolean("isFirstOpenApp", true);
    }

    public void setFirstOpenAppforPush(boolean isFirstOpenApp) {
        editor.putBoolean("isFirstOpenAppPush", isFirstOpenApp).commit();
    }

    /**
     * Kept under its own key, so the push first-open state changes apart from the general
     * first-open flag.
     */
    public boolean isFirstOpenAppforPush() {
        return preference.getBoolean("isFirstOpenAppPush", true);
    }

    public String getLanguage() {
        // Null when no language was saved, leaving the fallback to the caller.
        return preference.getString("language", null);
    }

    public void setLanguage(String language) {
        editor.putString("language", language).commit();
    }

    /**
     * The non-Old pair reads and writes key "oldPushkey" while the Old pair uses "pushkey"; both
     * return an empty string when unset.
     */
    public String getFirebasePushKey() {
        return preference.getString("oldPushkey", "");
    }

    public void setFirebasePushKey(String firebasePushKey) {
        editor.putString("oldPushkey", firebasePushKey).commit();
    }

    public String getOldFirebasePushKey() {
        return preference.getString("pushkey", "");
    }

    public void setOldFirebasePushKey(String firebasePushKey) {
        editor.putString("pushkey", firebasePushKey).commit();
    }

    /**
     * Both last-push getters return an empty string, not null, when nothing was stored.
     */
    public String getLastPushCoptionId() {
        return preference.getString("coptionId", "");
    }

    public void setLastPushCoptionId(String captionId) {
        editor.putString("coptionId", captionId).commit();
    }

    public String getLastPushId() {
        return preference.getString("pushId", "");
    }

    public void setLastPushId(String pushId) {
        editor.putString("pushId", pushId).commit();
    }

    public void setIsFirstShowCovidBanner(boolean isFirstShowCovidBanner) {
        editor.putBoolean("isFirstShowCovidBanner", isFirstShowCovidBanner).commit();
    }

    /**
     * Defaults to true, so the banner counts as not yet shown until false is stored.
     */
    public Boolean isFirstShowCovidBanner() {
        return preference.getBoolean("isFirstShowCovidBanner", true);
    }

    /**
     * Writes under any key the caller passes; a key also used by another method here is
     * overwritten with this plain string.
     */
    public void saveString(String key, String value) {
        editor.putString(key, value).commit();
    }

    public String getString(String key) {
        // Null when the key is absent.
        return preference.getString(key, null);
    }


    /**
     * Returns a fixed fallback string in the same timestamp layout when none is stored, so callers
     * never get null.
     */
    public String getCaptionTimestamp() {
        String dbValue = preference.getString("CaptionTimestamp", null);
        if (dbValue == null)
            return "2010-06-21 22:41:26";
        return dbValue;
    }

    public void setCaptionTimestamp(String timestamp) {
        editor.putString("CaptionTimestamp", timestamp).commit();
    }

    public void setLocalPushStatus(boolean localPushStatus) {
        editor.putBoolean("localPushStatus", localPushStatus).commit();
    }

    /**
     * Defaults to true when never set; the catch returns false if the key holds a non-boolean,
     * because getBoolean then throws ClassCastException.
     */
    public boolean getLocalPushStatus() {
        try {
            boolean localPushStatus = preference.getBoolean("localPushStatus", true);
            return localPushStatus;
        } catch (Exception e) {
        }
        return false;
    }

    public void setLocalPushDate(String mLocalPushDate) {
        editor.putString("localPushDate", mLocalPushDate).commit();
    }

    public String getLocalPushDate() {
        // Defaults to "10:00" when unset, and a stored value comes back unchanged with no format
        // check.
        String dbValue = preference.getString("localPushDate", "10:00");
        if (dbValue == null)
            return null;
        return dbValue;
    }

    public void clearPushDate() {
        // The value read here is discarded and the stored push date stays as it was.
        getLocalPushDate();
        // Removes only the login JSON, with apply, so the write to disk happens in the background.
        editor.remove("loginWrapper").apply();
    }

    public void clearCache() {
        // Turns local push off with a synchronous commit, then removes stored login info with
        // apply; getUserInfo returns null after this.
        setLocalPushStatus(false);
        editor.remove("loginWrapper").apply();
    }

    public void setLocalCalendarStatus(boolean localCalendarStatus) {
        editor.putBoolean("localCalendarStatus", localCalendarStatus).commit();
    }

    /**
     * Same pattern as getLocalPushStatus: true when unset, false when the stored value is not a
     * boolean.
     */
    public boolean getLocalCalendarStatus() {
        try {
            boolean localCalendarStatus = preference.getBoolean("localCalendarStatus", true);
            return localCalendarStatus;
        } catch (Exception e) {
        }
        return false;
    }

    public void setUsrImg(String usrImg) {
        editor.putString("usrImg", usrImg).commit();
    }

    public String getUsrImg() {
        String usrImg = preference.getString("usrImg", null);
        if (usrImg == null)
            return null;
        return usrImg;
    }

    /**
     * Returns "0" when no value is stored, so callers always get a string.
     */
    public String getDb() {
        String dbValue = preference.getString("DB", null);
        if (dbValue == null)
            return "0";
        return dbValue;
    }

    /**
     * Maps each category ID to its large image from the cached update data. Null when nothing is
     * cached, an empty map when the category list is empty. Example: categories [{ID "3",
     * IMAGELARGE "a.png"}, {ID "7", IMAGELARGE "b.png"}] give {"3"="a.png", "7"="b.png"}; a
     * repeated ID keeps the later entry's image.
     */
    public HashMap<String, String> getCategoryImage() {
        String json = preference.getString("UpdateAllWrapper", null);
        HashMap<String, String> categoryImages = new HashMap<>();
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            // Parses the whole cached JSON again on each call; nothing is kept between calls.
            UpdateAllWrapper updateAllWrapper = gson.fromJson(json, type);
            if (!updateAllWrapper.getCategories().isEmpty()) {
                for (int i = 0; i < updateAllWrapper.getCategories().size(); i++) {
                    CategoriesModel categoriesModel = updateAllWrapper.getCategories().get(i);
                    categoryImages.put(categoriesModel.getID(), categoriesModel.getIMAGELARGE());
                }
            } else {
                return new HashMap<>();
            }
            return categoryImages;
        }
    }

    /**
     * Same walk as getCategoryImage, but each value is the category's small image.
     */
    public HashMap<String, String> getCategoryImageSmall() {
        String json = preference.getString("UpdateAllWrapper", null);
        HashMap<String, String> categoryImages = new HashMap<>();
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            UpdateAllWrapper updateAllWrapper = gson.fromJson(json, type);
            if (!updateAllWrapper.getCategories().isEmpty()) {
                for (int i = 0; i < updateAllWrapper.getCategories().size(); i++) {
                    CategoriesModel categoriesModel = updateAllWrapper.getCategories().get(i);
                    categoryImages.put(categoriesModel.getID(), categoriesModel.getIMAGESMALL());
                }
            } else {
                return new HashMap<>();
            }

            return categoryImages;
        }
    }

    public void setDb(String db) {
        editor.putString("DB", db).commit();
    }

    public void setAllChangesLastRequestDate(String date) {
        editor.putString("allChangesLastRequestDate", date).commit();
    }

    /**
     * Returns a fixed default string when no request date was stored.
     */
    public String getAllChangesLastRequestDate() {
        return preference.getString("allChangesLastRequestDate", "1900-01-01 00:01");
    }

    /**
     * Null when no balance JSON is stored; setGenericWrapper with key "balanceWrapper" writes an
     * object this method can read back.
     */
    public BalanceWrapper getBalance() {
        String json = preference.getString("balanceWrapper", null);
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<BalanceWrapper>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }


    /**
     * A null argument stores null, which SharedPreferences treats as removing the key, so
     * getUserInfo then returns null.
     */
    public void setUserInfo(LoginWrapper loginWrapperModel) {
        String json = null;
        if (loginWrapperModel != null) {
            Gson gson = new Gson();
            json = gson.toJson(loginWrapperModel);
        }
        editor.putString("loginWrapper", json).commit();
    }


    /**
     * A null argument is serialized by Gson as the text "null", which getRelativesWrapper parses
     * back to null.
     */
    public void setRelativesWrapper(RelativeWrapper relativesWrapper) {
        Gson gson = new Gson();
        String json = gson.toJson(relativesWrapper);
        editor.putString("relativeWrapper", json).commit();
    }

    public RelativeWrapper getRelativesWrapper() {
        String json = preference.getString("relativeWrapper", null);
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<RelativeWrapper>() {
            }.getType();
            RelativeWrapper relativeWrapper = gson.fromJson(json, type);
            return relativeWrapper;
        }
    }

    /**
     * Overwrites the whole profession list that getProfessionName and getProfessions read.
     */
    public void setProfessionWrapper(ProfessionWrapper professionWrapper) {
        Gson gson = new Gson();
        String json = gson.toJson(professionWrapper);
        editor.putString("professionWrapper", json).commit();
    }

    /**
     * Serializes any object under the caller's key and replaces the old value; the delete methods
     * use it to write the edited update wrapper back.
     */
    public void setGenericWrapper(Object object, String key) {
        Gson gson = new Gson();
        String json = gson.toJson(object);
        editor.putString(key, json).commit();
    }


    /**
     * Null when no login JSON is stored, for example after clearCache or clearPushDate.
     */
    public LoginWrapper getUserInfo() {
        LoginWrapper loginWrapper;
        String json = preference.getString("loginWrapper", null);
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<LoginWrapper>() {
            }.getType();
            loginWrapper = gson.fromJson(json, type);
            return loginWrapper;
        }
    }


    /**
     * Full parse of the cached update data; null if it was never stored.
     */
    public UpdateAllWrapper getUpdateAll() {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    /**
     * Returns the events whose day equals the given date. The part of EVENTDATE before the first
     * space is parsed as "yyyy-MM-dd" in the default time zone, which gives midnight, and
     * compareTo needs an exact match, so the argument must also be midnight. An EVENTDATE with no
     * space makes substring throw StringIndexOutOfBoundsException, and a day that doesn't fit the
     * pattern throws ParseException to the caller.
     */
    public List<EventModel> getEventByDate(Date date) throws ParseException {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            UpdateAllWrapper updateAllWrapper = gson.fromJson(json, type);
            List<EventModel> list = new ArrayList<>();
            for (EventModel eventModel : updateAllWrapper.getEvents()) {
                String eventDay = eventModel.getEVENTDATE();
                eventDay = eventDay.substring(0, eventDay.indexOf(" "));
                if (date.compareTo(new SimpleDateFormat("yyyy-MM-dd").parse(eventDay)) == 0) {
                    list.add(eventModel);
                }
            }
            return list;
        }
    }

    /**
     * Picks the current user's family in three passes: a family the user created, then the family
     * of the member entry for that user, then the first member's family. In each loop the last
     * match wins. Null when nothing is cached or the member list is empty.
     */
    public FamilyModel getUserFamily() {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        UpdateAllWrapper updateAllWrapper = gson.fromJson(json, type);
        List<FamilyMemberModel> familyMemberModels = updateAllWrapper.getFamilyMember();
        FamilyModel myFamilyModel = null;
        for (int i = 0; i < familyMemberModels.size(); i++) {
            if (familyMemberModels.get(i).getFamily() != null) {
                // Compares the creator ID with the logged-in user's ID, ignoring case; this needs
                // stored login JSON.
                if (familyMemberModels.get(i).getFamily().getCREATORID().equalsIgnoreCase(getUserInfo().getUser().getID()))
                    myFamilyModel = familyMemberModels.get(i).getFamily();
            }
        }

        // Reached only when no family in the member list was created by this user.
        if (myFamilyModel == null) {
            for (int i = 0; i < familyMemberModels.size(); i++) {
                if (familyMemberModels.get(i).getUser().getID().equalsIgnoreCase(getUserInfo().getUser().getID()))
                    myFamilyModel = familyMemberModels.get(i).getFamily();
            }
        }

        // Last resort; the catch absorbs the IndexOutOfBoundsException from an empty list and
        // leaves the result null.
        if (myFamilyModel == null) {
            try {
                myFamilyModel = familyMemberModels.get(0).getFamily();
            } catch (Exception e) {
            }
        }
        return myFamilyModel;
    }

    /**
     * True only when a member entry for this family ID, matched ignoring case, belongs to the
     * logged-in user and its role's ISADMIN is exactly "1" (case ignored). False when nothing is
     * cached or no entry qualifies.
     */
    public boolean getUserFamily(String familyID) {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return false;
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            UpdateAllWrapper updateAllWrapper = gson.fromJson(json, type);
            List<FamilyMemberModel> familyMemberModels = updateAllWrapper.getFamilyMember();
            boolean isExist = false;
            for (int i = 0; i < familyMemberModels.size(); i++) {
                if (familyMemberModels.get(i).getFamily() != null && familyMemberModels.get(i).getFamily().getID().equalsIgnoreCase(familyID)) {
                    if (familyMemberModels.get(i).getUser().getID().equalsIgnoreCase(getUserInfo().getUser().getID())) {
                        if (familyMemberModels.get(i).getRole().getISADMIN().equalsIgnoreCase("1"))
                            isExist = true;
                    }
                }
            }
            return isExist;
        }
    }

    /**
     * Finds the logged-in user's own UserModel among the family members by ID, ignoring case; the
     * last match wins. Null when nothing is cached or no member matches.
     */
    public UserModel getLoginUser() {

        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        UpdateAllWrapper updateAllWrapper = gson.fromJson(json, type);
        List<FamilyMemberModel> familyMemberModels = updateAllWrapper.getFamilyMember();
        UserModel myUserModel = null;
        for (int i = 0; i < familyMemberModels.size(); i++) {
            if (familyMemberModels.get(i).getUser() != null) {
                if (familyMemberModels.get(i).getUser().getID().equalsIgnoreCase(getUserInfo().getUser().getID()))
                    myUserModel = familyMemberModels.get(i).getUser();
            }
        }

        if (myUserModel == null) {
            for (int i = 0; i < familyMemberModels.size(); i++) {
                if (familyMemberModels.get(i).getUser() != null && familyMemberModels.get(i).getUser().getID().equalsIgnoreCase(getUserInfo().getUser().getID()))
                    myUserModel = familyMemberModels.get(i).getUser();
            }
        }
        return myUserModel;
    }

    /**
     * Returns the name of the first stored profession whose ID matches, ignoring case. An empty
     * string when no list is stored or nothing matches.
     */
    public String getProfessionName(String professionID) {
        String json = preference.getString("professionWrapper", null);
        if (json == null)
            return "";
        else {
            Gson gson = new Gson();
            Type type = new TypeToken<ProfessionWrapper>() {
            }.getType();
            ProfessionWrapper professionWrapper = gson.fromJson(json, type);
            List<ProfessionModel> list = professionWrapper.getProfessions();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getID().equalsIgnoreCase(professionID))
                    return list.get(i).getNAME();
            }
            return "";
        }
    }


    /**
     * Null when no profession list is stored.
     */
    public ProfessionWrapper getProfessions() {
        String json = preference.getString("professionWrapper", null);
        if (json == null)
            return null;
        else {
            Gson gson = new Gson();
            Type type = new TypeToken<ProfessionWrapper>() {
            }.getType();
            ProfessionWrapper professionWrapper = gson.fromJson(json, type);
            return professionWrapper;
        }
    }


    /**
     * Searches the cached family list directly: the last family whose creator is the logged-in
     * user, otherwise the first family. Null when nothing is cached.
     */
    public FamilyModel getUserOfFamily() {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        UpdateAllWrapper updateAllWrapper = gson.fromJson(json, type);
        List<FamilyModel> familyModels = updateAllWrapper.getFamilys();
        FamilyModel myFamilyModel = null;
        for (int i = 0; i < familyModels.size(); i++) {
            if (familyModels.get(i).getCREATORID().equalsIgnoreCase(getUserInfo().getUser().getID()))
                myFamilyModel = familyModels.get(i);
        }
        // With no try here, an empty family list makes get(0) throw IndexOutOfBoundsException to
        // the caller.
        if (myFamilyModel == null)
            myFamilyModel = familyModels.get(0);
        return myFamilyModel;
    }

    /**
     * Null when no read-state JSON is stored.
     */
    public IsReadWrapper getIsReadWrapper() {
        String json = preference.getString("isReadWrapper", null);
        if (json == null) {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<IsReadWrapper>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Copies the cached children into a new list. Null when nothing is cached; an empty list when
     * parsing or reading throws, for example on malformed JSON, and the stack trace is printed.
     */
    public List<ChildModel> getChildList() {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        }
        List<ChildModel> list = new ArrayList<>();
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        try {
            UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
            for (int i = 0; i < updateAllWrapper.getChilds().size(); i++) {
                list.add(updateAllWrapper.getChilds().get(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }

    /**
     * Same pattern as getChildList, but for the cached favorites.
     */
    public List<FavoriteModel> getMyFavorireCaptionId() {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        }
        List<FavoriteModel> list = new ArrayList<>();
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        try {
            UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
            for (int i = 0; i < updateAllWrapper.getFavorite().size(); i++) {
                list.add(updateAllWrapper.getFavorite().get(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    /**
     * Removes the first favorite whose ID matches, ignoring case, and writes the whole wrapper
     * back under "UpdateAllWrapper". No cache or no match leaves storage unchanged, and errors are
     * printed and absorbed.
     */
    public void deleteFavorite(String id) {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json != null) {
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            try {
                UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
                for (int i = 0; i < updateAllWrapper.getFavorite().size(); i++) {
                    if (updateAllWrapper.getFavorite().get(i).getID().equalsIgnoreCase(id)) {
                        updateAllWrapper.getFavorite().remove(i);
                        // The return straight after the removal keeps the loop from running on
                        // shifted indices, and it means at most one entry goes per call.
                        setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as deleteFavorite, applied to the cached event list.
     */
    public void deleteEvente(String id) {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json != null) {
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            try {
                UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
                for (int i = 0; i < updateAllWrapper.getEvents().size(); i++) {
                    if (updateAllWrapper.getEvents().get(i).getID().equalsIgnoreCase(id)) {
                        updateAllWrapper.getEvents().remove(i);
                        setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as deleteFavorite, but matches on the favorite's caption ID, so only the first favorite
     * for that caption is removed.
     */
    public void deleteFavoriteByCaptionId(String captionID) {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json != null) {
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            try {
                UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
                for (int i = 0; i < updateAllWrapper.getFavorite().size(); i++) {
                    if (updateAllWrapper.getFavorite().get(i).getCAPTIONID().equalsIgnoreCase(captionID)) {
                        updateAllWrapper.getFavorite().remove(i);
                        setGenericWrapper(updateAllWrapper, "UpdateAllWrapper");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the ID of the first favorite whose caption ID matches, ignoring case. An empty
     * string when nothing is cached, nothing matches or parsing fails.
     */
    public String getFavoriteIdByCaptionId(String captionID) {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json != null) {
            Type type = new TypeToken<UpdateAllWrapper>() {
            }.getType();
            try {
                UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
                for (int i = 0; i < updateAllWrapper.getFavorite().size(); i++) {
                    if (updateAllWrapper.getFavorite().get(i).getCAPTIONID().equalsIgnoreCase(captionID)) {
                        return updateAllWrapper.getFavorite().get(i).getID();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns the first child whose ID matches, ignoring case. When nothing is cached the result
     * is null, but when no child matches or parsing fails it is a new ChildModel, so callers meet
     * two different not-found values.
     */
    public ChildModel getChildById(String childID) {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        }
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        try {
            UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
            for (int i = 0; i < updateAllWrapper.getChilds().size(); i++) {
                if (updateAllWrapper.getChilds().get(i).getID().equalsIgnoreCase(childID))
                    return updateAllWrapper.getChilds().get(i);
            }
            return new ChildModel();
        } catch (Exception e) {
            e.printStackTrace();
            return new ChildModel();
        }
    }

    /**
     * Collects every child line whose CHILDID matches, ignoring case, in stored order. Null when
     * nothing is cached; an empty list on error.
     */
    public List<ChildLineModel> getChildLineList(String childID) {
        String json = preference.getString("UpdateAllWrapper", null);
        if (json == null) {
            return null;
        }
        List<ChildLineModel> list = new ArrayList<>();
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        try {
            UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
            for (int i = 0; i < updateAllWrapper.getChildLines().size(); i++) {
                if (updateAllWrapper.getChildLines().get(i).getCHILDID().equalsIgnoreCase(childID))
                    list.add(updateAllWrapper.getChildLines().get(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Parses the JSON under any key as an UpdateAllWrapper, so it reads wrappers that
     * setGenericWrapper saved under other keys. Null when the key is absent or parsing throws.
     */
    public UpdateAllWrapper getUpdatedData(String keyName) {
        String json = preference.getString(keyName, null);
        if (json == null) {
            return null;
        }
        Type type = new TypeToken<UpdateAllWrapper>() {
        }.getType();
        try {
            UpdateAllWrapper updateAllWrapper = new Gson().fromJson(json, type);
            return updateAllWrapper;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
