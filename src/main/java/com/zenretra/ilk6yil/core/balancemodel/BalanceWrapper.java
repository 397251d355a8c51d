/*
 * Gson model for the balance response: a status from GenericWrapper plus usage lists per category,
 * the overall balance, rate-plan and migration-request ids, data dates kept as raw strings, and
 * any pending migration. Fields map to JSON by their SerializedName keys; @Expose matters only if
 * the Gson instance excludes fields without it.
 */
package com.zenretra.ilk6yil.core.balancemodel;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Extends GenericWrapper so RequestCallback can read its status before passing it on.
 */
public class BalanceWrapper extends GenericWrapper {
    @Expose
    @SerializedName("others")
    private List<UserInfoWrapper> others;
    @Expose
    @SerializedName("internet")
    private List<UserInfoWrapper> internet;
    @Expose
    @SerializedName("sms")
    private List<UserInfoWrapper> sms;
    /**
     * The JSON key is spelled internatonal; renaming the Java field is harmless, but the
     * annotation value must match the server's key exactly.
     */
    @Expose
    @SerializedName("internatonal")
    private List<UserInfoWrapper> internatonal;
    /**
     * A primitive double, so a response without balance yields 0.0 rather than null, and callers
     * cannot tell a missing balance from a zero one.
     */
    @Expose
    @SerializedName("balance")
    private double balance;
    /**
     * Integer fields here stay null when the key is absent, so unboxing them to int throws a
     * NullPointerException.
     */
    @Expose
    @SerializedName("rtplId")
    private Integer rtplId;
    @Expose
    @SerializedName("voice")
    private List<UserInfoWrapper> voice;
    @Expose
    @SerializedName("migrReqId")
    private Integer migrReqId;

    /**
     * Dates arrive and stay as strings; nothing in this class parses or checks their format.
     */
    @Expose
    @SerializedName("dataRefreshedDate")
    private String dataRefreshedDate;

    @Expose
    @SerializedName("dataExpireDate")
    private String dataExpireDate;

    @Expose
    @SerializedName("migration")
    private Migration migration;

    public List<UserInfoWrapper> getVoice() {
        return voice;
    }

    public void setVoice(List<UserInfoWrapper> voice) {
        this.voice = voice;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public Integer getRtplId() {
        return rtplId;
    }

    public void setRtplId(Integer rtplId) {
        this.rtplId = rtplId;
    }

    public List<UserInfoWrapper> getInternatonal() {
        return internatonal;
    }

    public void setInternatonal(List<UserInfoWrapper> internatonal) {
        this.internatonal = internatonal;
    }

    public List<UserInfoWrapper> getSms() {
        return sms;
    }

    public void setSms(List<UserInfoWrapper> sms) {
        this.sms = sms;
    }

    public List<UserInfoWrapper> getInternet() {
        return internet;
    }

    public void setInternet(List<UserInfoWrapper> internet) {
        this.internet = internet;
    }

    public List<UserInfoWrapper> getOthers() {
        return others;
    }

    public void setOthers(List<UserInfoWrapper> others) {
        this.others = others;
    }

    public Integer getMigrReqId() {
        return migrReqId;
    }

    public void setMigrReqId(Integer migrReqId) {
        this.migrReqId = migrReqId;
    }

    public String getDataRefreshedDate() {
        return dataRefreshedDate;
    }

    public void setDataRefreshedDate(String dataRefreshedDate) {
        this.dataRefreshedDate = dataRefreshedDate;
    }

    public String getDataExpireDate() {
        return dataExpireDate;
    }

    public void setDataExpireDate(String dataExpireDate) {
        this.dataExpireDate = dataExpireDate;
    }

    public Migration getMigration() {
        return migration;
    }

    public void setMigration(Migration migration) {
        this.migration = migration;
    }
}
