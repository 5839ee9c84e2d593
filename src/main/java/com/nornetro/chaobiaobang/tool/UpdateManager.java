/*
 * Downloads an update APK on a background thread, shows its progress in a DownloadDialog and then
 * hands the file to the system installer. Callers set apkUrl and mMust, then call checkUpdateInfo,
 * which shows the dialog and starts the thread. The thread shares progress and interceptFlag with
 * the main thread and reports through mHandler: DOWN_UPDATE refreshes the bar, DOWN_OVER installs,
 * and DOWN_FAILED closes the dialog with a toast. mHandler is bound to the constructing thread, so
 * the object must be built on the main thread.
 */
package com.nornetro.chaobiaobang.tool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.dialog.DownloadDialog;
import com.nornetro.chaobiaobang.interfaces.DownloaCancelListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

@SuppressLint("NewApi")
public class UpdateManager {

    /* 下载中 */
    private static final int DOWN_UPDATE = 1;

    /* 下载结束 */
    private static final int DOWN_OVER = 2;

    /* 下载失败 */
    private static final int DOWN_FAILED = 3;

    /**
     * savePath and saveFileName are static, so each constructor call replaces them for every
     * instance.
     */
    private static String savePath = "/sdcard/update_sgcc_lbs/";

    private static String saveFileName = savePath + "UpdateSgcc_lbs.apk";

    private BaseActivity mContext;

    private String updateMsg = "";

    private String apkUrl = "";

    /**
     * 0 keeps the dialog's cancel button visible; any other value hides it.
     */
    private int mMust = 0;//0：不去强更新 1：强制更新

    // 进度值
    private int progress;

    // 下载线程
    private Thread downLoadThread;

    /**
     * Set on the main thread by the cancel button and read by the download loop after each chunk
     * is written.
     */
    private boolean interceptFlag = false;

    DownloadDialog downloadDialog;
    /**
     *
     * @param context
     * @param saveFileName 要下载的文件名
     */
    public UpdateManager(BaseActivity context,String saveFileName) {
        this.mContext = context;
        // The file goes to the external storage root; for example "update.apk" becomes
        // "<root>/update.apk".
        savePath = Environment.getExternalStorageDirectory().getPath();
        this.saveFileName = savePath + "/"+saveFileName;
    }
    /**
     *
     * @param context
     * @param saveFileName 要下载的文件名
     */
    public UpdateManager(BaseActivity context,String saveFileName,DownloaCancelListener downloaCancelListener) {
        this.mContext = context;
        savePath = Environment.getExternalStorageDirectory().getPath();
        this.saveFileName = savePath + "/"+saveFileName;
        this.downloaCancelListener=downloaCancelListener;

    }

    /**
     * 显示下载对话框并开始下载
     */
    public void checkUpdateInfo() {
        showDownloadDialog();
    }

    public  String getUpdateMsg() {
        return updateMsg;
    }

    public  void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public  String getApkUrl() {
        return apkUrl;
    }

    public  void setApkUrl(String apkUrl) {
        this.apkUrl =apkUrl;
    }
    public int getmMust() {
        return mMust;
    }

    public void setmMust(int mMust) {
        this.mMust = mMust;
    }

    DownloaCancelListener downloaCancelListener = null;

    /**
     * 显示软件下载对话框
     */
    private void showDownloadDialog() {
        downloadDialog = new DownloadDialog(mContext,"更新包下载中...",""
                , new DownloadDialog.DownloaDialogListener() {
            @Override
            public void onClick(boolean isAdd) {
                // isAdd false is the cancel action: the loop is asked to stop and the listener
                // gets cance(true); the thread is not interrupted.
                if(!isAdd) {
                    interceptFlag = true;
                    if (downloaCancelListener != null) {
                        downloaCancelListener.cance(true);
                    }
                }
            }
        });
        if(mMust==0){
            downloadDialog.tv_qx.setVisibility(View.VISIBLE);
        }else{
            downloadDialog.tv_qx.setVisibility(View.GONE);
        }
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        downloadDialog.show();

        // 下载文件
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Percent escapes and '+' are decoded before the URL is built, so "%20" and "+"
                // both become spaces.
                apkUrl = URLDecoder.decode(apkUrl);
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The content length is the 100% mark; it is -1 when the server sends none.
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                // 判断文件目录是否存在
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buf = new byte[1024];
                // Progress is sent before each write, so 500,000 of 2,000,000 bytes gives 25. A
                // read with no data ends the loop with DOWN_OVER. A cancel exits without
                // DOWN_OVER, so nothing is installed.
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // 计算进度条位置
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);


                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.

                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A failure on either path closes the dialog and shows the failure toast through
                // DOWN_FAILED.
                mHandler.sendEmptyMessage(DOWN_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAILED);
            }
        }
    };

    /**
     * 下载apk
     *
     */
    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 安装apk
     *
     */
    private void installApk() {
        // Runs on the main thread after DOWN_OVER; the dialog and activity close before the file
        // is checked.
        downloadDialog.dismiss();
        mContext.finish();
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.nornetro.chaobiaobang.FileProvider",apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkfile);
        }
        i.setDataAndType(uri,"application/vnd.android.package-archive");
        mContext.startActivity(i);

        // The app's own process ends right after the installer is started.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Values above 100 are not shown.
                    if(progress<=100) {
                        downloadDialog.progress_bar.setProgress(progress);
                        downloadDialog.tv_bfz.setText(progress + "%");
                    }
                    break;
                case DOWN_OVER:
                    installApk();
                    break;
                case DOWN_FAILED:
                    downloadDialog.dismiss();
                    Toast.makeText(mContext, "更新包下载失败！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
