/*
 * Puts downloadApk behind the storage write permission. downloadApkWithPermissionCheck either runs
 * it at once, shows the rationale with a request object, or asks the system directly.
 * onRequestPermissionsResult then routes the system's answer, matched by request code 0, to
 * downloadApk, the denied handler or the never-ask handler.
 */
package com.example.cx.psofficialvisitor.activity.my;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VersionActivityPermissionsDispatcher{
  private static final int REQUEST_DOWNLOADAPK = 0;

  private static final String[] PERMISSION_DOWNLOADAPK =
      new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private VersionActivityPermissionsDispatcher(){
  }

  static void downloadApkWithPermissionCheck(VersionActivity target){
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOWNLOADAPK)) {
      target.downloadApk();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target,
        PERMISSION_DOWNLOADAPK)) {
      target.showRationaleForDownload(new VersionActivityDownloadApkPermissionRequest(target));
    } else {
      // The answer returns through VersionActivity.onRequestPermissionsResult, which forwards it
      // here.
      ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADAPK, REQUEST_DOWNLOADAPK);
    }
  }

  static void onRequestPermissionsResult(VersionActivity target, int requestCode,
      int[] grantResults){
    switch (requestCode) {
      case REQUEST_DOWNLOADAPK:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.downloadApk();
        } else {
          // After a denial, a false rationale flag means the user asked not to be asked again, so
          // the never-ask message is shown; true means a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
              PERMISSION_DOWNLOADAPK)) {
            target.showNeverAskForDownload();
          } else {
            target.showDeniedForDownload();
          }
        }
        break;
      default:
        // Other request codes are ignored.
        break;
    }
  }

  private static final class VersionActivityDownloadApkPermissionRequest implements PermissionRequest{
    /**
     * The weak reference keeps a pending request from holding a finished activity; proceed and
     * cancel do nothing once it is gone.
     */
    private final WeakReference<VersionActivity> weakTarget;

    private VersionActivityDownloadApkPermissionRequest(VersionActivity target){
      this.weakTarget = new WeakReference<VersionActivity>(target);
    }

    @Override
    public void proceed(){
      VersionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DOWNLOADAPK, REQUEST_DOWNLOADAPK);
    }

    @Override
    public void cancel(){
      VersionActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForDownload();
    }
  }
}
