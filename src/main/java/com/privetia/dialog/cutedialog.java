package com.privetia.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.obneto.vpn.R;

/**
 * The dialog shown when the app's main activities start: titled with the app's name, closed with
 * OK.
 */
public class cutedialog {

    /**
     * Shows only the app name as its title; OK closes it. MenuTest presses OK before each test.
     */
    public static void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
