/*
 * Checks and requests the microphone (RECORD_AUDIO) permission. The Activity overload reports
 * whether the permission is granted. When it is not and a listener for declining is given, it also
 * starts the request: through an explanation dialog first if the platform asks for a rationale,
 * otherwise directly. The outcome arrives later in the activity's permission result callback under
 * REQUEST_PERMISSION_MICROPHONE. The Context overload only checks and never asks.
 */
package com.dorvavex.voicekeyboard.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.dorvavex.voicekeyboard.R;

public class PERMISSON {
    /**
     * Request code passed to requestPermissions, so the activity's result callback can recognise
     * this request.
     */
    public static final int REQUEST_PERMISSION_MICROPHONE = 111;

    public static Boolean hasAudioPermission(final Activity activity, DialogInterface.OnClickListener negativeListener) {
        String strPermission = Manifest.permission.RECORD_AUDIO;
        // Before API 23 the permission is granted at install time, so the method returns true
        // without checking.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (activity.checkSelfPermission(strPermission) != PackageManager.PERMISSION_GRANTED)) {
            // Only ask for the permission when a listener for the "Not Now" choice is given
            if (negativeListener != null) {
                if (activity.shouldShowRequestPermissionRationale(strPermission)) {
                    showMessageOKCancel(activity, activity.getString(R.string.app_name) + " need to access your microphone for this feature.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_MICROPHONE);
                        }
                    }, negativeListener);
                } else {
                    activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_MICROPHONE);
                }
            }
            // False whether or not a request was started, because any grant arrives later through
            // the callback.
            return false;
        }

        return true;
    }

    /**
     * Check only; ActivityCompat handles the API level itself, so no version test is needed here.
     */
    public static boolean hasAudioPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Not cancelable, so back or an outside tap cannot close it and the user must pick Allow or
     * Not Now.
     */
    private static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity)
                .setTitle("Permission Required")
                .setMessage(message)
                .setPositiveButton("Allow", okListener)
                .setNegativeButton("Not Now", cancelListener)
                .setCancelable(false)
                .create()
                .show();
    }

}
