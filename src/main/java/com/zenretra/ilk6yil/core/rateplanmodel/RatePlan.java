/*
 * Models one rate plan read from JSON by Gson: its id, price, dates, name, a class string and a
 * list of Detail entries. Identity rests on rtplId alone, because equals and hashCode both work on
 * the id as text. Sets, and list lookups such as contains, therefore match plans by id whatever
 * their other fields hold.
 */
package com.zenretra.ilk6yil.core.rateplanmodel;

import com.zenretra.ilk6yil.core.NamebyLanguageWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatePlan {

    @SerializedName("enddate")
    @Expose
    private String enddate;
    @SerializedName("rtplId")
    @Expose
    private Integer rtplId;
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * Text here but an int on Detail, so sorting plans by this value compares strings unless it is
     * parsed first.
     */
    @SerializedName("vieworder")
    @Expose
    private String vieworder;
    @SerializedName("name")
    @Expose
    private NamebyLanguageWrapper name;
    @SerializedName("startdate")
    @Expose
    private String startdate;
    /**
     * The JSON key "class" is a Java keyword, so it lands in mClass; the "" start value stays when
     * the key is absent.
     */
    @SerializedName("class")
    @Expose
    private String mClass = "";
    @SerializedName("detail")
    @Expose
    private List<Detail> detail = null;


    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public Integer getRtplId() {
        return rtplId;
    }

    public void setRtplId(Integer rtplId) {
        this.rtplId = rtplId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVieworder() {
        return vieworder;
    }

    public void setVieworder(String vieworder) {
        this.vieworder = vieworder;
    }

    public NamebyLanguageWrapper getName() {
        return name;
    }

    public void setName(NamebyLanguageWrapper name) {
        this.name = name;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    public void setDetail(List<Detail> detail) {
        this.detail = detail;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getmClass() {
        return mClass;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the string forms of the ids. For example, 42 and 42 both give "42" and match,
        // and two plans with null ids both give "null" and count as equal.
        if (!(obj instanceof RatePlan))
            return false;
        else
            return (rtplId + "").equalsIgnoreCase("" + ((RatePlan) obj).getRtplId());
    }

    @Override
    public int hashCode() {
        // Like equals, this looks only at rtplId as text ignoring case, so a null id hashes as "null".
        return (rtplId + "").toLowerCase().hashCode();
    }
}
