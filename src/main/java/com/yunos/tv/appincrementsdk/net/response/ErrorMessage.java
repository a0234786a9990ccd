/*
 * Serializable holder for the code and message strings of a gateway error.
 */
package com.yunos.tv.appincrementsdk.net.response;

import java.io.Serializable;

/**
 * 网关错误：{"error_response":{"code":..,"msg":..}}
 */
public class ErrorMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String msg;
}
