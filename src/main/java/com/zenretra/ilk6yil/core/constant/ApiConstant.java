/*
 * Collects the command names and fixed strings that the app's API calls use, as public static
 * fields read by other classes. Only IMAGE_DIRECTORY_NAME is final, so every other field can be
 * reassigned at runtime and readers see the current value. The final field alone is a compile-time
 * constant copied into the code that reads it.
 */
package com.zenretra.ilk6yil.core.constant;

public class ApiConstant {
    /**
     * Command prefixes differ between groups (login., rest.app., restNl.app., contentUpdates.,
     * forceUpdate.), so no single prefix can be assumed when matching or building them.
     */
    public static String LOGINCOMMAND = "login.login";
    public static String REGISTERCOMMAND = "login.register";
    public static String FORGOTPASSWORDCOMMAND = "login.forgotPassword";
    /**
     * The stored text, cms.login.otpInvalid, does not match the field name, so search by the text
     * when tracing where it is used.
     */
    public static String SESSIONTIMEOUT = "cms.login.otpInvalid";
    /**
     * These hold the same texts as Constant.LOGINTYPEFACEBOOK and Constant.LOGINTYPENORMAL, but in
     * separate fields, so changing one pair leaves the other unchanged.
     */
    public static String REGISTERTYPEFACE = "facebook";
    public static String REGISTERTYPENORMAL = "normal";
    public static String APPTOKEN = "MGW_0123456";
    /**
     * Same text as Constant.ARABIANFLAVORTYPE, held in a separate field.
     */
    public static String LANGUAGE = "ar";
    public static String VERSION = "1.0";
    public static String FORCE_UPDATE = "forceUpdate.getVersion";
    public static String GETCATEGORIESCOMMAND = "restNl.app.getCategories";
    public static String YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY";

    public static String GET_CONTENT = "restNl.app.getFullContent";
    public static String GETCHANGES = "contentUpdates.getChanges";

    public static String GETCAPTIONCOMMAND = "restNl.app.getCaption";
    public static String GETCAPTIONTIMESTAMP = "2010-06-21 22:41:26";
    public static String UPDATEALLCOMMAND = "rest.app.updateAll";
    public static String RENEWSHARINGCODE = "rest.app.family.renewSharingCode";
    public static String STATUS = "success";
    public static String IS_READ_GET_COMMAND = "rest.app.getIsRead";
    public static String IS_READ_ADD_COMMAND = "rest.app.isReadAdd";

    public static String GET_ALIMENTATION = "rest.app.getAlimentation";
    public static String ADD_ALIMENTATION = "rest.app.addAlimentation";
    public static String UPDATE_ALIMENTATION = "rest.app.updateAlimentation";
    public static String DELETE_ALIMENTATION = "rest.app.deleteAlimentation";

    public static String UPDATE_HEALTH_CARD = "rest.app.updateHealthCard";
    public static String GET_HEALTH_CARD = "rest.app.getHealthCard";

    public static String ADD_CHILD_COMMAND = "rest.app.child.addChild";
    public static String UPDATE_CHILD_COMMAND = "rest.app.child.updateChild";
    public static String DELETE_CHILD_COMMAND = "rest.app.child.deleteChild";

    public static String GETRELATIVESCOMMAND = "restNl.app.getRelatives";
    public static String GETPROFESSIONCOMMAND = "restNl.app.getProfessions";
    public static String ADD_FAMILY_MEMBER = "rest.app.addFamilyMember";
    /**
     * The field name and its text differ, because this sends rest.app.deleteRelations.
     */
    public static String DELETE_FAMILY_MEMBER = "rest.app.deleteRelations";
    public static String UPDATE_ROLE = "rest.app.updateUserRole";

    /**
     * LEAVE_FAMILY and EXIT_FAMILY are two different commands with different prefixes,
     * rest.app.user. and rest.app.
     */
    public static String LEAVE_FAMILY = "rest.app.user.LeaveFamily";
    public static String EXIT_FAMILY = "rest.app.exitFamily";
    public static String UPDATE_USER_PASS = "rest.app.user.passwordUpdate";
    public static String DELETEUSERACCUNT = "rest.app.user.deleteUser";
    public static String UPDATE_USER_PROFILE = "rest.app.user.updateUser";

    public static String ADD_EVENT = "rest.app.addEvent";
    public static String UPDATE_EVENT = "rest.app.updateEvent";
    public static String DELETE_EVENT = "rest.app.deleteEvent";

    public static String ADD_FAVORITE = "rest.app.addFavorite";
    public static String DELETE_FAVORITE = "rest.app.deleteFavorite";

    /**
     * As the only final field here, it cannot be reassigned and its value is inlined wherever it
     * is read.
     */
    public static final String IMAGE_DIRECTORY_NAME = "ilk6yil";
}
