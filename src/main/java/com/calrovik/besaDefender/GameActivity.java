/*
 * Activity that runs a game session as a WindowManager. onCreate may stop early after
 * ActivityUtils.checkActivityRestart; otherwise it sets 32-bit window format, starts the game and
 * records today as the last launch day. _startGame creates a GameView, shows a Window_Game, binds
 * the view to the GameSurfaceView's holder and starts its thread; _stopGame hides windows and
 * stops that thread, and restartGame runs one then the other. The current profile is saved on
 * pause, on exit to the menu and when stopping while finishing.
 */
package com.calrovik.besaDefender;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.calrovik.besaDefender.ui.WindowManager;
import com.calrovik.besaDefender.utils.ActivityUtils;
import com.calrovik.besaDefender.utils.TimeUtils;
import com.calrovik.besaDefender.windows.Window_Game;
import com.calrovik.besaDefender.windows.Window_GameMenu;
import com.calrovik.besaDefender.world.GameWorld;
import com.calrovik.besaDefender.world.Sounds;

public class GameActivity extends WindowManager {

   private GameView _gameView;
   
   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      Log.i("Game", "onCreate");
  
      Log.i("Game", String.format("intent=%s action=%s", getIntent(), getIntent().getAction()));
      
      super.onCreate(savedInstanceState);
  
      // Returning here skips _startGame, leaving _gameView null; pauseGame, isGamePaused and the
      // debug items all handle that.
      if( ActivityUtils.checkActivityRestart(this, StartupActivity.class) ) return;

      // turn on 32-bit mode
      getWindow().setFormat(PixelFormat.RGBX_8888);

      _startGame();
      
      // save launch date to check if we have new one
      long today=TimeUtils.getToday();
      // The stored value defaults to 0, so the first launch always saves; a day earlier than the
      // stored one leaves it unchanged.
      long lastDate=Globals.settings.getLastLaunched();
      if( today>lastDate ){
         // save new date
         Globals.settings.setLastLaunched(today);
      }
   }

   @Override
   protected void onStart() {
      Log.i("Game", "onStart");

      super.onStart();
      UsageReport.startSession(this);
      
      
      // Runs on every onStart, so battle music restarts each time the activity becomes visible
      // again.
      Sounds.playMusic(R.raw.music_battle_01);
   }
   
   @Override
   protected void onStop() {
      Log.i("Game", "onStop");

      UsageReport.endSession(this);
      
      // onStop also runs when the activity only goes to the background; the game thread is stopped
      // only when it is finishing.
      if( isFinishing() ){
         Log.i("Game", "isFinishing=true");
         // stop game and release resources
         _stopGame();
         
         // save active profile info
         Profile pr=Globals.profiles.getCurrent();
         // Assumes a current profile exists; a null here would throw.
         pr.save();
      }

      super.onStop();
   }
   
   public void exitToMenu() {
      // save active profile info
      Profile pr=Globals.profiles.getCurrent();
      pr.save();

      // exit to main menu
      ActivityUtils.startActivity(this, MainMenuActivity.class);
   }
   
   @Override
   protected void onPause() {
      Log.i("Game", "onPause");
      
      // save active profile info
      Profile pr=Globals.profiles.getCurrent();
      pr.save();

      // show popup menu with pause
      if( !isFinishing() && !(getTopWindow() instanceof Window_GameMenu) ){
         showWindow(new Window_GameMenu());
      }

      super.onPause();
   }

   @Override
   protected void onResume() {
      Log.i("Game", "onResume");

   
     super.onResume();
   }
   
   private void _startGame(){
      try {
         // create game view
         _gameView=new GameView(this);
         
         // create game window
         Window_Game mainWnd=new Window_Game(this, _gameView);
         // The window is shown before the surface lookup below, which searches the activity's
         // current views by id.
         showWindow(mainWnd);
         
         // get game surface
         GameSurfaceView gameSurface=(GameSurfaceView) findViewById(R.id.gameView);

         // init game view with surface view
         _gameView.bindWindow(gameSurface.getHolder(), mainWnd);
         
         // run game thread
         _gameView.start();
      } catch( Exception e ) {
         // Any failure is only logged; _gameView may stay set without a running thread.
         Log.e("Game", "Game starting error", e);
      }
   }
   
   private void _stopGame(){
      try {
         // hide all windows
         hideAllWindows();

         // stop game thread
         if( _gameView!=null ) _gameView.stopThread();

         // Cleared so pauseGame, isGamePaused and getView report no game after a stop.
         _gameView=null;
      } catch( Exception e ) {
         Log.e("Game", "Game stopping error", e);
      }
   }
   
   public void pauseGame(boolean pause){
      if( _gameView!=null ) _gameView.pauseGame(pause);
   }
   
   public boolean isGamePaused(){
      // With no game view, the game counts as paused.
      return _gameView!=null ? _gameView.isGamePaused() : true;
   }
   
   public GameView getView(){
      return _gameView;
   }
   
   public void restartGame(){
      // stop current game
      _stopGame();
      
      // try to restart game
      _startGame();
   }
   
   @Override
   protected void onDestroy() {
      super.onDestroy();
   }
   
   private static final int MENU_DEBUG_WIN=2, MENU_DEBUG_LOOSE=3, MENU_DEBUG_TEXT=4, MENU_DEBUG_BOUNDS=5;
   
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      boolean res=false;
      
      // Debug items are added only in debug builds; otherwise the default menu decides the result.
      if( Globals.isDebugBuild ){
         // create default menu
         super.onCreateOptionsMenu(menu);
         
         res=true;
  
         // add debug items
         menu.add(Menu.NONE, MENU_DEBUG_WIN, Menu.NONE, "WIN Level");
         menu.add(Menu.NONE, MENU_DEBUG_LOOSE, Menu.NONE, "LOOSE Level");
         menu.add(Menu.NONE, MENU_DEBUG_TEXT, Menu.NONE, "Debug text");
         menu.add(Menu.NONE, MENU_DEBUG_BOUNDS, Menu.NONE, "Debug bounds");
     } else {
         res=super.onCreateOptionsMenu(menu);
     }
      
     return res;
  }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Returning true marks the item as handled; unknown ids fall to the branch that returns
      // false.
      boolean res=true;
      
      if( item.getItemId()==MENU_DEBUG_WIN ) {
         Log.i("Game", "Instant WIN");
         GameView vw=getView();
         if( vw!=null ) vw.instantWin();
      } else if( item.getItemId()==MENU_DEBUG_LOOSE ) {
         Log.i("Game", "Instant LOSE");
         GameView vw=getView();
         if( vw!=null ) vw.instantLose();
      } else if( item.getItemId()==MENU_DEBUG_TEXT ) {
    	  Log.i("Game", "Toggle debug info - text");
          // These flags are static on GameWorld, so the toggles stay in effect across restarts of
          // the game within the process.
          GameWorld.g_showDebugText=!GameWorld.g_showDebugText;
      }else if( item.getItemId()==MENU_DEBUG_BOUNDS ) {
    	  Log.i("Game", "Toggle debug info - bounds");
    	  GameWorld.g_showBounds=!GameWorld.g_showBounds;
      } else {
         res=false;
      }
      
      return res;
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      Log.i("Game", "onWindowFocusChanged("+hasFocus+")");

      // Music pauses when focus is lost and resumes when it returns, for example when a system
      // dialog covers the game.
      Sounds.pauseMusic(!hasFocus);
      
      super.onWindowFocusChanged(hasFocus);
   }
   
}
