/*
 * Converts server error code strings to ints, and turns a DownloadTask into a DownloadInfo with a
 * whole-number progress.
 */
package com.yunos.tv.appincrementsdk.util;

import com.yunos.tv.appincrementsdk.net.download.DownloadInfo;
import com.yunos.tv.appincrementsdk.net.download.DownloadTask;
import com.yunos.tv.appincrementsdk.net.error.DispatchServerError;

/**
 * 错误码与下载数据转换
 */
public class ErrorCodeParser {

    /**
     * 服务端错误码转int，空或非数字时返回 SERVER_CODE_ERROR(9000)
     */
    public static int toInt(String code) {
        try {
            // trim makes " 12 " parse as 12. Null or non-numeric text throws, and the catch
            // returns the default code.
            return Integer.parseInt(code.trim());
        } catch (Exception e) {
            return DispatchServerError.SERVER_CODE_ERROR.code;
        }
    }

    /**
     * 由下载任务生成下载信息，进度 = 已下载*100/总长度
     */
    public static DownloadInfo toDownloadInfo(DownloadTask task) {
        long total = task.getTotalBytes();
        // This is integer division: 3 of 8 bytes gives 37, not 37.5. An unknown total (0) gives 0.
        int progress = total > 0 ? (int) (task.getDownloadedBytes() * 100 / total) : 0;
        return new DownloadInfo(task.getPackageName(), progress);
    }
}
