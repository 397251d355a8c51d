/*
 * Gson model of one usage entry in BalanceWrapper's category lists: option id and name, expiry
 * date, unit and amount left, used, remaining and total volumes each with a separate unit string,
 * an unlimited flag, nested view and group name objects, a group id and a view order. Volumes are
 * primitive doubles and viewOrder a primitive int, so missing keys read as 0, while expireLeft,
 * volumeUnlim and optionId are boxed and read as null.
 */
package com.zenretra.ilk6yil.core.balancemodel;

import com.zenretra.ilk6yil.core.NamebyLanguageWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * UserInfoWrapper
 */
public class UserInfoWrapper {
    @Expose
    @SerializedName("optionId")
    private Integer optionId;
    @Expose
    @SerializedName("expireDate")
    private String expireDate;
    @Expose
    @SerializedName("optionName")
    private String optionName;
    @Expose
    @SerializedName("expireUnit")
    private String expireUnit;
    /**
     * Boxed Double, unlike the volume fields, so a missing expireLeft is null and unboxing it
     * throws.
     */
    @Expose
    @SerializedName("expireLeft")
    private Double expireLeft;
    /**
     * Each volume number has its own unit string; the class keeps them separate and does no
     * conversion, so used, remaining and total may carry different units.
     */
    @Expose
    @SerializedName("volUnitUsed")
    private String volUnitUsed;
    @Expose
    @SerializedName("volUnitRemain")
    private String volUnitRemain;
    @Expose
    @SerializedName("volUnitTotal")
    private String volUnitTotal;
    @Expose
    @SerializedName("volumeRemain")
    private double volumeRemain;
    @Expose
    @SerializedName("volumeTotal")
    private double volumeTotal;
    @Expose
    @SerializedName("viewName")
    private NamebyLanguageWrapper viewName;
    @Expose
    @SerializedName("groupViewName")
    private NamebyLanguageWrapper groupViewName;
    /**
     * Null when the key is absent, so unboxing it to boolean throws a NullPointerException.
     */
    @Expose
    @SerializedName("volumeUnlim")
    private Boolean volumeUnlim;

    @Expose
    @SerializedName("volumeUsed")
    private double volumeUsed;

    @Expose
    @SerializedName("groupId")
    private String groupId;

    private String type;

    /**
     * The viewOrder field these accessors use is declared below them; field position has no effect
     * on Gson mapping.
     */
    public int getViewOrder() {
        return viewOrder;
    }

    public void setViewOrder(int viewOrder) {
        this.viewOrder = viewOrder;
    }

    /**
     * A primitive int, so an entry without viewOrder reads as 0.
     */
    @Expose
    @SerializedName("viewOrder")
    private int viewOrder;

    public double getVolumeUsed() {
        return volumeUsed;
    }

    public void setVolumeUsed(double volumeUsed) {
        this.volumeUsed = volumeUsed;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Boolean getVolumeUnlim() {
        return volumeUnlim;
    }

    public void setVolumeUnlim(Boolean volumeUnlim) {
        this.volumeUnlim = volumeUnlim;
    }

    public NamebyLanguageWrapper getViewName() {
        return viewName;
    }

    public void setViewName(NamebyLanguageWrapper viewName) {
        this.viewName = viewName;
    }

    public NamebyLanguageWrapper getGroupViewName() {
        return groupViewName;
    }

    public void setGroupViewName(NamebyLanguageWrapper groupViewName) {
        this.groupViewName = groupViewName;
    }

    public double getVolumeTotal() {
        return volumeTotal;
    }

    public void setVolumeTotal(double volumeTotal) {

        this.volumeTotal = volumeTotal;
    }

    public double getVolumeRemain() {
        return volumeRemain;
    }

    public void setVolumeRemain(double volumeRemain) {
        this.volumeRemain = volumeRemain;
    }

    public String getVolUnitTotal() {
        return volUnitTotal;
    }

    public void setVolUnitTotal(String volUnitTotal) {
        this.volUnitTotal = volUnitTotal;
    }

    public String getVolUnitRemain() {
        return volUnitRemain;
    }

    public void setVolUnitRemain(String volUnitRemain) {
        this.volUnitRemain = volUnitRemain;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getExpireUnit() {
        return expireUnit;
    }

    public void setExpireUnit(String expireUnit) {
        this.expireUnit = expireUnit;
    }

    public Double getExpireLeft() {
        return expireLeft;
    }

    public void setExpireLeft(Double expireLeft) {
        this.expireLeft = expireLeft;
    }

    public String getVolUnitUsed() {
        return volUnitUsed;
    }

    public void setVolUnitUsed(String volUnitUsed) {
        this.volUnitUsed = volUnitUsed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
