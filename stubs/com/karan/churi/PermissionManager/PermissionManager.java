/* Stand-in for the karan.churi PermissionManager library (not served): asks for the manifest's dangerous permissions not yet granted and takes the answer.
   A host whose package manager does not know the framework's permissions (Robolectric) is answered from Android's list of runtime permissions. */
package com.karan.churi.PermissionManager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PermissionManager {
    private static final int REQUEST_CODE = 1501;
    private static final List<String> RUNTIME = Arrays.asList("CAMERA", "RECORD_AUDIO", "READ_EXTERNAL_STORAGE",
            "WRITE_EXTERNAL_STORAGE", "READ_MEDIA_IMAGES", "READ_MEDIA_VIDEO", "READ_MEDIA_AUDIO", "POST_NOTIFICATIONS",
            "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "READ_CONTACTS", "READ_PHONE_STATE", "CALL_PHONE",
            "BLUETOOTH_CONNECT");

    /** Requests every dangerous permission the manifest declares and the device has not granted; true when none is missing. */
    public boolean checkAndRequestPermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            String[] declared = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String name : declared == null ? new String[0] : declared) {
                if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED && dangerous(pm, name)) {
                    missing.add(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    /** Takes the answer to that request: true when every permission asked was granted. */
    public boolean checkResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean dangerous(PackageManager pm, String name) {
        try {
            PermissionInfo info = pm.getPermissionInfo(name, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return RUNTIME.contains(name.replace("android.permission.", ""));
        }
    }
}
