/*
 * Holds one record decoded by Gson, mapping upper-case JSON keys to private String fields with a
 * getter and setter each and no checks. Every value, including CONTENTORDER and the ID-style keys,
 * stays the text received, or null when its key is absent.
 */
package com.zenretra.ilk6yil.core.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentModel {

    @SerializedName("STATUS")
    @Expose
    private String status;
    @SerializedName("QA_QUESTIONCONTENTID")
    @Expose
    private String qaQuestionContentId;
    /**
     * CaptionModel also maps a CTEXT key; each class keeps its own copy exactly as received.
     */
    @SerializedName("CTEXT")
    @Expose
    private String cText;
    @SerializedName("LAST_UPDATE_DATE")
    @Expose
    private String lastUpdateDate;
    @SerializedName("ADMINID")
    @Expose
    private String adminId;
    /**
     * Kept verbatim, so comparing it against another value is a plain string comparison in which
     * case and whitespace count.
     */
    @SerializedName("QA_CORRECTANSWER")
    @Expose
    private String qaCorrectAnswer;
    @SerializedName("CREATE_DATE")
    @Expose
    private String createDate;
    @SerializedName("CAPTIONID")
    @Expose
    private String captionId;
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("CONTENTTYPEID")
    @Expose
    private String contentTypeId;
    /**
     * As text, "10" sorts before "2", so parse the value before ordering numerically.
     */
    @SerializedName("CONTENTORDER")
    @Expose
    private String contentOrder;

    public String getQACORRECTANSWER() {
        return qaCorrectAnswer;
    }

    public void setQACORRECTANSWER(String qaCorrectAnswer) {
        this.qaCorrectAnswer = qaCorrectAnswer;
    }

    public String getCONTENTORDER() {
        return contentOrder;
    }

    public void setCONTENTORDER(String contentOrder) {
        this.contentOrder = contentOrder;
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

    public String getCTEXT() {
        return cText;
    }

    public void setCTEXT(String cText) {
        this.cText = cText;
    }

    public String getCAPTIONID() {
        return captionId;
    }

    public void setCAPTIONID(String captionId) {
        this.captionId = captionId;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getLASTUPDATEDATE() {
        return lastUpdateDate;
    }

    public void setLASTUPDATEDATE(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getQAQUESTIONCONTENTID() {
        return qaQuestionContentId;
    }

    public void setQAQUESTIONCONTENTID(String qaQuestionContentId) {
        this.qaQuestionContentId = qaQuestionContentId;
    }

    public String getCONTENTTYPEID() {
        return contentTypeId;
    }

    public void setCONTENTTYPEID(String contentTypeId) {
        this.contentTypeId = contentTypeId;
    }
}
