/*
 * Requests an authority session from a server. authorityThread runs authority() on a background
 * thread, and authority() posts the channel type and the id from ToolUtils.getUUID. It stores any
 * returned credits and the JSESSIONID cookie in shared preferences, then returns the session id.
 * The handler hands that id to the owning activity's taskLogin on the handler's thread.
 */
package com.priritro.tv.all.common.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.priritro.sdk.utils.HttpClientUtils;
import com.priritro.tv.all.common.activity.BaseActivity;
import com.priritro.tv.all.common.manager.ui.sharedPreferences.SharedPreferencesManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TaskUtils {
	private SharedPreferencesManager preferencesManager;
	private String sessionId;
	private BaseActivity context;

	public TaskUtils(BaseActivity context){
		this.context = context;
		preferencesManager = new SharedPreferencesManager(context);
	}

	public void authorityThread(){
		new Thread(){
			@Override
			public void run() {
				super.run();
				String sid = authority();
				Message msg = new Message();
				msg.obj = sid;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Bound to the thread that constructs TaskUtils, so taskLogin runs there rather than on the
	 * worker thread.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loginRet((String) msg.obj);
		}
	};

	public void loginRet(String session) {
		context.taskLogin(session);
	}
 /**
  * @return the session id
  */
 public String authority(){
	// Starts from the stored session, which is also what is returned if the request fails or sets
	// no JSESSIONID cookie.
	sessionId = preferencesManager.getAuthority();
	String userId = ToolUtils.getUUID(context);
	DefaultHttpClient httpClient = new DefaultHttpClient();
	HttpPost httpPost = new HttpPost(HttpClientUtils.url("http://203.0.113.10/3jidi_ott/authority/authority!authority.do"));
	List<NameValuePair> params = new ArrayList<NameValuePair>();
   // Passing -1 makes findIsFree include the "type" key, which is read when the session is saved
   // below.
   Map<String, Object> map=ConfigUtils.findIsFree(context,-1);
       params.add(new BasicNameValuePair("type", String.valueOf(map.get("result"))));
	params.add(new BasicNameValuePair("userId", userId));
	try{
		httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		if(!TextUtils.isEmpty(sessionId)){
			// Reuses the saved session by sending it as a cookie header.
			httpPost.setHeader("Cookie", "JSESSIONID ="+sessionId);
		}
		HttpResponse response = httpClient.execute(httpPost);
		int code = response.getStatusLine().getStatusCode();
		// Any status other than 200 leaves preferences unchanged and returns the stored session.
		if(code == 200){
			StringBuilder builder = new StringBuilder();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String str = bufferedReader.readLine();
			while(str != null){
				builder.append(str);
				str = bufferedReader.readLine();
			}
			JSONObject obj = new JSONObject(builder.toString());
			if(obj.has("credits")){
				preferencesManager.setCredits(obj.getString("credits"));
			}
			CookieStore cookieStore = httpClient.getCookieStore();
			List<Cookie> cookies = cookieStore.getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                // Each JSESSIONID cookie overwrites sessionId and is saved with the channel type,
                // so the last one found wins.
                if ("JSESSIONID".equals(cookies.get(i).getName())) {
                	sessionId = cookies.get(i).getValue();
                	preferencesManager.setAuthority(sessionId, map.get("type").toString());
               }
            }
		}
	}catch(Exception e){
		e.printStackTrace();
	}
	return sessionId;
  }
}
