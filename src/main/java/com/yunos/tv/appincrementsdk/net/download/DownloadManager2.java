/*
 * Downloads each task to its apk path plus ".tmp", resumes from the temp file's length with a
 * Range request, checks the SHA-1 and then renames the temp file to the apk. start registers a Job
 * under its task id and queues it on a fixed pool of daemon threads. The Job runs download, which
 * calls copy for the response body, and then reports cancel, error or finish through the shared
 * callback. cancel and the download thread coordinate through each Job's running and cancelled
 * flags, so a cancelled task gets onDownloadCancel either from cancel itself or from the download
 * thread once it stops writing.
 */
package com.yunos.tv.appincrementsdk.net.download;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 下载引擎：下载到 "apk路径.tmp"，已有 .tmp 时按其长度用 Range 续传，检查剩余空间，
 * 校验sha1后改名为apk，每一步回调 DownloadCallback。
 * 构造参数：下载线程数，回调，空间余量（0.25 表示剩余空间须为待下载长度的1.25倍）。
 */
public class DownloadManager2 {

    private final DownloadCallback callback;
    private final float spaceMargin;
    private final ExecutorService executor;
    /**
     * Holds jobs by task id while they are queued or running, and is shared by callers and pool
     * threads. A second start with the same id is ignored until cancel or the job's own end
     * removes the entry.
     */
    private final Map<Object, Job> jobs = new ConcurrentHashMap<Object, Job>();

    public DownloadManager2(int threads, DownloadCallback callback, float spaceMargin) {
        this.callback = callback;
        this.spaceMargin = spaceMargin;
        // The pool has as many workers as the threads argument. Extra jobs wait in the pool's
        // queue after onDownloadWait has already been sent for them.
        this.executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "sdk-download");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * 开始下载；同一 taskID 的任务未结束时忽略
     */
    public void start(Object taskID, DownloadTask task) {
        Job job = new Job(taskID, task);
        // putIfAbsent does the check and the insert as one atomic step, so two concurrent starts
        // for the same id cannot both queue a job. The Job built above is dropped when one already
        // exists.
        if (jobs.putIfAbsent(taskID, job) != null) {
            return;
        }
        callback.onDownloadWait(taskID, task);
        executor.execute(job);
    }

    /**
     * 取消下载。任务没在写文件（排队中，或正在回调错误）时立即回调 onDownloadCancel，
     * 否则由下载线程停止写文件后回调。
     */
    public void cancel(Object taskID) {
        // Removing the entry first frees the id for a new start even while the old job is still
        // writing. The old job later removes only itself (see run).
        Job job = jobs.remove(taskID);
        // cancel returns true when the job is not writing, for example while it is still queued.
        // run then sees the flag and returns without any callback, so this is the cancel callback.
        if (job != null && job.cancel()) {
            callback.onDownloadCancel(taskID, job.task);
        }
    }

    private class Job implements Runnable {
        final Object taskID;
        final DownloadTask task;
        /**
         * Guarded by the Job's monitor, and true only between run's check and end().
         */
        private boolean running;
        /**
         * Volatile because copy polls it in its read loop without taking the lock.
         */
        private volatile boolean cancelled;

        Job(Object taskID, DownloadTask task) {
            this.taskID = taskID;
            this.task = task;
        }

        /// 取消；返回是否不在写文件
        synchronized boolean cancel() {
            cancelled = true;
            return !running;
        }

        /// 停止写文件；返回是否已取消
        synchronized boolean end() {
            running = false;
            return cancelled;
        }

