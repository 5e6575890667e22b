package com.dorvavex.voicekeyboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvavex.voicekeyboard.utils.PERMISSON;

/**
 * A see-through screen the keyboard opens to ask for the microphone; it closes once the question
 * is answered, or at once when the permission is already granted.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener closes the screen when its dialog is answered. A true result means there is
        // nothing to ask, so the screen closes now.
        if (PERMISSON.hasAudioPermission(this, (dialog, which) -> finish())) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code leaves the screen open.
        if (requestCode == PERMISSON.REQUEST_PERMISSION_MICROPHONE) {
            finish();
        }
    }
}
