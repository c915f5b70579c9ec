package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: holds the signed-in account as FacebookActivity
 * wrote it ("email,first name,last name,id").
 */
public class AccessToken {

    final String account;

    AccessToken(String account) {
        this.account = account;
    }
}
