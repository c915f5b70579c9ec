package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Google sign-in screen: signs in the account given in the system property
 * stub.google.account, written "email,given name,family name,id" (e.g.
 * "ana@example.com,Ana,Reyes,1001"), and cancels when the property is unset or empty. It finishes
 * at once with its result.
 */
public class GoogleSignInActivity extends Activity {

    static final String EXTRA_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("stub.google.account");
        if (account == null || account.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        }
        finish();
    }
}
