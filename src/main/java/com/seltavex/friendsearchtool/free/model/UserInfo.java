/*
 * Phone number and gender of one user; the empty constructor and getters let DataSnapshot.getValue
 * rebuild it when RegistrationTest reads stored users.
 */
package com.seltavex.friendsearchtool.free.model;

/**
 * A registered user as stored in the database under Testing/<country>.
 */
public class UserInfo {

    private String phoneNo;
    private String gender;

    public UserInfo() {
    }

    public UserInfo(String phoneNo, String gender) {
        this.phoneNo = phoneNo;
        this.gender = gender;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getGender() {
        return gender;
    }
}
