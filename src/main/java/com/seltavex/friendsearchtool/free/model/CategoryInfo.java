package com.seltavex.friendsearchtool.free.model;

public class CategoryInfo {

    private String title;
    private String message;

    public CategoryInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
