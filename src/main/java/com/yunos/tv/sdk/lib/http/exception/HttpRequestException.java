/*
 * Carries a failure as a checked exception that holds an ErrorCodes value, an optional HTTP status
 * and the causing exception; getMessage builds its text from the code.
 */
package com.yunos.tv.sdk.lib.http.exception;

import com.yunos.tv.sdk.lib.log.DebugLog;

public class HttpRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	private ErrorCodes errorCode;

	private int statusCode = 0;
	
	private Exception cause;

	public HttpRequestException(ErrorCodes errorCode, Exception e) {
		this.errorCode = errorCode;
		cause = e;
		if(DebugLog.enabled && cause != null)
			cause.printStackTrace();
	}

	public HttpRequestException(ErrorCodes errorCode, Exception e, int statusCode) {
		this(errorCode,e);
		this.statusCode = statusCode;
		if(DebugLog.enabled && cause != null)
			cause.printStackTrace();
	}

	@Override
	public String getMessage() {
		// For http_responseException with status 500, the digits 500 are appended straight after
		// the message; other codes ignore statusCode.
		return errorCode == ErrorCodes.http_responseException?(errorCode.getMessage()+statusCode):errorCode.getMessage();
	}
}
