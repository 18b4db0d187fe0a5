/*
 * Pairs a video's path with its name; both are set once by the constructor and only read through
 * getters afterwards.
 */
package com.seltavex.friendsearchtool.free.bWatsappStatus.video;

/**
 * One video of the grid: its full path and its file name.
 */
public class VideoItem {

    private String path;
    private String name;

    public VideoItem(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
