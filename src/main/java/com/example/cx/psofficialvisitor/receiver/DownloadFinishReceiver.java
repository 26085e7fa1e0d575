/*
 * Reacts to DownloadManager broadcasts: a notification click is only logged, while a finished
 * download is looked up by its id and, if it succeeded, handed to the system package installer.
 * onReceive drives the flow. checkApk reads the status and stored location from the
 * DownloadManager cursor and returns an empty string for anything that should not be installed.
 * install turns the returned name into a URI the installer can open.
 */
package com.example.cx.psofficialvisitor.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.example.cx.psofficialvisitor.core.LogUtil;
import com.example.cx.psofficialvisitor.core.ToastUtil;

import java.io.File;
import java.util.Arrays;

public class DownloadFinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than the two handled below falls through and does nothing.
        String action = intent.getAction();
        if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            LogUtil.e("用户点击了通知");
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            LogUtil.e("ids: " + Arrays.toString(ids));
        } else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            LogUtil.e("下载完成");
            // -1 is the fallback when the broadcast carries no download id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            LogUtil.e("id: " + id);
            String fileName = checkApk(context, id);
            // An empty string is checkApk's signal for "no row" or "not successful", so no install
            // is attempted in those cases.
            if (fileName.isEmpty()){
                return;
            }
            install(context,fileName);
        }
    }

    /**
     * 安装外部存储根目录下与下载文件同名的apk
     */
    public static void install(Context context, String fileName) {
        File file;
        try {
             file = new File(Environment.getExternalStorageDirectory(),fileName.substring(fileName.lastIndexOf("/") + 1));
        }catch (Exception e){
            return;
        }
        Uri apkUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(context.getApplicationContext(), "com.example.cx.psofficialvisitor" + ".provider", file);
        } else {
            apkUri = Uri.fromFile(file);
        }//判断版本大于等于7.0
        Intent install = new Intent(Intent.ACTION_VIEW);
        // A non-Activity context such as a receiver's can only start an activity with NEW_TASK
        // set.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//启动新的活动
        // Lets the installer read the content URI; without this grant it cannot open the
        // FileProvider file.
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * 通过downLoadId查询下载的apk
     */
    private String checkApk(Context context, long downLoadId) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        //设置查询参数
        downloadQuery.setFilterById(downLoadId);
        // Filtering by one id gives at most one row; an unknown id gives an empty cursor, handled
        // just below.
        Cursor cursor = dManager.query(downloadQuery);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return "";
        }
        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
        cursor.getLong(columnIndex);
        columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
        int status = cursor.getInt(columnIndex);
        String fileName = null;
        // On API 24+ the value is read from COLUMN_LOCAL_URI, a URI string; below that it comes
        // from "local_filename", a plain path. install keeps only the part after the last slash,
        // so either form works.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            fileName = cursor.getString(columnIndex);
        }else {
            //下载后的文件保存路径。
            columnIndex = cursor.getColumnIndex("local_filename");
            fileName = cursor.getString(columnIndex);
        }
        //已经下载的字节数
        columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
        long soFarBytes = cursor.getLong(columnIndex);
        //总需下载的字节数
        columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
        long totalBytes = cursor.getLong(columnIndex);
        // The cursor is closed on both return paths: here, and in the empty-cursor branch above.
        cursor.close();
        LogUtil.e("下载进度: " + soFarBytes + "/" + totalBytes);
        // Only STATUS_SUCCESSFUL returns the name. Failed, paused, pending or running downloads
        // all get the toast and an empty string.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            LogUtil.e("下载成功, 打开文件, 文件路径: " + fileName);
            return fileName;
        }
        ToastUtil.showToast("下载失败，请检查当前网络");
        return "";
    }
}
