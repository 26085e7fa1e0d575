/*
 * Shows the installed version, asks the server whether a newer one exists, and downloads the new
 * APK through the system DownloadManager once the user agrees and storage permission is held.
 * afterCreate builds the dialogs before setListener attaches to them, then runs a first check.
 * postCheck stores downloadUrl, which download later reads. The update dialog's right button goes
 * through the permissions dispatcher, which calls back downloadApk or one of the rationale, denied
 * and never-ask methods. The progress bar's visibility also serves as the downloading flag that
 * onViewClicked reads.
 */
package com.example.cx.psofficialvisitor.activity.my;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.cx.psofficialvisitor.R;
import com.example.cx.psofficialvisitor.api.bean.user.PostCheckNewVersionResponse;
import com.example.cx.psofficialvisitor.api.manager.UserApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.FileUtils;
import com.example.cx.psofficialvisitor.core.NetUtil;
import com.example.cx.psofficialvisitor.core.Utils;
import com.example.cx.psofficialvisitor.widget.dialog.ReminderDialog;

import java.io.File;

import permissions.dispatcher.PermissionRequest;

/**
 * 名称：版本更新
 */
public class VersionActivity extends BaseActivity{

  TextView tvToolTitle;
  Toolbar toolbar;
  TextView tvCurrentVersion;
  ProgressBar progressBar;
  TextView tvLoading;

  /**
   * Set by initView to the V-prefixed version name and sent to the server on each check.
   */
  private String currentVersion = "";
  /**
   * Stays empty until a check reports an update; download refuses to start while it is empty.
   */
  private String downloadUrl = "";
  private ReminderDialog updateDialig;
  private ReminderDialog rationaleDialog;

  @Override
  protected int getLayoutId(){
    return R.layout.activity_version_update;
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState){
    initView();
    initDialog();
    setListener();
    postCheck();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The progress is hidden on each pause, so after returning, a tap on check-new starts a new
    // check even if the enqueued download is still running.
    showDownloading(false);
  }

  private void initView(){
    tvToolTitle.setText("版本信息");
    // A version name of 2.3.1 gives V2.3.1; an empty name falls back to V1.0.0.
    currentVersion = Utils.getVersionName(this).isEmpty() ? "V1.0.0" : "V" + Utils.getVersionName(this);
    tvCurrentVersion.setText("当前版本号：" + currentVersion);
  }

  private void initDialog(){
    // The reminder text is filled in later, from each check's response.
    updateDialig = new ReminderDialog.Builder().title("发现新版本")
        .bottomNum(2)
        .right(getString(R.string.gengxin))
        .build(this);
    // This dialog's listener is attached in showRationaleForDownload each time it is shown, tying
    // the buttons to that request.
    rationaleDialog = new ReminderDialog.Builder().title("权限提示")
        .reminder("下载安装包需要您授予下载权限。")
        .bottomNum(2)
        .right("授权")
        .build(this);
  }

  private void setListener(){
    toolbar.setNavigationOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v){
        finish();
      }
    });
    updateDialig.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener(){
      @Override
      public void onLeftClick(){
        showToast("取消更新");
      }

      @Override
      public void onRightClick(){
        // Going through the dispatcher instead of calling download directly makes sure the storage
        // permission is checked first.
        VersionActivityPermissionsDispatcher.downloadApkWithPermissionCheck(VersionActivity.this);
      }

      @Override
      public void onCenterClick(){

      }
    });
  }

  public void onViewClicked(){
    // A visible progress bar means a download was enqueued by download, so no new check is
    // started.
    if (progressBar.getVisibility() == View.VISIBLE) {
      showToast("正在下载");
    } else {
      postCheck();
    }
  }

  /*
   * 检查新版本
   */
  private void postCheck(){
    // The method returns before the loading dialog is shown, so there is nothing to dismiss on
    // this path.
    if (!NetUtil.isNetworkConnected()) {
      showToast(getString(R.string.network_error));
      return;
    }
    showLoadingDialog("检查更新中...");
    UserApiManager.builder().postCheckNewVersion(currentVersion,
        new CommonDisposableObserver<PostCheckNewVersionResponse>(){
          @Override
          public void onNext(PostCheckNewVersionResponse response){
            dismissLoadingDialog();
            // Code 0 marks success; an empty data list means there is no newer version, otherwise
            // only the first entry is used.
            if (response.Code == 0) {
              if (response.getData().size() == 0) {
                showToast("当前已是最新版本");
              } else {
                //有更新
                downloadUrl = response.getData().get(0).getVersionURLUpdated();
                // An empty remark is replaced by a default reminder text.
                updateDialig.setReminder(response.getData().get(0).getRemark().isEmpty() ? "1.修复已知BUG。" : response.getData().get(0).getRemark())
                    .show();
              }
            } else {
              showToast(response.Message);
            }
          }

          @Override
          public void onError(Throwable e){
            // Both callbacks dismiss the loading dialog, so it closes whether the request succeeds
            // or fails.
            dismissLoadingDialog();
            showToast(getString(R.string.post_error));
          }
        }, this);
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults){
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The dispatcher maps the result to downloadApk, showDeniedForDownload or
    // showNeverAskForDownload.
    VersionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  /**
   * Called by the dispatcher only once the storage permission is held.
   */
  void downloadApk(){
    download();
  }

  void showRationaleForDownload(final PermissionRequest request){
    // The listener is replaced on each call, so the buttons act on the current request: cancel
    // leads to the denied message, proceed to the system permission prompt.
    rationaleDialog.setOnReminderClickListener(new ReminderDialog.OnReminderClickListener(){
      @Override
      public void onLeftClick(){
        request.cancel();
      }

      @Override
      public void onRightClick(){
        request.proceed();
      }

      @Override
      public void onCenterClick(){

      }
    });
    rationaleDialog.show();
  }

  void showDeniedForDownload(){
    showToast("您已拒绝授予权限，下载失败");
  }

  void showNeverAskForDownload(){
    showToast("您已拒绝授予权限，请在手机设置中打开权限");
  }

  /*
   * 下载更新
   */
  private void download(){
    if (!NetUtil.isNetworkConnected()) {
      showToast(getString(R.string.network_error));
      return;
    }
    if (downloadUrl.isEmpty()) {
      showToast("下载地址错误");
      return;
    }
    // The progress is shown before the request is enqueued; within this class only onPause hides
    // it again.
    showDownloading(true);
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

    request.setMimeType("application/vnd.android.package-archive");
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setTitle(getResources().getString(R.string.app_name));
    // The path is fixed at the external storage root. Any existing file there is deleted first so
    // the new download takes that path.
    String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mydoctor.apk";
    if (FileUtils.fileIsExists(apkPath)) {
      FileUtils.deleteFile(apkPath);
    }
    request.setDestinationUri(Uri.fromFile(new File(apkPath)));
    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    // If the download service is unavailable, nothing is enqueued.
    if (dm != null) {
      dm.enqueue(request);
    }
  }

  private void showDownloading(boolean isDownloading){
    progressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
    tvLoading.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
  }

  public static class APIs{

    public static void actionStart(Context context) {
      final Intent intent = new Intent(context, VersionActivity.class);
      // NEW_TASK lets this start from a context that is not an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
