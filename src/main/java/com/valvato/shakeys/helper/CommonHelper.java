/*
 * Wraps one Context to give two helpers: a one-button dialog that shows a message and closes on
 * tap, and an e-mail format check made with a case-insensitive regular expression. The context
 * must be able to show a dialog when ShowAlertDialog is called.
 */
package com.valvato.shakeys.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's message popup and e-mail rule, for screens that have no copy of their own.
 */
public class CommonHelper {
    private Context mcontext;

    public CommonHelper(Context mcontext) {
        this.mcontext = mcontext;
    }

    public void ShowAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setMessage(message).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
