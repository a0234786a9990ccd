/*
 * Holds a parsed dispatch-detail reply. The outer object has one field, which wraps an
 * OuterDetailData envelope. That envelope carries the status strings (msg_code, msg_info, code,
 * success, request_id) and the DispatchDetailResponseData payload. Every status value is a String,
 * so a caller must parse it before comparing it with the int codes of the error enums.
 */
package com.yunos.tv.appincrementsdk.net.response;

import java.io.Serializable;

public class DispatchDetailResponse implements Serializable {
    private static final long serialVersionUID = 6408379137204257876L;

    /**
     * No setter exists for this field, so it is filled only by whatever deserializes the reply;
     * until then the getter returns null.
     */
    private OuterDetailData youku_ott_appcenter_dispatch_detail_response;

    public OuterDetailData getDispatchDetailResponse() {
        return youku_ott_appcenter_dispatch_detail_response;
    }

    /**
     * This inner class is not static, so each instance keeps a reference to an enclosing
     * DispatchDetailResponse and cannot be created without one. Java serialization of an instance
     * therefore also writes out that outer object.
     */
    public class OuterDetailData implements Serializable {

        public DispatchDetailResponseData data;
        public String msg_code;
        public String msg_info;
        public String code;
        public String success;
        public String request_id;

        public DispatchDetailResponseData getData() {
            return data;
        }

        public String getMsg_code() {
            return msg_code;
        }

        public String getMsg_info() {
            return msg_info;
        }

        public String getCode() {
            return code;
        }

        public String getSuccess() {
            return success;
        }

        public String getRequest_id() {
            return request_id;
        }

        @Override
        public String toString() {
            // The data field prints through DispatchDetailResponseData.toString, so the whole
            // payload appears nested in the log string.
            return "OuterDetailData{" +
                    "data=" + data +
                    ", msg_code='" + msg_code + '\'' +
                    ", msg_info='" + msg_info + '\'' +
                    ", code='" + code + '\'' +
                    ", success='" + success + '\'' +
                    ", request_id='" + request_id + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The envelope prints as null when the reply had no such key.
        return "DispatchDetailResponse{" +
                "youku_ott_appcenter_dispatch_detail_response=" + youku_ott_appcenter_dispatch_detail_response +
                '}';
    }
}
