/*
 * Checked exception carrying a DownloadErrorEnum code. The no-argument constructor falls back to
 * UNKNOWN_ERROR, and toString reports only the code's message.
 */
package com.yunos.tv.appincrementsdk.net.download;

/**
 * 数据请求异常
 */

public class DataException extends Exception {
    private static final long serialVersionUID = -79534468606095069L;
    
    private DownloadErrorEnum errorCode;
    
    public DataException() {
        this.errorCode = DownloadErrorEnum.UNKNOWN_ERROR;
    }
    
    public DataException(DownloadErrorEnum dataErrorEnum) {
        this.errorCode = dataErrorEnum;
    }

    @Override
    public String toString(){
        // A null code given to the one-argument constructor makes this call throw
        // NullPointerException.
        return "DataException: dataErrorCode - " + errorCode.getMessage();
    }
}
