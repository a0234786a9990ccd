/*
 * Holds HTTP constants: cookie names and a METHOD enum whose toString returns the verb string, so
 * METHOD.POST prints POST.
 */
package com.yunos.tv.appincrementsdk.net.download;

/**
 * 
 * Http模块相关常量
 *
 */
public class HttpConstant {

    public static final String[] cookieNames = {"JSESSIONID", "ali_apache_sid", "ali_apache_id", "BIGipServeraliyun-maps_80_pool"};

	public enum METHOD {
		
		GET("GET"),
		PUT("PUT"),
        DELETE("DELETE"),
        POST("POST");
		
		String value;
		private METHOD(String value) {
			this.value = value;
        }

		@Override
		public String toString(){
			return this.value;
		}
	}
}
