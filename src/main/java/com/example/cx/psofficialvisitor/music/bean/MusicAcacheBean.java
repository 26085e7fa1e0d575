package com.example.cx.psofficialvisitor.music.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The player's list as it is cached in ACache under "music_list".
 */
public class MusicAcacheBean implements Serializable {
    /**
     * An ArrayList, not a List, so the field is Serializable for ACache.
     */
    private ArrayList<MusicBean> list;

    /**
     * The list is kept as given, not copied.
     */
    public MusicAcacheBean(ArrayList<MusicBean> list) {
        this.list = list;
    }

    public ArrayList<MusicBean> getList() {
        return list;
    }
}
