// Stand-in for RxPermissions 0.10.x (com.tbruyelle.rxpermissions2.Permission): the answer for one
// runtime permission, or for several combined.
package com.tbruyelle.rxpermissions2;

/**
 * Has no name field, unlike the library's Permission, so an answer does not say which permission
 * it is for.
 */
public class Permission {
    public final boolean granted;
    /** Denied, and the system would still show its dialog (the user did not tick "don't ask again"). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
