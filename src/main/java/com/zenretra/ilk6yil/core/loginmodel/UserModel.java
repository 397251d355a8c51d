package com.zenretra.ilk6yil.core.loginmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserModel {

	@SerializedName("TOKEN")
	@Expose
	private String tOKEN;
	@SerializedName("FACEBOOK_ID")
	@Expose
	private String fACEBOOKID;
	@SerializedName("EMAIL")
	@Expose
	private String eMAIL;
	@SerializedName("SURNAME")
	@Expose
	private String sURNAME;
	/**
	 * Dates arrive and stay as plain strings; nothing here parses or checks their format.
	 */
	@SerializedName("LASTLOGINDATE")
	@Expose
	private String lASTLOGINDATE;
	/**
	 * RESETPASS is kept as the raw string from the JSON, not turned into a boolean.
	 */
	@SerializedName("RESETPASS")
	@Expose
	private String rESETPASS;
	@SerializedName("USEROPERATOR")
	@Expose
	private String uSEROPERATOR;
	@SerializedName("PROFILE_PICTURE")
	@Expose
	private String pROFILEPICTURE;
	@SerializedName("LAST_UPDATE_DATE")
	@Expose
	private String lASTUPDATEDATE;
	/**
	 * Unlike the other fields this one is lower case, yet its accessors are still getNAME and
	 * setNAME.
	 */
	@SerializedName("NAME")
	@Expose
	private String name;
	@SerializedName("PROFESSIONID")
	@Expose
	private String pROFESSIONID;
	@SerializedName("CREATE_DATE")
	@Expose
	private String cREATEDATE;
	@SerializedName("BIRTH_DATE")
	@Expose
	private String bIRTHDATE;
	@SerializedName("STATUS")
	@Expose
	private String sTATUS;
	@SerializedName("PASSWORD")
	@Expose
	private String pASSWORD;
	/**
	 * The JSON key ID is stored in userId and reached through getID and setID.
	 */
	@SerializedName("ID")
	@Expose
	private String userId;

	/**
	 * 
	 * @return
	 * The sURNAME
	 */
	public String getSURNAME() {
		return sURNAME;
	}

	/**
	 * 
	 * @param sURNAME
	 * The SURNAME
	 */
	public void setSURNAME(String sURNAME) {
		this.sURNAME = sURNAME;
	}

	/**
	 * 
	 * @return
	 * The lASTLOGINDATE
	 */
	public String getLASTLOGINDATE() {
		return lASTLOGINDATE;
	}

	/**
	 * 
	 * @param lASTLOGINDATE
	 * The LASTLOGINDATE
	 */
	public void setLASTLOGINDATE(String lASTLOGINDATE) {
		this.lASTLOGINDATE = lASTLOGINDATE;
	}

	/**
	 * 
	 * @return
	 * The rESETPASS
	 */
	public String getRESETPASS() {
		return rESETPASS;
	}

	/**
	 * 
	 * @param rESETPASS
	 * The RESETPASS
	 */
	public void setRESETPASS(String rESETPASS) {
		this.rESETPASS = rESETPASS;
	}

	/**
	 * 
	 * @return
	 * The uSEROPERATOR
	 */
	public String getUSEROPERATOR() {
		return uSEROPERATOR;
	}

	/**
	 * 
	 * @param uSEROPERATOR
	 * The USEROPERATOR
	 */
	public void setUSEROPERATOR(String uSEROPERATOR) {
		this.uSEROPERATOR = uSEROPERATOR;
	}

	/**
	 * 
	 * @return
	 * The pROFILEPICTURE
	 */
	public String getPROFILEPICTURE() {
		return pROFILEPICTURE;
	}

	/**
	 * 
	 * @param pROFILEPICTURE
	 * The PROFILE_PICTURE
	 */
	public void setPROFILEPICTURE(String pROFILEPICTURE) {
		this.pROFILEPICTURE = pROFILEPICTURE;
	}

	/**
	 * 
	 * @return
	 * The eMAIL
	 */
	public String getEMAIL() {
		return eMAIL;
	}

	/**
	 * 
	 * @param eMAIL
	 * The EMAIL
	 */
	public void setEMAIL(String eMAIL) {
		this.eMAIL = eMAIL;
	}

	/**
	 * 
	 * @return
	 * The lASTUPDATEDATE
	 */
	public String getLASTUPDATEDATE() {
		return lASTUPDATEDATE;
	}

	/**
	 * 
	 * @param lASTUPDATEDATE
	 * The LAST_UPDATE_DATE
	 */
	public void setLASTUPDATEDATE(String lASTUPDATEDATE) {
		this.lASTUPDATEDATE = lASTUPDATEDATE;
	}

	/**
	 * 
	 * @return
	 * The name
	 */
	public String getNAME() {
		return name;
	}

	/**
	 * 
	 * @param name
	 * The NAME
	 */
	public void setNAME(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return
	 * The pROFESSIONID
	 */
	public String getPROFESSIONID() {
		return pROFESSIONID;
	}

	/**
	 * 
	 * @param pROFESSIONID
	 * The PROFESSIONID
	 */
	public void setPROFESSIONID(String pROFESSIONID) {
		this.pROFESSIONID = pROFESSIONID;
	}

	/**
	 * 
	 * @return
	 * The cREATEDATE
	 */
	public String getCREATEDATE() {
		return cREATEDATE;
	}

	/**
	 * 
	 * @param cREATEDATE
	 * The CREATE_DATE
	 */
	public void setCREATEDATE(String cREATEDATE) {
		this.cREATEDATE = cREATEDATE;
	}

	/**
	 * 
	 * @return
	 * The sTATUS
	 */
	public String getSTATUS() {
		return sTATUS;
	}

	/**
	 * 
	 * @param sTATUS
	 * The STATUS
	 */
	public void setSTATUS(String sTATUS) {
		this.sTATUS = sTATUS;
	}

	/**
	 * 
	 * @return
	 * The pASSWORD
	 */
	public String getPASSWORD() {
		return pASSWORD;
	}

	/**
	 * 
	 * @param pASSWORD
	 * The PASSWORD
	 */
	public void setPASSWORD(String pASSWORD) {
		this.pASSWORD = pASSWORD;
	}

	/**
	 * 
	 * @return
	 * The bIRTHDATE
	 */
	public String getBIRTHDATE() {
		return bIRTHDATE;
	}

	/**
	 * 
	 * @param bIRTHDATE
	 * The BIRTH_DATE
	 */
	public void setBIRTHDATE(String bIRTHDATE) {
		this.bIRTHDATE = bIRTHDATE;
	}

	/**
	 * 
	 * @return
	 * The userId
	 */
	public String getID() {
		return userId;
	}

	/**
	 * 
	 * @param Id
	 * The ID
	 */
	public void setID(String Id) {
		this.userId = Id;
	}

	/**
	 * @return the fACEBOOKID
	 */
	public String getFACEBOOKID() {
		return fACEBOOKID;
	}

	/**
	 * @param fACEBOOKID the fACEBOOKID to set
	 */
	public void setFACEBOOKID(String fACEBOOKID) {
		this.fACEBOOKID = fACEBOOKID;
	}

	/**
	 * @return the tOKEN
	 */
	public String getTOKEN() {
		return tOKEN;
	}

	/**
	 * @param tOKEN the tOKEN to set
	 */
	public void setTOKEN(String tOKEN) {
		this.tOKEN = tOKEN;
	}

}
