/*
 * Defines the server error codes, grouped in numeric bands: 0–17 for general API results, 100–102
 * for tair operations, 200–203 for device and district filtering, 300 for game detail, and
 * 9000–9001 for business errors. Each constant holds a numeric code and a message string that
 * matches its own constant name. No lookup by code is declared, so a caller that holds a raw code
 * must compare it against each constant's code field.
 */
package com.yunos.tv.appincrementsdk.net.error;

public enum DispatchServerError {

    /*****************************公共api错误 S***********************************/
    COMMON_SUCCESS(0, "COMMON_SUCCESS"),        //请求成功
    COMMON_UNKNOW_ERROR(1, "COMMON_UNKNOW_ERROR"),	// 未知异常

    COMMON_ILLEGAL_PARAMETER(2, "COMMON_ILLEGAL_PARAMETER"),	// 参数非法

    COMMON_OVER_CONCURRENT_LIMIT(3, "COMMON_OVER_CONCURRENT_LIMIT"),	// 超过qps

    COMMON_UPDATE_ROW_ILLEGAL(4, "COMMON_UPDATE_ROW_ILLEGAL"),	// 表格更改异常

    COMMON_TOO_MANY_REQUEST(5, "COMMON_TOO_MANY_REQUEST"),	// 访问频繁异常

    COMMON_DATA_ALREADY_EXISTED(6, "COMMON_DATA_ALREADY_EXISTED"),	// 数据已存在


    COMMON_CALL_TIMEOUT(7, "COMMON_CALL_TIMEOUT"),	// 请求超时

    COMMON_CALL_ERROR(8, "COMMON_CALL_ERROR"),	// 请求错误

    COMMON_ILLEGAL_CLIENT(9, "COMMON_ILLEGAL_CLIENT"),	// 非法的客户端

    COMMON_ILLEGAL_SIGNATURE(10, "COMMON_ILLEGAL_SIGNATURE"),	// 签名非法

    /**
     * Code 11 is the only general-band entry that has no remark.
     */
    COMMON_DB_ERROR(11, "COMMON_DB_ERROR"),
    COMMON_CALL_UNKNOW(12, "COMMON_CALL_UNKNOW"),	// 未知调用方

    COMMON_NO_DATA(13, "COMMON_NO_DATA"),	//无数据异常

    COMMON_PARSER_ERROR(14, "COMMON_PARSER_ERROR"),	//解析错误异常

    COMMON_STATUS_ERROR(15, "COMMON_STATUS_ERROR"),	//状态错误异常

    COMMON_UNSUPPORTED_TYPE(16, "COMMON_UNSUPPORTED_TYPE"),	//不支持类型

    COMMON_EXCEPTION(17, "COMMON_EXCEPTION"),	//异常

    /*****************************公共api错误 E***********************************/

    /*****************************tair错误 S***********************************/
    TAIR_ADD_ERROR(100, "TAIR_ADD_ERROR"),
    TAIR_GET_ERROR(101, "TAIR_GET_ERROR"),
    TAIR_PUT_ERROR(102, "TAIR_PUT_ERROR"),
    /*****************************tair错误 E***********************************/

    /*****************************设备和地域错误 S***********************************/
    FILTER_DEVICE_ERROR(200, "FILTER_DEVICE_ERROR"),	//设备过滤异常

    FILTER_DEVICE_MISMATCH(201, "FILTER_DEVICE_MISMATCH"),	//设备过滤不匹配

    FILTER_DISTRICT_ERROR(202, "FILTER_DISTRICT_ERROR"),	//区域过滤异常

    FILTER_DISTRICT_MISMATCH(203, "FILTER_DISTRICT_MISMATCH"),	//区域过滤不匹配
    /*****************************设备和地域错误 E***********************************/

    /*****************************游戏相关错误 S***********************************/
    GAME_DETAIL_MISMATCH(300, "GAME_DETAIL_MISMATCH"),	//游戏详情不匹配
    /*****************************游戏相关错误 E***********************************/

    /*****************************业务错误 S***********************************/
    SERVER_CODE_ERROR(9000, "SERVER_CODE_ERROR"),	//服务端错误码错误

    UNKNOW_BUSINESS_ERROR(9001, "UNKNOW_BUSINESS_ERROR"),	//未知错误
    /*****************************业务错误 E***********************************/

    ;
    /**
     * Codes are unique within this enum, but 9000 is also LocalError.UNKNOWN_NET_ERROR, so a bare
     * number does not show which enum it belongs to.
     */
    public int code;
    /**
     * For every constant the message equals name(), so either one can be used as a readable key.
     */
    public String message;

    /**
     * The constructor only stores its arguments and does not check for duplicate codes, so a new
     * constant that reuses an existing number compiles without error.
     */
    DispatchServerError(int code,String message){
        this.code = code;
        this.message = message;
    }
}
