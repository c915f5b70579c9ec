package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in: reads the account from GoogleSignInActivity's result; no account
 * is a cancelled sign-in (status 12501).
 */
public class GoogleSignIn {

    /**
     * This stub ignores the options, while Google sign-in uses them to choose the scopes and
     * account details it requests.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_ACCOUNT);
        if (account == null) {
            return new Task<>(null, new ApiException(12501));
        }
        String[] field = account.split(",", -1);
        return new Task<>(new GoogleSignInAccount(field[0].trim(), field[1].trim(), field[2].trim(), field[3].trim()), null);
    }
}
