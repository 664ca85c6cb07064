package com.anthonycr.grant;

/**
 * Stand-in for the Grant library's PermissionsResultAction (com.anthonycr.grant, not served by
 * Maven Central): what to do once the permissions asked for are granted, or one is denied.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
