package com.dalvenia.xyy.expressdelivery.model;

/**
 * One tab. imageId and selectorImageId are mipmap names, looked up through ResourceUtil.
 */
public class TabItemModel {

    private int id;
    private String text;
    private String imageId;
    private String selectorImageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSelectorImageId() {
        return selectorImageId;
    }

    public void setSelectorImageId(String selectorImageId) {
        this.selectorImageId = selectorImageId;
    }
}
