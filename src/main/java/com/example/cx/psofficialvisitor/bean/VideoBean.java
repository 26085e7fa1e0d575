/*
 * Describes one video and is passed whole between screens as a Serializable. Apart from its
 * favourite state, nothing in it can change once it is built. It is assembled through the nested
 * Builder, and every field the builder leaves unset becomes null, or 0 for listPosition. The
 * player changes favoriteStatus through its setter, and getListPosition then tells the caller
 * which row the changed state belongs to.
 */
package com.example.cx.psofficialvisitor.bean;

import java.io.Serializable;

/**
 * The video handed to VideoPlayActivity: what it plays and shows, its favourite state, and the row
 * it came from (listPosition) so the caller can sync the favourite state back when the player returns.
 */
public class VideoBean implements Serializable {
    private final String materialID;
    private final String materialName;
    private final String materialPath;
    private final String materialCoverURL;
    private final String remark;
    /**
     * The only non-final field, so the favourite state can change after the bean is built; all the
     * other fields are fixed for the bean's life.
     */
    private String favoriteStatus;
    private final String materialAllRights;
    /**
     * Defaults to 0 when the builder never sets it, which reads the same as the first row.
     */
    private final int listPosition;

    /**
     * Private, so code outside the class gets a bean through Builder.build. It copies the
     * builder's values once, so later builder calls do not touch a bean already built.
     */
    private VideoBean(Builder builder) {
        materialID = builder.materialID;
        materialName = builder.materialName;
        materialPath = builder.materialPath;
        materialCoverURL = builder.materialCoverURL;
        remark = builder.remark;
        favoriteStatus = builder.favoriteStatus;
        materialAllRights = builder.materialAllRights;
        listPosition = builder.listPosition;
    }

    public String getMaterialID() {
        return materialID;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialPath() {
        return materialPath;
    }

    public String getMaterialCoverURL() {
        return materialCoverURL;
    }

    public String getRemark() {
        return remark;
    }

    public String getFavoriteStatus() {
        return favoriteStatus;
    }

    public void setFavoriteStatus(String favoriteStatus) {
        this.favoriteStatus = favoriteStatus;
    }

    public String getMaterialAllRights() {
        return materialAllRights;
    }

    public int getListPosition() {
        return listPosition;
    }

    /**
     * Each setter returns the builder so calls can be chained; a builder can be reused, and each
     * build() call makes a new, separate bean.
     */
    public static class Builder {
        private String materialID;
        private String materialName;
        private String materialPath;
        private String materialCoverURL;
        private String remark;
        private String favoriteStatus;
        private String materialAllRights;
        private int listPosition;

        public Builder materialID(String materialID) {
            this.materialID = materialID;
            return this;
        }

        public Builder materialName(String materialName) {
            this.materialName = materialName;
            return this;
        }

        public Builder materialPath(String materialPath) {
            this.materialPath = materialPath;
            return this;
        }

        public Builder materialCoverURL(String materialCoverURL) {
            this.materialCoverURL = materialCoverURL;
            return this;
        }

        public Builder remark(String remark) {
            this.remark = remark;
            return this;
        }

        public Builder favoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
            return this;
        }

        public Builder materialAllRights(String materialAllRights) {
            this.materialAllRights = materialAllRights;
            return this;
        }

        public Builder listPosition(int listPosition) {
            this.listPosition = listPosition;
            return this;
        }

        public VideoBean build() {
            return new VideoBean(this);
        }
    }
}
