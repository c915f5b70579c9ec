package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google's GoogleSignInClient: its sign-in intent opens GoogleSignInActivity.
 */
public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, GoogleSignInActivity.class);
    }

    /**
     * Empty, unlike Play services, which revokes access.
     */
    public void revokeAccess() {
    }
}
