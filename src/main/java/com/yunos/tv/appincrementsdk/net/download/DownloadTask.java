/*
 * Holds one download's package, source URL, candidate and chosen paths, expected SHA-1 and byte
 * counters. DownloadManager2 fills in the path and counters from its download thread.
 */
package com.yunos.tv.appincrementsdk.net.download;

/**
 * 下载任务
 */
public class DownloadTask {

    private final String packageName;
    /// 候选存储路径（apk路径），依次尝试
    final String[] storagePaths;
    /// apk路径，"none" 表示尚未选定
    volatile String localPath;
    private final String url;
    /// 总长度，0 表示未知
    volatile long totalBytes;
    /**
     * Volatile because the download thread writes it while callback code may read it through
     * getDownloadedBytes.
     */
    volatile long downloadedBytes;
    private final String sha1;

    public DownloadTask(String packageName, String[] storagePaths, String localPath, String url, String appName, long totalBytes, String sha1) {
        this.packageName = packageName;
        this.storagePaths = storagePaths;
        this.localPath = localPath;
        this.url = url;
        this.totalBytes = totalBytes;
        this.sha1 = sha1;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getUrl() {
        return url;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getSha1() {
        return sha1;
    }
}
