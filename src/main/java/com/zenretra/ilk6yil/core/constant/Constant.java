/*
 * Shared static values: flavor codes, three permission codes, tag and login-type strings, and
 * eight double arrays of 73 entries each for minimum and maximum weight and length by sex. The
 * arrays are plain public fields, so each is one shared instance and writing an element changes it
 * for every reader. Valid indices run from 0 to 72, and any other index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zenretra.ilk6yil.core.constant;

public class Constant {
    /**
     * The final fields in this class are compile-time constants copied into readers at compile
     * time. The non-final String and array fields below are read live and can be reassigned.
     */
    public static final String TURKISHFLAVORTYPE = "tr";
    /**
     * Same "ar" text as ApiConstant.LANGUAGE, but a separate field.
     */
    public static final String ARABIANFLAVORTYPE = "ar";
    /**
     * The three codes are distinct, so an equality check on one never matches another.
     */
    public static final int CAMERA_PERMISSION = 100;
    public static final int GALLERY_PERMISSION = 101;
    public static final int CALENDER_PERMISSION = 102;

    public static String DETAILTAG = "details";
    public static String DESCRİPTIONSTAG = "descriptions";
    public static String EXTRAOPTIONSTAG = "extraOptions";
    public static String UNLIMITEDTAG = "Unlimited";
    public static String INTERNATIONALZONEMINUTESTAG = "internationalZoneMinutes";

    public static String FANTASYTAG = "fantasy";
    /**
     * The stored text is the short form ff, not the field name.
     */
    public static String FRIENDSANDFAMILYTAG = "ff";
    public static String POSTPAIDTAG = "postpaid";
    public static String PREPAIDTAG = "prepaid";
    public static String ADVANCEDTAG = "advanced";

    public static String CREATEACCOUNTTAG = "createAccount";
    public static String RESTOREPASSWORDTAG = "restorePassword";

    //Login Type Constant
    public static String LOGINTYPENORMAL = "normal";
    /**
     * Together with LOGINTYPENORMAL above, this holds the same texts as
     * ApiConstant.REGISTERTYPEFACE and REGISTERTYPENORMAL, in separate fields.
     */
    public static String LOGINTYPEFACEBOOK = "facebook";

    //Male and Female Constant
    public static double[] femaleMinWeight = {2.52, 3.17, 3.83, 4.48, 4.97, 5.45, 5.94, 6.24, 6.55, 6.85, 7.07, 7.3, 7.52, 7.71, 7.9, 8.09, 8.25, 8.41, 8.57, 8.72, 8.88, 9.03, 9.18, 9.34, 9.49,
            9.63, 9.78, 9.92, 10.06, 10.21, 10.35, 10.49, 10.63, 10.77, 10.91, 11.05, 11.19, 11.31, 11.43, 11.55, 11.66, 11.78, 11.9, 12.03, 12.17, 12.3, 12.43, 12.57, 12.7, 12.83, 12.97,
            13.1, 13.23, 13.37, 13.5, 13.62, 13.73, 13.85, 13.97, 14.08, 14.2, 14.32, 14.43, 14.55, 14.67, 14.78, 14.9, 15.03, 15.17, 15.3, 15.43, 15.57, 15.7};
    /**
     * Paired with femaleMinWeight by index: both hold 73 entries, so one index reads a lower and
     * an upper value from the same position. For example, index 0 gives 2.52 and 4.10, and index
     * 72 gives 15.7 and 27.90.
     */
    public static double[] femaleMaxWeight = {4.10, 5.15, 6.19, 7.24, 7.94, 8.64, 9.34, 9.83, 10.33, 10.82, 11.17, 11.52, 11.87, 12.16, 12.44, 12.73, 13, 13.27, 13.54, 13.81, 14.08, 14.35, 14.61,
            14.88, 15.15, 15.37, 15.59, 15.81, 16.03, 16.25, 16.47, 16.67, 16.87, 17.08, 17.28, 17.48, 17.68, 17.95, 18.22, 18.49, 18.76, 19.03, 19.30, 19.55, 19.80, 20.05, 20.30, 20.55, 20.80,
            21.08, 21.37, 21.65, 21.93, 22.22, 22.50, 22.80, 23.10, 23.40, 23.70, 24.00, 24.30, 24.60, 24.90, 25.20, 25.50, 25.80, 26.10, 26.40, 26.70, 27.00, 27.30, 27.60, 27.90};
    /**
     * The male weight pair also has 73 entries each: index 0 reads 2.58 here and 4.27 from
     * maleMaxWeight, and index 72 reads 16.20 and 27.70.
     */
    public static double[] maleMinWeight = {2.58, 3.30, 4.03, 4.75, 5.24, 5.72, 6.21, 6.56, 6.92, 7.27, 7.50, 7.73, 7.96, 8.18, 8.39, 8.61, 8.78, 8.96, 9.13, 9.30, 9.46, 9.63, 9.79, 9.96, 10.12,
            10.28, 10.43, 10.59, 10.75, 10.90, 11.06, 11.19, 11.31, 11.44, 11.56, 11.69, 11.81, 11.94, 12.07, 12.21, 12.34, 12.47, 12.60, 12.72, 12.83, 12.95, 13.07, 13.18, 13.30, 13.42, 13.53,
            13.65, 13.77, 13.88, 14.00, 14.12, 14.23, 14.35, 14.47, 14.58, 14.70, 14.82, 14.93, 15.05, 15.17, 15.28, 15.40, 15.53, 15.67, 15.80, 15.93, 16.07, 16.20};
    public static double[] maleMaxWeight = {4.27, 5.55, 6.82, 8.10, 8.82, 9.53, 10.25, 10.69, 11.14, 11.58, 11.99, 12.41, 12.82, 13.12, 13.42, 13.72, 13.98, 14.23, 14.49, 14.75, 15.01, 15.27, 15.53,
            15.79, 16.05, 16.32, 16.60, 16.87, 17.14, 17.42, 17.69, 17.97, 18.26, 18.54, 18.82, 19.11, 19.39, 19.59, 19.79, 20.00, 20.20, 20.40, 20.60, 20.83, 21.07, 21.30, 21.53, 21.77, 22.00,
            22.22, 22.43, 22.65, 22.87, 23.08, 23.30, 23.52, 23.73, 23.95, 24.17, 24.38, 24.60, 24.83, 25.07, 25.30, 25.53, 25.77, 26.00, 26.28, 26.57, 26.85, 27.13, 27.42, 27.70};
    /**
     * The length arrays follow the same index scheme. femaleMinLength runs from 45.3 at index 0 to
     * 106.2 at index 72, and femaleMaxLength from 53.4 to 124.1.
     */
    public static double[] femaleMinLength = {45.3, 48.63, 51.97, 55.30, 57.40, 59.50, 61.60, 63.07, 64.53, 66, 67.23, 68.47, 69.70, 70.73, 71.77, 72.80, 73.70, 74.60, 75.50, 76.27, 77.03, 77.80,
            78.57, 79.33, 80.1, 80.75, 81.40, 82.05, 82.7, 83.35, 84, 84.63, 85.27, 85.9, 86.53, 87.17, 87.8, 88.35, 88.9, 89.45, 90, 90.55, 91.1, 91.63, 92.17, 92.7, 93.23, 93.77, 94.3, 94.82
            , 95.33, 95.85, 96.37, 96.88, 97.4, 97.9, 98.4, 98.9, 99.4, 99.9, 100.4, 100.93, 101.47, 102, 102.53, 103.07, 103.6, 104.03, 104.47, 104.9, 105.33, 105.77, 106.2};
    public static double[] femaleMaxLength = {53.4, 57.1, 60.8, 64.5, 66.77, 69.03, 71.3, 72.97, 74.63, 76.3, 77.7, 79.1, 80.5, 81.73, 82.97, 84.2, 85.33, 86.47, 87.6, 88.58, 89.57, 90.55, 91.53,
            92.52, 93.5, 94.32, 95.13, 95.95, 96.77, 97.58, 98.4, 99.17, 99.93, 100.7, 101.47, 102.23, 103, 103.67, 104.33, 105, 105.67, 106.33, 107, 107.62, 108.23, 108.85, 109.47, 110.08,
            110.7, 111.3, 111.9, 112.5, 113.1, 113.7, 114.3, 114.87, 115.43, 116, 116.57, 117.13, 117.7, 118.28, 118.87, 119.45, 120.03, 120.62, 121.2, 121.68, 122.17, 122.65, 123.13, 123.62,
            124.1};
    /**
     * maleMinLength runs from 45.9 to 107.10 and maleMaxLength from 54.2 to 125.1, each with 73
     * entries matching the weight arrays' index range.
     */
    public static double[] maleMinLength = {45.9, 49.33, 52.77, 56.20, 58.40, 60.60, 62.80, 64.33, 65.87, 67.40, 68.53, 69.67, 70.80, 71.80, 72.80, 73.80, 74.67, 75.53, 76.40, 77.17, 77.93, 78.70,
            79.47, 80.23, 81.00, 81.72, 82.43, 83.15, 83.87, 84.58, 85.30, 85.97, 86.63, 87.30, 87.97, 88.63, 89.30, 89.88, 90.47, 91.05, 91.63, 92.22, 92.80, 93.33, 93.87, 94.40, 94.93, 95.47,
            96.00, 96.50, 97.00, 97.50, 98.00, 98.50, 99.00, 99.47, 99.93, 100.40, 100.87, 101.33, 101.80, 102.25, 102.70, 103.15, 103.60, 104.05, 104.50, 104.93, 105.37, 105.80, 106.23, 106.67,
            107.10};
    public static double[] maleMaxLength = {54.2, 58.27, 62.33, 66.40, 68.67, 70.93, 73.20, 74.83, 76.47, 78.10, 79.73, 81.37, 83.00, 84.20, 85.40, 86.60, 87.67, 88.73, 89.80, 90.75, 91.70,
            92.65, 93.6, 94.55, 95.5, 96.25, 97.0, 97.75, 98.5, 99.25, 100.0, 100.7, 101.4, 102.1, 102.8, 103.5, 104.2, 104.87, 105.53, 106.2, 106.87, 107.53, 108.2, 108.83, 109.47, 110.10,
            110.73, 111.37, 112.00, 112.6, 113.2, 113.8, 114.4, 115.0, 115.6, 116.17, 116.73, 117.3, 117.87, 118.43, 119.00, 119.52, 120.03, 120.55, 121.07, 121.58, 122.1, 122.6, 123.1, 123.6,
            124.1, 124.6, 125.1};
}
