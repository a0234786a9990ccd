/*
 * Holds the data passed with one download callback: a fixed package name, plus progress and status
 * that can change.
 */
package com.yunos.tv.appincrementsdk.net.download;

/**
 * 一次下载回调的数据：包名、进度、状态
 */
public class DownloadInfo {

    private final String packageName;
    /**
     * The progress is set in the constructor and can be changed later through setProgress.
     */
    private int progress;
    private AppStatusEnum status;

    public DownloadInfo(String packageName, int progress) {
        this.packageName = packageName;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(AppStatusEnum status) {
        this.status = status;
    }
}
