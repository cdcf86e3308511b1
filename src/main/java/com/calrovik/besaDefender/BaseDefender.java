/*
 * Application subclass that sets up process-wide state when the app starts. It registers a
 * SystemActReciever for user-present broadcasts, calls TimeUtils.overrideToday(0), turns off
 * Flurry location reporting and loads Globals settings from the application context. onTerminate
 * unregisters that receiver and deinitialises Globals. setResult and getResult keep an exit code
 * that holds one of the CODE_* values.
 */
package com.calrovik.besaDefender;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.calrovik.besaDefender.utils.TimeUtils;

public class BaseDefender extends Application {

   public static final int CODE_NONE=0;
   public static final int CODE_EXIT_APP=1;
   public static final int CODE_EXIT_WITH_RESTART=2;
   
   /**
    * Starts as CODE_NONE and changes only through setResult; no check keeps it within the CODE_*
    * constants.
    */
   private int _exitCode=CODE_NONE;
   
   private SystemActReciever _sysReciever;
   
   public BaseDefender(){
   }
   
   @Override
   public void onCreate(){
      super.onCreate();
      
      Log.i("Application", "onCreate");

      // Debug memory info
      Runtime rt=Runtime.getRuntime();
      long maxMem=rt.maxMemory();
      long freeMem=rt.freeMemory();
      Log.v("Application", "maxMemory:"+Long.toString(maxMem)+", freeMemory:"+Long.toString(freeMem));
      
      // register system reciever
      _sysReciever=new SystemActReciever();
      // The receiver hears only ACTION_USER_PRESENT, the broadcast sent when the user unlocks the
      // device.
      IntentFilter filter= new IntentFilter(Intent.ACTION_USER_PRESENT);
      this.registerReceiver(_sysReciever, filter);      
      
      TimeUtils.overrideToday(0);
      
      FlurryAgent.setReportLocation(false);
      
      // The flag is cleared before settings load, so code that checks it sees Globals as not fully
      // initialised after this point.
      Globals.isInitalized=false;
      Globals.initSettings(getApplicationContext());
   }

   @Override
   public void onTerminate(){
      Log.i("Application", "onTerminate");

      // Must be the same instance registered in onCreate; the field is cleared afterwards.
      unregisterReceiver(_sysReciever);
      _sysReciever=null;
      
      Globals.deinit();
      
     super.onTerminate();
   }
   
   public void setResult(int code){
      _exitCode=code;
   }
   
   public int getResult(){
      return _exitCode;
   }
   
   /**
    * Releases Globals without unregistering the receiver, so it can run before onTerminate and
    * leave the broadcast listener in place.
    */
   public void unloadGlobals(){
      Log.i("Application", "unloadGlobals");
      Globals.deinit();
   }
   
}
