/*
 * Wraps one private SharedPreferences file, named from the app package name plus ".viewer.pref",
 * and commits every write immediately through a single shared editor.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {

	SharedPreferences prefs;
	int mode = Context.MODE_PRIVATE;
	Context context;
	SharedPreferences.Editor editor;

	public PreferencesStore(Context context){
		this.context=context; 
		String pref_name= context.getPackageName()+".viewer.pref";
        ViewerLog.debugTagged("viewer pref name",pref_name);
		this.prefs = this.context.getSharedPreferences(pref_name, mode);
		editor = prefs.edit();
	}

	public Boolean containsKey( String key ) {
		return prefs.contains( key ) ;
	}

	
	/**
	 * An existing key is first removed and committed, then the new value is put and committed, so
	 * overwriting a key costs two commits.
	 */
	public void setInt( String key ,int value ) {
		if( containsKey( key ) )
			remove( key ) ;
		editor.putInt(key, value);
		editor.commit();
	}

	public void setString( String key, String value ) {
		if( containsKey( key ) )
			remove( key ) ;
		editor.putString(key, value);
		editor.commit();
	}
	
	public void setBoolean( String key, boolean value ) {
		if( containsKey( key ) )
			remove( key ) ;
		editor.putBoolean( key , value ) ;
		editor.commit();
	}
	/**
	 * Missing keys read back as null here, 1 from getInt and false from getBoolean.
	 */
	public String getString(String key) {
		return prefs.getString(key, null);	
	}
	
	public void remove( String key ) {
		 editor.remove( key ) ;
		 editor.commit();
	}	

	public int getInt(String key) {
		return prefs.getInt(key,1);
	}

    public Boolean getBoolean(String key) {
        return prefs.getBoolean(key,false);
    }
}
