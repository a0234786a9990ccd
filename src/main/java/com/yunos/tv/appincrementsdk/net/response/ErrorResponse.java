/*
 * Holds an error reply as a single ErrorMessage under error_response; it has a getter and no
 * setter.
 */
package com.yunos.tv.appincrementsdk.net.response;

import java.io.Serializable;

public class ErrorResponse implements Serializable {

    private ErrorMessage error_response;

    private static final long serialVersionUID = 7028491886234009856L;

    public ErrorMessage getError_response() {
        return error_response;
    }
}
