/*
 * Keeps the user profile as an ordered ListUserField and lets callers add, read and replace fields
 * by position or key. The whole list is persisted with Gson as one JSON string in the private
 * PERSONAL_PREFS SharedPreferences under USER_PROFILE_DATA. commit writes that string and recovery
 * reads it back, replacing the in-memory list. The saved flag lives in the list, so it is stored
 * and restored along with the fields.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

public class UserProfile {
    
    public static final String USER_PROFILE_DATA = "user.profile.data";
    public static final String PERSONAL_PREFS = "PERSONAL_PREFS";
    
    private ListUserField mFields;
    
    private Context context;
    
    public UserProfile(Context context) {
        this.context = context;
        this.mFields = new ListUserField();
    }
    
    public UserProfile(Context context, ListUserField mFields) {
        this.context = context;
        this.mFields = mFields;
    }
    
    public void add(int location, UserField object) {
        mFields.add(location, object);
    }
    
    public boolean add(UserField object){
        return mFields.add(object);
    }

    public UserField get(int location){
        return mFields.get(location);
    }
    
    public boolean isSaved() {
        return mFields.isSaved();
    }

    public void setSaved(boolean saved) {
        mFields.setSaved(saved);
    }
    
    /**
     * Linear scan returning the first field whose key equals key, or null when none matches.
     */
    public UserField getByKey(String key) {
        UserField userField = null;
        int size = mFields.size();
        for (int i = 0; i < size; i++) {
            userField = this.get(i);
            if (userField.getKey().equals(key)) return userField;
        }
        return null;
    }
    
    /**
     * Replaces by key by removing the match and appending userField at the end, so its position
     * changes; an unknown key adds nothing.
     */
    public void setUserField(UserField userField) {
        int size = mFields.size();
        final String key = userField.getKey();
        for (int i = 0; i < size; i++) {
            final UserField field = this.get(i);
            if (field.getKey().equals(key)) {
                mFields.remove(i);
                mFields.add(userField);
            }
        }
    }

    /**
     * A fresh list also resets the saved flag to false.
     */
    public void clear() {
        mFields = new ListUserField();
    }

    /**
     * Almacenado en las SharedPreferences el Perfil de Usuario.
     */
    public boolean commit() {
        boolean result = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(PERSONAL_PREFS, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor editor = prefs.edit();
            // The old entry is removed and committed first, then the new JSON is put and
            // committed; only the second commit's outcome becomes the result.
            editor.remove(USER_PROFILE_DATA);
            editor.commit();
            String jsonFields = gson.toJson(mFields);
            editor.putString(USER_PROFILE_DATA, jsonFields);
            result = editor.commit();
        } catch (Exception e) {
            Log.w("UserProfile", "Imposible save UserProfile");
        }
        return result;
    }

    /**
     * Recuperado de las SharedPreferences el Perfil de Usuario.
     */
    public boolean recovery() {
        boolean result = false;
        try {
            SharedPreferences prefs = context.getSharedPreferences(PERSONAL_PREFS, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String jsonFields = prefs.getString(USER_PROFILE_DATA, "");
            // An empty string means nothing was stored: mFields is left as it was and false is
            // returned.
            if (!jsonFields.equals("")) {
                mFields = gson.fromJson(jsonFields, ListUserField.class);
                result = true;
            }
        } catch (Exception e) {
            result = false;
            Log.w("UserProfile", "Imposible recovery UserProfile");
        }
        return result;
    }
    
   
}
