package com.jaltalin.base;

/**
 * The answer for one permission: granted, and if not, whether the system asks the app to explain
 * why it needs it.
 */
public class DynamicPermissionEntity {
    private final boolean granted;
    private final boolean shouldShowRationale;

    public DynamicPermissionEntity(boolean granted, boolean shouldShowRationale) {
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean shouldShowRequestPermissionRational() {
        return shouldShowRationale;
    }
}