        @Override
        public void run() {
            // Checking cancelled and setting running under one lock means cancel either sees
            // running and leaves the callback to this thread, or sets cancelled first and this job
            // returns before downloading.
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                running = true;
            }
            DownloadErrorEnum error = download(this);
            // end() clears running and reads cancelled in one step, so a cancel during the
            // download takes precedence over an error or a success.
            if (end()) {
                callback.onDownloadCancel(taskID, task);
            } else if (error != null) {
                callback.onDownloadError(taskID, task, error);
            } else {
                callback.onDownloadFinish(taskID, task);
            }
            // The two-argument remove deletes the entry only if it still maps to this Job, so a
            // newer job started under the same id after a cancel is kept.
            jobs.remove(taskID, this);
        }
    }

    /**
     * 下载一个任务，成功或取消返回null，否则返回错误
     */
    private DownloadErrorEnum download(Job job) {
        DownloadTask task = job.task;
        // "none" marks a path not yet chosen. The chosen path is written back to the task, where
        // getLocalPath returns it.
        String path = "none".equals(task.localPath) ? choosePath(task.storagePaths) : task.localPath;
        if (path == null) {
            return DownloadErrorEnum.DOWNLOAD_STORAGE_FAILED;
        }
        task.localPath = path;
        File apk = new File(path);
        File tmp = new File(path + ".tmp");
        if (apk.isFile()) {
            // When no SHA-1 is given, sha1Matches returns true, so any existing file at the path
            // counts as complete.
            if (sha1Matches(apk, task.getSha1())) {
                // 完整的apk已存在，直接完成
                task.totalBytes = task.downloadedBytes = apk.length();
                callback.onDownloadStart(job.taskID, task);
                callback.onDownloadProgress(job.taskID, task, 100);
                return null;
            }
            apk.delete();
        }
        // This is the resume point: a temp file of 3000 bytes gives downloadedBytes 3000 and the
        // header "bytes=3000-".
        task.downloadedBytes = tmp.isFile() ? tmp.length() : 0L;
        callback.onDownloadStart(job.taskID, task);

        HttpURLConnection connection;
        int code;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (task.downloadedBytes > 0) {
                connection.setRequestProperty("Range", "bytes=" + task.downloadedBytes + "-");
            }
            code = connection.getResponseCode();
        } catch (IOException e) {
            return DownloadErrorEnum.CREATE_CONNECTION_FAILED;
        }
        try {
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                return DownloadErrorEnum.DOWNLOAD_FILE_NOT_EXISTS;
            }
            // 416：.tmp 已是完整长度，直接校验
            if (code != 416) {
                // Only 200 and 206 carry a body to copy. Codes other than 404 and 416 end as
                // GET_DATA_FAILED.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    return DownloadErrorEnum.GET_DATA_FAILED;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    // 服务端不支持续传，从头下载
                    task.downloadedBytes = 0L;
                }
                // getContentLength returns -1 when the length is unknown. totalBytes then keeps
                // its earlier value and the space check is skipped.
                int length = connection.getContentLength();
                if (length >= 0) {
                    // For 206 the length is only the remaining part: 3000 resumed plus 7000 gives
                    // a total of 10000.
                    task.totalBytes = task.downloadedBytes + length;
                    // Only the bytes still to come are checked: 7000 bytes with a margin of 0.25
                    // need 8750 usable bytes.
                    if (tmp.getParentFile().getUsableSpace() < length * (1 + spaceMargin)) {
                        return DownloadErrorEnum.DOWNLOAD_LACK_OF_SPACE;
                    }
                }
                // Append is used only for 206. On 200 the temp file is truncated, which matches
                // downloadedBytes being reset to zero.
                DownloadErrorEnum error = copy(job, connection, tmp, code == HttpURLConnection.HTTP_PARTIAL);
                // copy returns null on cancel, so a cancelled job returns null here and run
                // reports the cancel.
                if (error != null || job.cancelled) {
                    return error;
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!sha1Matches(tmp, task.getSha1())) {
            return DownloadErrorEnum.DOWNLOAD_FILE_BROKEN;
        }
        // The 416 path also arrives here and verifies the existing temp file unchanged.
        if (!tmp.renameTo(apk)) {
            return DownloadErrorEnum.DOWNLOAD_FILE_FAILED;
        }
        // Both counters are set to the real file size, so the final state reads as 100 percent.
        task.totalBytes = task.downloadedBytes = apk.length();
        return null;
    }

    /**
     * 把回复正文写入 .tmp（续传时追加），进度变化时回调
     */
    private DownloadErrorEnum copy(Job job, HttpURLConnection connection, File tmp, boolean append) {
        DownloadTask task = job.task;
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                return DownloadErrorEnum.GET_DATA_FAILED;
            }
            try {
                out = new FileOutputStream(tmp, append);
            } catch (IOException e) {
                return DownloadErrorEnum.DOWNLOAD_STORAGE_FAILED;
            }
            byte[] buffer = new byte[8192];
            int lastProgress = -1;
            // The cancel flag is checked once per read of up to 8 KB, so writing stops soon after
            // a cancel.
            while (!job.cancelled) {
                int n;
                try {
                    n = in.read(buffer);
                } catch (IOException e) {
                    return DownloadErrorEnum.DOWNLOAD_NET_FAILED;
                }
                if (n == -1) {
                    break;
                }
                try {
                    out.write(buffer, 0, n);
                } catch (IOException e) {
                    return DownloadErrorEnum.DOWNLOAD_FILE_FAILED;
                }
                task.downloadedBytes += n;
                // Progress is an integer percent: 5000 of 20000 bytes gives 25. With an unknown
                // total it stays 0.
                int progress = task.totalBytes > 0 ? (int) (task.downloadedBytes * 100 / task.totalBytes) : 0;
                // The callback fires only when the whole percent changes, not for every buffer.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    callback.onDownloadProgress(job.taskID, task, progress);
                }
            }
            // A body that ends short of the expected total, for example 9000 of 10000 bytes,
            // counts as a network failure. The partial temp file is left for a later resume.
            if (!job.cancelled && task.totalBytes > 0 && task.downloadedBytes < task.totalBytes) {
                // 连接提前结束
                return DownloadErrorEnum.DOWNLOAD_NET_FAILED;
            }
            return null;
        } finally {
            // Both streams are closed on every exit path, including the early returns above.
            close(in);
            close(out);
        }
    }

    /**
     * 第一个可写目录下的路径
     */
    private static String choosePath(String[] paths) {
        // Candidate paths are tried in order. The first whose parent directory exists or can be
        // created, and is writable, is returned; null means none qualified.
        for (String path : paths) {
            File dir = new File(path).getParentFile();
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return path;
            }
        }
        return null;
    }

    /**
     * 未给出sha1时不校验
     */
    private static boolean sha1Matches(File file, String sha1) {
        if (sha1 == null || sha1.length() == 0) {
            return true;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // %040x pads the hash to 40 hex digits and keeps the leading zeros that BigInteger
            // drops. The comparison ignores case.
            return String.format("%040x", new BigInteger(1, digest.digest())).equalsIgnoreCase(sha1);
        } catch (Exception e) {
            // Any failure, such as a missing file, counts as a mismatch.
            return false;
        } finally {
            close(in);
        }
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // 忽略
            }
        }
    }
}
