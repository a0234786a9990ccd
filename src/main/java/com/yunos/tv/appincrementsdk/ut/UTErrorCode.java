/*
 * Lists the codes 0–15 used for error reporting, each with a lowercase snake_case message. The
 * codes are consecutive in declaration order, so each code currently equals ordinal(). The
 * explicit code field is what keeps the numbers fixed if constants are ever reordered.
 */
package com.yunos.tv.appincrementsdk.ut;

/**
 * 0:未知错误
 * 1:签名参数错误
 * 2:请求失败
 * 3:接口响应错误
 * 4:Json解析错误
 * 5:数据类型转换错误
 * 6:返回业务错误
 * 7:TopServer返回业务错误
 * 8:DispatchServer返回错误
 * 9:应用数据处理异常
 * 10:上下文参数传入为空
 * 11:应用启动URI为空
 * 12:解析传入Intent异常
 * 13:预览图列表为空
 * 14:下载文件错误
 * 15:请求的应用不存在
 */
public enum UTErrorCode {
    /**
     * This message does not follow the constant name: it reports "unknown_error" rather than an
     * uncaught-specific string.
     */
    UT_UNCAUGHT_ERROR(0, "unknown_error"),
    UT_SIGN_PARAMS_ERROR(1, "sign_params_error"),
    UT_REQUEST_FAIL_ERROR(2, "request_fail_error"),
    UT_RESPONSE_FAIL_ERROR(3, "response_fail_error"),
    UT_JSON_SYNTAX_ERROR(4, "json_syntax_error"),
    UT_CLASS_CAST_ERROR(5, "class_cast_error"),
    UT_RESPONSE_SUB_ERROR(6, "response_sub_error"),
    UT_RESPONSE_REMOTE_ERROR(7, "response_remote_error"),
    UT_DISPATCH_SERVER_ERROR(8,"dispatch_server_error"),
    UT_DATA_HANDLE_ERROR(9,"data_handle_error"),
    UT_CONTEXT_NULL_ERROR(10,"context_null_error"),
    UT_START_URI_ERROR(11,"start_uri_error"),
    UT_PARSE_INTENT_ERROR(12,"parse_intent_error"),
    UT_SHOT_LIST_NULL_ERROR(13,"shot_list_null_error"),
    UT_DOWNLOAD_FILE_ERROR(14,"download_file_error"),
    /**
     * This message drops the trailing "_error" that the other messages keep.
     */
    UT_REQUEST_APP_NOT_EXIST_ERROR(15,"request_app_not_exist");

    public int code;
    public String message;

    UTErrorCode(int code, String message){
        this.code = code;
        this.message = message;
    }
}
