/*
 * Pairs each kind of request failure with a numeric code and a Chinese message for the user, which
 * is read back through getMessage.
 */
package com.yunos.tv.sdk.lib.http.exception;

/**
 * 错误码
 */

public enum ErrorCodes {
	/**
	 * This is the only negative code; the others run from 4000 to 4016.
	 */
	http_null(-4000, "请求参数错误"),

	http_unKnownError(4000, "系统未知错误"),
	
	http_urlIllegalException(4001, "请求地址无效"),
	
	http_unsupportingEncodingException(4002, "请求编码格式错误"),
	
	http_unknownHostException(4003, "域名解析错误，请检查网络"),
	
	http_interruptedIOException(4004, "网络连接超时，请检查网络"),
	
	http_hostConnectException(4005, "服务器连接错误，请检查网络"),
	
	/**
	 * Shares its timeout message with http_interruptedIOException, so the text alone cannot tell
	 * the two apart.
	 */
	http_socketException(4006, "网络连接超时，请检查网络"),
	
	http_ioException(4007, "网络连接错误，请检查网络"),
	
	/**
	 * HttpRequestException appends the HTTP status code to this message.
	 */
	http_responseException(4008, "服务器响应错误，请稍后重试"),
	
	http_malformedURLException(4009, "协议类型错误"),
	
	http_methodNotSupportException(4010, "请求方法错误"),
	
	http_urlNull(4011, "请求地址为空"),
	
	http_networkOnMainThread(4012, "请求线程错误"),
	
	http_notRequestedException(4013, "请求接口调用错误"),
	
	HTTP_HttpDnsNotInited(4014, "HttpDNS没有初始化"),
	
	HTTP_HttpDnsException(4015, "HttpDNS返回空"),
	
	http_domainExactException(4016,"域名提取錯誤");
	
	private int code;

	private String message;

	private ErrorCodes(int code, String msg) {
		this.code = code;
		this.message = msg;
	}

	public String getMessage() {
		return message;
	}
}
