/*
 * Asks for runtime permissions and reports each one's state as a map from permission to
 * DynamicPermissionEntity. getInstance makes one shared instance on first use. init stores the
 * activity and registers a multiple-permission launcher, whose answer goes to the callback saved
 * by the last emitterPermission call that had to ask. emitterPermission checks each permission and
 * answers at once when none is missing; otherwise it saves the callback and the full list, then
 * launches a request for the missing ones only. Both paths build the reply with answer, which
 * checks every permission again against the activity.
 */
package com.jaltalin.base;

import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for runtime permissions. init must run in the activity's onCreate, since the request is
 * registered with the activity; the answer comes back through the activity's permission result.
 */
public class DynamicPermissionEmitter {
    private static DynamicPermissionEmitter s_instance;
    private ComponentActivity activity;
    private ActivityResultLauncher<String[]> launcher;
    /**
     * Set only when a request is launched, and cleared by the result handler before it calls back,
     * so one system answer reaches a callback once.
     */
    private ApplyPermissionsCallback pendingCallback;
    private String[] pendingPermissions;

    public interface ApplyPermissionsCallback {
        void applyPermissionResult(Map<String, DynamicPermissionEntity> result);
    }

    public static DynamicPermissionEmitter getInstance() {
        if (s_instance == null) {
            s_instance = new DynamicPermissionEmitter();
        }
        return s_instance;
    }

    public void init(ComponentActivity activity) {
        this.activity = activity;
        launcher = activity.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                granted -> {
                    ApplyPermissionsCallback callback = pendingCallback;
                    pendingCallback = null;
                    if (callback != null) {
                        // The reply covers pendingPermissions, the full list asked for and not
                        // only the missing ones, so permissions already granted appear too. The
                        // contract's own granted map is ignored; each state is read again.
                        callback.applyPermissionResult(answer(pendingPermissions));
                    }
                });
    }

    /** Answers at once when all are granted; otherwise asks for the missing ones first. */
    public void emitterPermission(ApplyPermissionsCallback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.applyPermissionResult(answer(permissions));
            return;
        }
        // Only one request is pending at a time: a call made before the answer arrives replaces
        // both the saved callback and the saved list.
        pendingCallback = callback;
        pendingPermissions = permissions;
        launcher.launch(missing.toArray(new String[0]));
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private Map<String, DynamicPermissionEntity> answer(String[] permissions) {
        Map<String, DynamicPermissionEntity> result = new LinkedHashMap<>();
        for (String permission : permissions) {
            boolean granted = isGranted(permission);
            // The rationale flag is asked only for denied permissions, so a granted one is always
            // (true, false), and a denied one is (false, whatever the system reports).
            result.put(permission, new DynamicPermissionEntity(granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)));
        }
        return result;
    }
}
