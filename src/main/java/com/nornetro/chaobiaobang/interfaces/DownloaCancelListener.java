/*
 * Callback for cancelling an update download or choosing to skip an update.
 */
package com.nornetro.chaobiaobang.interfaces;

/**
 * 更新包下载取消（或忽略更新）的回调
 */
public interface DownloaCancelListener {
    void cance(boolean cance);
}
