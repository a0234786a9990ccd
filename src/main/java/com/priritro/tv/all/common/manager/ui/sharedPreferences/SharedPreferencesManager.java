/*
 * Persists a small set of session and UI flags in one private preferences file, which the
 * constructor opens once and every getter and setter then shares. Each setter writes through its
 * own editor and commits synchronously, so a read made right after a set sees the new value.
 * Getters supply a default when a key was never written: null for the session id, an empty string
 * for the version type and activity id, false for the start flag, and "0" for credits.
 */
package com.priritro.tv.all.common.manager.ui.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private SharedPreferences preferences;
    private static final String SANJIDI_APP_STORE_PREFERENCES_NAME = "3JIDI_APP_STORE";
    private static final String SESSION_ID = "SESSION_ID";
    private static final String VERSIONTYPE = "VERSION_TYPE";
    private static final  String ACTIVITY_IS_START="ACTIVITY_IS_START";
    private static final  String ACTIVITY_ID="ACTIVITY_ID";
    private static final  String CREDITS="CREDITS";

    public SharedPreferencesManager(Context context){
        preferences = context.getSharedPreferences(SANJIDI_APP_STORE_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Both values go into one editor and one commit, so the session id and version type are stored
     * together; reading them back takes two separate getters.
     */
    public void setAuthority(String sessionId, String versiontype) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SESSION_ID, sessionId);
        editor.putString(VERSIONTYPE,versiontype);
        editor.commit();
    }

    public String getAuthority() {
        return preferences.getString(SESSION_ID, null);
    }
    public String getVersionType(){
        return preferences.getString(VERSIONTYPE,"");
    }

    public Boolean getActivityIsStart(){
        return preferences.getBoolean(ACTIVITY_IS_START,false);
    }
    public void setActivityIsStart(boolean ifClose){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ACTIVITY_IS_START,ifClose);
        editor.commit();
    }
    public void setActivityID(String activityID){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACTIVITY_ID,activityID);
        editor.commit();
    }
    public String getActivityID(){
        return preferences.getString(ACTIVITY_ID,"");
    }
    public void setCredits(String credits){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CREDITS,credits);
        editor.commit();
    }
    public String getCredits(){
        return preferences.getString(CREDITS,"0");
    }
}
