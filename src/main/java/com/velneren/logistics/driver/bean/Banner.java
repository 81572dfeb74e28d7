/*
 * Holds one carousel banner read from a server reply: its image address, caption, and what a tap
 * should do. It is a plain bean whose fields Jackson fills through the setters when BannerList is
 * parsed; a missing outerType stays 0.
 */
package com.velneren.logistics.driver.bean;

/**
 * 首页广告（轮播图），由 BannerList 解析。
 */
public class Banner {
    private String imgUrl;      //图片地址
    private String describe;    //描述文字
    private int outerType;      //2 表示点击打开链接
    private String outerValue;  //链接地址

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getOuterType() {
        return outerType;
    }

    public void setOuterType(int outerType) {
        this.outerType = outerType;
    }

    public String getOuterValue() {
        return outerValue;
    }

    public void setOuterValue(String outerValue) {
        this.outerValue = outerValue;
    }
}
