/*
 * Holds one image entry: the row columns of HelperDao's images table plus an optional Bitmap.
 * HelperDao fills it with the empty constructor and setters when reading, and reads it through
 * getters when writing. The six-argument constructor sets every column field but leaves the Bitmap
 * null.
 */
package com.zenretra.ilk6yil.Dao;

import android.graphics.Bitmap;

public class ImageItem {

    /**
     * Only kept in memory; HelperDao never reads or writes it.
     */
    Bitmap image;
    String picturePath;
    /**
     * Row id that HelperDao.updateImage uses to choose the row to change.
     */
    int keyID;
    int childID;

    public int getisPicture() {
        return isPicture;
    }

    public void setisPicture(int isPicture) {
        this.isPicture = isPicture;
    }

    /**
     * Kept as an int to match the INTEGER column it is read from and written to.
     */
    int isPicture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String title;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Text in the yyyy-MM-dd HH:mm:ss form set by HelperDao.createImage.
     */
    String createDate;

    public ImageItem(String picturePath,String title,int isPicture,int childID,String createDate,int keyID) {

        this.picturePath = picturePath;
        this.title = title;
        this.isPicture = isPicture;
        this.childID = childID;
        this.createDate = createDate;
        this.keyID = keyID;
    }
    public ImageItem() {
    }
    public Bitmap getImage() {
        return this.image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getPath() {
        return this.picturePath;
    }

    public void setPath(String picturePath) {
        this.picturePath = picturePath;
    }
    public int getChildID() {
        return this.childID;
    }

    public void setChildID(int childID) {
        this.childID = childID;
    }
    public int getkeyID() {
        return this.keyID;
    }

    public void setkeyID(int keyID) {
        this.keyID = keyID;
    }
}
