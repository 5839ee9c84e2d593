/*
 * Keeps app-wide dialogs: ending the process outright and prompting for a new version. The prompt
 * builds a HintDialog whose confirm button hands the download URL, file name and must flag to
 * UpdateManager and starts checkUpdateInfo, while cancel reports to the listener with cance(true).
 * The dialog is kept in a shared static field that each call overwrites.
 */
package com.nornetro.chaobiaobang.dialog;

import android.content.Context;

import com.nornetro.chaobiaobang.base.BaseActivity;
import com.nornetro.chaobiaobang.interfaces.DownloaCancelListener;
import com.nornetro.chaobiaobang.tool.UpdateManager;

/**
 * 存放全局提示框
 */
public class GlobalDialog {

	public static final int DLG_RET_OK = 0;
	public static final int DLG_RET_CANCEL = 1;
	/**
	 * Holds the most recently built update dialog; a new call replaces it.
	 */
	static HintDialog hDialog;
	// 直接结束进程退出客户端
	public static void exitClient(Context context) {
		// Ends the process at once, so no lifecycle callbacks of open activities run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void showUpdateNewVersionDialog(BaseActivity context,
			final String apkUrl, String updateMsg, boolean must,
			DownloaCancelListener downloaCancelListener) {
		// Uses a fixed file name for the downloaded package when the caller gives none.
		GlobalDialog.showUpdateNewVersionDialog(context, apkUrl,
				"UpdateSgcc_lbs.apk", updateMsg, must, downloaCancelListener);

	}

	public static void showUpdateNewVersionDialog(final BaseActivity context,
			final String apkUrl, final String newFileName, String updateMsg,
			final boolean must,
			final DownloaCancelListener downloaCancelListener) {
		hDialog = new HintDialog(context, "更新提示", "",
				new HintDialog.HintDialogListener() {
					@Override
					public void onClick(boolean isConfirm) {
						if (isConfirm) {
							UpdateManager mUm = new UpdateManager(context,
									newFileName, downloaCancelListener);
							mUm.setApkUrl(apkUrl);
							// The message is blank here because the dialog content already showed
							// it.
							mUm.setUpdateMsg("");
							// The boolean must flag becomes 1 or 0 for UpdateManager.
							if (must) {
								mUm.setmMust(1);
							} else {
								mUm.setmMust(0);
							}
							mUm.checkUpdateInfo();
						} else {
							if (downloaCancelListener != null) {
								downloaCancelListener.cance(true);
							}
						}
					}
				});
		// A forced update selects button mode 1, otherwise mode 3.
		if (must) {
			hDialog.setButtonIsShow(1);
		} else {
			hDialog.setButtonIsShow(3);
		}
		hDialog.setIsFromHtml(false);
		hDialog.setConfirmText("更新");
		hDialog.setCancelText("忽略");
		hDialog.setContent(updateMsg);
		// Made non-cancelable so that the user answers through the buttons.
		hDialog.setCancelable(false);
		hDialog.show();

	}

}
