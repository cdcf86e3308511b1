/*
 * Wraps the private "settings" SharedPreferences file with typed getters and setters for sound,
 * music, last launch day, last notify day and an ad-disabled flag. The constructor must run before
 * any accessor, because every method goes through the static _settings handle it fills. Building
 * another instance replaces that handle for all instances. Each setter writes one key and commits
 * at once.
 */
package com.calrovik.besaDefender;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AppSettings {

   public static final String APP_PREFERENCES_SOUND="enableSound";
   public static final String APP_PREFERENCES_MUSIC="enableMusic";
   public static final String APP_PREFERENCES_LAUNCH_DATE="lastLaunched";
   public static final String APP_PREFERENCES_NOTIFY_DATE="lastNotified";
   public static final String APP_PREFERENCES_ADV_DISABLED="advDisabled";   
   
   public static final String APP_PREFERENCES="settings";

   /**
    * Static, so it is shared by every AppSettings object and stays null until the first
    * constructor call.
    */
   private static SharedPreferences _settings=null;
   
   public AppSettings(Context ctx) {
      _settings=ctx.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
   }
  
   public boolean isSoundsEnabled(){
      return _settings.getBoolean(APP_PREFERENCES_SOUND, true);
   }

   public boolean isMusicEnabled(){
      return _settings.getBoolean(APP_PREFERENCES_MUSIC, true);
   }   
   
   public void setSoundsEnabled(boolean val){
      Editor editor=_settings.edit();
      editor.putBoolean(APP_PREFERENCES_SOUND, val);
      // commit() writes synchronously and returns a success flag, which is ignored here; the same
      // holds for the other setters.
      editor.commit();
   }

   public void setMusicEnabled(boolean val){
      Editor editor=_settings.edit();
      editor.putBoolean(APP_PREFERENCES_MUSIC, val);
      editor.commit();
   }

   /**
    * Returns 0 when nothing was saved, so any positive day value compares as later; GameActivity
    * relies on this to store the first launch.
    */
   public long getLastLaunched(){
    return _settings.getLong(APP_PREFERENCES_LAUNCH_DATE, 0);
 }   
   
   public void setLastLaunched(long val){
      Editor editor=_settings.edit();
      editor.putLong(APP_PREFERENCES_LAUNCH_DATE, val);
      editor.commit();
   }
   
   /**
    * Same default of 0 as the launch day, so a missing value reads as never notified.
    */
   public long getLastNotify(){
       return _settings.getLong(APP_PREFERENCES_NOTIFY_DATE, 0);
    }   
      
   public void setLastNotify(long val){
         Editor editor=_settings.edit();
         editor.putLong(APP_PREFERENCES_NOTIFY_DATE, val);
         editor.commit();
   }
   
   public boolean isAdvDisabled(){
      // Defaults to true, so ads count as disabled until something stores false.
      return _settings.getBoolean(APP_PREFERENCES_ADV_DISABLED, true);
   }   
   
   public void setAdvDisabled(boolean val){
      Editor editor=_settings.edit();
      editor.putBoolean(APP_PREFERENCES_ADV_DISABLED, val);
      editor.commit();
   }   
}
