package com.facebook;

/**
 * Stand-in for the Facebook SDK's Profile: the stand-in keeps no current profile.
 */
public class Profile {

    public static Profile getCurrentProfile() {
        return null;
    }
}
