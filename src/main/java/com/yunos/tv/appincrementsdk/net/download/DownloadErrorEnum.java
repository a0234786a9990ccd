/*
 * Error codes for data requests and downloads, each pairing a numeric code with a Chinese message.
 * 1001 is the unknown case, 2001–2008 cover connection, encoding, data, parsing, network, storage
 * and file failures, and 3001–3002 cover space and corruption. getMessage supplies the text for
 * DataException and DownloadHelper's failure logs, while toString shows both parts.
 */
package com.yunos.tv.appincrementsdk.net.download;

public enum DownloadErrorEnum {

    /**
     * 未知错误
     */
    UNKNOWN_ERROR(1001,"未知错误"),
    /**
     * 创建连接失败
     */
    CREATE_CONNECTION_FAILED(2001,"创建连接失败"),
    /**
     * URL 编码失败
     */
    URL_ENCODE_FAILED(2002,"URL编码失败"),
    
    /**
     * 获取数据失败
     */
    GET_DATA_FAILED(2003,"获取数据失败"),
    /**
     * 解析返回值失败
     */
    RESPONSE_PARSE_FAILED(2004,"解析返回值失败"),
    /**
     * 下载文件时网络连接失败
     */
    DOWNLOAD_NET_FAILED(2005,"下载时网络连接失败"),
    /**
     * 下载时存储失败
     */
    DOWNLOAD_STORAGE_FAILED(2006,"下载时存储失败"),
    /**
     * 下载文件时文件读写失败
     */
    DOWNLOAD_FILE_FAILED(2007,"下载时文件读写失败"),
    /**
     * 下载文件不存在
     */
    DOWNLOAD_FILE_NOT_EXISTS(2008,"无效网络,获取数据失败"),

    /**
     * 存储空间不足
     */
    DOWNLOAD_LACK_OF_SPACE(3001,"存储空间不足"),
    /**
     * 文件已经损坏
     */
    DOWNLOAD_FILE_BROKEN(3002,"文件已损坏");

    private String message;

    /**
     * The numeric code is read only by toString in this enum.
     */
    private int code;

    private DownloadErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
 
    @Override
    public String toString(){
        // For example, UNKNOWN_ERROR prints as DataErrorEnum:[1001,未知错误].
        return "DataErrorEnum:" + "[" + code + "," + message + "]";
    }

}
