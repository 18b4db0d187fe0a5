/*
 * Database model: the no-argument constructor and getters let DataSnapshot.getValue build it, as
 * GroupDirectoryTest does; the field keeps the spelling tittle.
 */
package com.seltavex.friendsearchtool.free.model;

/**
 * One group as stored in the database: its name and its WhatsApp invite link.
 */
public class GroupRecord {

    private String tittle;
    private String link;

    public GroupRecord() {
    }

    public GroupRecord(String tittle, String link) {
        this.tittle = tittle;
        this.link = link;
    }

    public String getTittle() {
        return tittle;
    }

    public String getLink() {
        return link;
    }
}
