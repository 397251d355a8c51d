/*
 * Holds one record decoded by Gson from upper-case JSON keys, plus two values derived from the DAY
 * field and a birthdate string. getDAYCalculation adds DAY days to the birthdate and formats the
 * resulting date. canShowDate asks getDateAgo, which relies on getDateDiff, how many whole days
 * have passed since the birthdate, and compares that count with DAY. Both results are cached in
 * fields without Gson annotations on the first call and are never recomputed for the instance.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CaptionModel implements Serializable {

    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("CATEGORYID")
    @Expose
    private String categoryId;
    @SerializedName("FATHER_IS_HERE")
    @Expose
    private String fathersIsHere;
    @SerializedName("CTEXT")
    @Expose
    private String cText;
    @SerializedName("NOTIFICATION_MESSAGE")
    @Expose
    private String notificationMessage;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    @SerializedName("TAGS")
    @Expose
    private String tags;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    @SerializedName("DAY")
    @Expose
    private String day;
    @SerializedName("ADMINID")
    @Expose
    private String adminId;
    @SerializedName("LASTUPDATERUSERID")
    @Expose
    private String lastUpdateUserId;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("SHOW_ALWAYS")
    @Expose
    private String showAlways;
    @SerializedName("WEEK")
    @Expose
    private String week;
    /**
     * Cache for getDAYCalculation, where null means not yet computed; once it is set, a later call
     * with a different birthdate still returns the first result.
     */
    private String dayCalculation;
    /**
     * Boxed so that null can mean not yet computed; after the first call it is returned for any
     * birthdate.
     */
    private Boolean canShowDate;

    public String getCTEXT() {
        return cText;
    }

    public void setCTEXT(String cText) {
        this.cText = cText;
    }

    public String getCATEGORYID() {
        return categoryId;
    }

    public void setCATEGORYID(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getNOTIFICATIONMESSAGE() {
        return notificationMessage;
    }

    public void setNOTIFICATIONMESSAGE(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getCREATEDATE() {
        return createDate;
    }

    public void setCREATEDATE(String createDate) {
        this.createDate = createDate;
    }

    public String getSTATUS() {
        return status;
    }

    public void setSTATUS(String status) {
        this.status = status;
    }

    public String getADMINID() {
        return adminId;
    }

    public void setADMINID(String adminId) {
        this.adminId = adminId;
    }

    public String getLASTUPDATERUSERID() {
        return lastUpdateUserId;
    }

    public void setLASTUPDATERUSERID(String lastUpdateUserId) {
        this.lastUpdateUserId = lastUpdateUserId;
    }

    public String getSHOWALWAYS() {
        return showAlways;
    }

    public void setSHOWALWAYS(String showAlways) {
        this.showAlways = showAlways;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getWEEK() {
        return week;
    }

    public void setWEEK(String week) {
        this.week = week;
    }

    public String getDAY() {
        return day;
    }

    public void setDAY(String day) {
        this.day = day;
    }

    public String getTAGS () {
        return tags;
    }

    public void setTAGS (String tags) {
        this.tags = tags;
    }


    public String getFathersIsHere() {
        return fathersIsHere;
    }

    public void setFathersIsHere(String fathersIsHere) {
        this.fathersIsHere = fathersIsHere;
    }

    /**
     * Parses birthdate as yyyy-MM-dd, adds DAY days with Calendar and formats the result as day,
     * full month name and four-digit year. For example, a birthdate on the 1st of a 31-day month
     * with DAY "30" gives the 31st of that month.
     */
    public String getDAYCalculation(String birthdate) {
        if (dayCalculation == null) {
            Date startDate = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                // When birthdate does not parse, the stack trace is printed and startDate keeps
                // the current moment, so the days are counted from now.
                startDate = formatter.parse(birthdate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar c = Calendar.getInstance(Locale.ENGLISH);
            c.setTime(startDate);
            // Integer.valueOf throws NumberFormatException for a null or non-numeric DAY; nothing
            // here catches it, so the cache stays null.
            c.add(Calendar.DATE, Integer.valueOf(getDAY()));  // number of days to add
            // This formatter has no Locale, so the month name follows the JVM default locale
            // rather than English.
            formatter = new SimpleDateFormat("dd MMMM yyyy");
            dayCalculation = formatter.format(c.getTime());
        }

        return dayCalculation;
    }

    /**
     * Returns true once the whole days elapsed reach DAY. For example, 10 days elapsed gives true
     * with DAY "7" and false with DAY "14". Any exception, such as a non-numeric DAY, yields
     * false, and that result is cached as well.
     */
    public boolean canShowDate(String birthdate) {
        if (canShowDate == null) {
            try {
                long dateAgo = getDateAgo(birthdate);
                canShowDate = (dateAgo >= Long.valueOf(getDAY()));
            } catch (Exception e) {
                canShowDate = false;
            }
        }
        return canShowDate;
    }


    /**
     * Counts whole days from the birthdate, read as local midnight, up to now. An unparseable
     * birthdate prints its trace and returns 0.
     */
    private long getDateAgo(String birth_date) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        long diff = 0;
        try {
            Date birthDate = formatter.parse(birth_date);
            Date now = new Date(System.currentTimeMillis());
            diff = getDateDiff(birthDate, now, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * TimeUnit.convert truncates, so 36 hours gives 1 day, and a date2 earlier than date1 gives a
     * negative count.
     */
    private long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillisec = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS);
    }
}
