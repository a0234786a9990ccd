/*
 * Describes one immutable download event: a package name, an app status and a progress value. The
 * progress can be given explicitly, copied from a DownloadInfo, or left at 0.
 */
package com.yunos.tv.appincrementsdk.net.download;

/**
 * 下载事件：包名、状态、进度
 */
public class DownloadEvent {

    private final String packageName;
    private final AppStatusEnum status;
    private final int progress;

    /**
     * This constructor has no DownloadInfo, so progress is fixed at 0.
     */
    public DownloadEvent(String packageName, AppStatusEnum status) {
        this.packageName = packageName;
        this.status = status;
        this.progress = 0;
    }

    public DownloadEvent(DownloadInfo info, AppStatusEnum status) {
        // The info's progress is copied at construction. A later setProgress on that DownloadInfo
        // does not change this event.
        this(info, status, info.getProgress());
    }

    public DownloadEvent(DownloadInfo info, AppStatusEnum status, int progress) {
        // Only the package name is taken from the DownloadInfo. The status always comes from the
        // argument.
        this.packageName = info.getPackageName();
        this.status = status;
        this.progress = progress;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppStatusEnum getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }
}
