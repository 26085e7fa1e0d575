/*
 * A Serializable value holder whose six strings are set by the constructor. Only favoriteState can
 * change afterwards, and every getter returns the stored string as it is, including null.
 */
package com.example.cx.psofficialvisitor.music.bean;

import java.io.Serializable;

/**
 * One track of the player's list (kept in ACache "music_list" through MusicAcacheBean).
 */
public class MusicBean implements Serializable {
    private String id;
    private String musicName;
    private String musicCover;
    private String musicUrl;
    private String favoriteState;
    private String remark;

    public MusicBean(String id, String musicName, String musicCover, String musicUrl, String favoriteState, String remark) {
        this.id = id;
        this.musicName = musicName;
        this.musicCover = musicCover;
        this.musicUrl = musicUrl;
        this.favoriteState = favoriteState;
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicCover() {
        return musicCover;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public String getFavoriteState() {
        return favoriteState;
    }

    /**
     * The only mutator; id, name, cover, URL and remark stay as the constructor set them.
     */
    public void setFavoriteState(String favoriteState) {
        this.favoriteState = favoriteState;
    }

    public String getRemark() {
        return remark;
    }
}
