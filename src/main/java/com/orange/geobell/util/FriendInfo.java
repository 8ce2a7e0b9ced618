/*
 * Holds one friend's id, name, gender and avatar URI as public fields, set by the four-argument
 * constructor or directly after the empty one.
 */
package com.orange.geobell.util;

public class FriendInfo {
    public String uid;
    public String name;
    public String gender;
    public String avatarUri;

    public FriendInfo(String id, String fullName, String gender, String iconUri) {
        this.uid = id;
        this.name = fullName;
        this.gender = gender;
        this.avatarUri = iconUri;
    }
    
    public FriendInfo(){}
}
