/*
 * Shows a dialog titled with the app name, whose message fills the about_version string with the
 * installed versionName; the OK button only dismisses it.
 */
package com.jaltevio.promotion;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.jaltevio.voicechanger.R;

/**
 * 关于: a dialog with the app's name and version.
 */
public class AboutHelper {

    public static void show(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the trace is printed and the version stays empty, so
            // the dialog still opens.
            e.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
