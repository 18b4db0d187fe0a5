/*
 * Adds nothing to GroupInfo; its constructor passes both strings straight up.
 */
package com.seltavex.friendsearchtool.free.model;

/**
 * A category row: its title and the icon URI as message.
 */
public class CategoryInfo extends GroupInfo {

    public CategoryInfo(String title, String message) {
        super(title, message);
    }
}
