/*
 * Maps each HTTP method constant to the verb text that its toString returns.
 */
package com.yunos.tv.sdk.lib.http;

public class HttpConstant {
	public enum HttpMethod {
		GET	   ("GET"), 
		PUSH   ("PUSH"),
		DELETE ("DELETE" ),
		POST   ("POST");

		String text;
		HttpMethod(String text) {
	        this.text = text;
	    }

	    @Override
	    public String toString() {
	        return text;
	    }
	}
}
