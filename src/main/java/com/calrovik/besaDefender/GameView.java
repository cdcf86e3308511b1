/*
 * Runs one level. The constructor builds a screen-sized world, registers itself as its level
 * listener and starts the profile's current level. start() launches a thread whose loop steps the
 * world, draws it onto the holder given by bindWindow and sleeps about a frame. The world lock is
 * shared by that loop, touch input and the instant win or lose calls, so a step, a draw and a shot
 * never overlap. Ending a level and showing a tutorial are handed to the UI thread through the
 * activity.
 */
package com.calrovik.besaDefender;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.calrovik.besaDefender.gameData.AbilityData;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.TutorialData;
import com.calrovik.besaDefender.level.ILevelListener;
import com.calrovik.besaDefender.utils.ActivityUtils;
import com.calrovik.besaDefender.windows.IDialogResultListener;
import com.calrovik.besaDefender.windows.Window_Game;
import com.calrovik.besaDefender.windows.Window_SysDialog;
import com.calrovik.besaDefender.windows.Window_Tutorial;
import com.calrovik.besaDefender.world.Ability;
import com.calrovik.besaDefender.world.BitmapList;
import com.calrovik.besaDefender.world.GameWorld;

/**
 * Owns the world of the current level and the game thread: it steps the world, draws it through
 * the surface holder and ends the mission when the level is won or lost.
 */
public class GameView implements ILevelListener, Runnable {

   /**
    * Event ids sent through the global dispatcher, with this view as source, when a level ends.
    */
   public static final int EVENT_LEVEL_WON=505, EVENT_LEVEL_LOST=404;
   /**
    * Pause after each frame; update gets the measured elapsed time, so a slow frame gives a bigger
    * step rather than slower play.
    */
   private static final long FRAME_MS=16;
   /**
    * Seconds of scaled game time between HUD refreshes; with gameSpeedK 2 that is about every
    * 0.125 real seconds.
    */
   private static final float HUD_PERIOD=0.25f;

   private GameActivity _activity;
   private GameWorld _world;
   private Ability[] _abilities;
   private Ability _armed;
   private SurfaceHolder _holder;
   private Window_Game _window;
   private Thread _thread;
   /**
    * Volatile because the UI thread writes these flags and the game thread reads them.
    */
   private volatile boolean _running;
   private volatile boolean _paused;
   /**
    * Guards _endLevel so only the first of won or lost takes effect.
    */
   private boolean _ended;
   /**
    * Counts down in scaled time and starts at 0, so the first unpaused step already refreshes the
    * HUD.
    */
   private float _hudTimer;

   /**
    * Posted to the UI thread; the window check covers steps taken before bindWindow.
    */
   private final Runnable _hudRefresh=new Runnable() {
      public void run() {
         if( _window!=null ) _window.refresh();
      }
   };

   public GameView(GameActivity activity) throws Exception {
      _activity=activity;
      _world=new GameWorld(BitmapList.g_screenSize.x, BitmapList.g_screenSize.y);
      _world.setListener(this);
      // Type 4 is the abilities file; index 0 and 1 here are the indices armAbility and getAbility
      // take.
      _abilities=new Ability[] {
         new Ability((AbilityData) GameData.getData("ability_aoe", 4)),
         new Ability((AbilityData) GameData.getData("ability_stun", 4)) };
      _world.startLevel(GameData.getLevels()[Globals.profiles.getCurrent().getCurrentLevel()]);
   }

   public void bindWindow(SurfaceHolder holder, Window_Game window) {
      _holder=holder;
      _window=window;
   }

   public GameWorld getWorld() {
      return _world;
   }

   public Ability getAbility(int index) {
      return _abilities[index];
   }

   public Ability getArmed() {
      return _armed;
   }

   // a second press, or a press while cooling down, disarms
   public void armAbility(int index) {
      Ability a=_abilities[index];
      // With the stun armed, pressing 1 again gives null; pressing 0 while aoe is ready arms aoe;
      // pressing 0 during its cooldown gives null.
      _armed=( _armed==a || !a.isReady() ) ? null : a;
   }

   public void start() {
      _running=true;
      _thread=new Thread(this, "GameThread");
      _thread.start();
   }

   public void stopThread() throws InterruptedException {
      _running=false;
      if( _thread!=null ) _thread.join();
      _thread=null;
   }

   public void run() {
      long last=SystemClock.uptimeMillis();
      while( _running ){
         long now=SystemClock.uptimeMillis();
         // Milliseconds to seconds: 20 ms between frames gives dt 0.02.
         update((now-last)/1000.f);
         last=now;
         // lockCanvas can return null while the surface is not ready; the world is still stepped,
         // only the draw is skipped.
         Canvas canvas=_holder!=null ? _holder.lockCanvas() : null;
         if( canvas!=null ){
            synchronized( _world ){
               _world.draw(canvas);
            }
            _holder.unlockCanvasAndPost(canvas);
         }
         try {
            Thread.sleep(FRAME_MS);
         } catch( InterruptedException e ) {
            // An interrupt ends the loop but leaves _running set.
            break;
         }
      }
   }

   /** One step of the game; nothing moves while paused. */
   public void update(float dt) {
      // run keeps moving its last time on while paused, so resuming gives no large catch-up step.
      if( _paused ) return;
      // The speed factor scales world motion, ability cooldowns and the HUD timer alike.
      dt*=Globals.gameSpeedK;
      synchronized( _world ){
         _world.update(dt);
         for( Ability a : _abilities ) a.update(dt);
      }
      _hudTimer-=dt;
      if( _hudTimer<=0 ){
         _hudTimer=HUD_PERIOD;
         _activity.runOnUiThread(_hudRefresh);
      }
   }

   public void onTouch(float x, float y) {
      synchronized( _world ){
         // An armed ability fires once at the touch and disarms; otherwise the base shoots at the
         // point.
         if( _armed!=null && _armed.isReady() ){
            _armed.fire(_world, x, y);
            _armed=null;
         } else {
            _world.getBase().fireAt(x, y);
         }
      }
      // Refreshes at once so the armed state and cooldown show without waiting for the timer.
      _activity.runOnUiThread(_hudRefresh);
   }

   public void pauseGame(boolean pause) {
      _paused=pause;
   }

   public boolean isGamePaused() {
      return _paused;
   }

   public void instantWin() {
      // Takes the world lock so the level ends as it would from inside a locked world step.
      synchronized( _world ){
         onLevelWon();
      }
   }

   public void instantLose() {
      synchronized( _world ){
         onLevelLost();
      }
   }

   public void onTutorial(final TutorialData t) {
      // paused now; the window keeps it paused until closed
      _paused=true;
      // Windows are shown from the UI thread only.
      _activity.runOnUiThread(new Runnable() {
         public void run() {
            _activity.showWindow(new Window_Tutorial(t.message, t.image, Window_Tutorial.BackOpacity.Transparent));
         }
      });
   }

   public void onLevelWon() {
      _endLevel(true);
   }

   public void onLevelLost() {
      _endLevel(false);
   }

   // once per level; only OK on the dialog goes on to the intermission, a window over it or back does not
   private void _endLevel(final boolean won) {
      // Both won and lost can be reported for one level; only the first is acted on.
      if( _ended ) return;
      _ended=true;
      Log.i("Game", won ? "Level won" : "Level lost");
      _activity.runOnUiThread(new Runnable() {
         public void run() {
            if( won ){
               Profile pr=Globals.profiles.getCurrent();
               // The level index advances and is saved before the event is sent, so listeners see
               // the next level.
               pr.setCurrentLevel(pr.getCurrentLevel()+1);
               pr.save();
            }
            Globals.events.dispatchEvent(GameView.this, won ? EVENT_LEVEL_WON : EVENT_LEVEL_LOST);
            Window_SysDialog dlg=new Window_SysDialog(R.layout.dlg_system, _activity.getString(won ? R.string.game_won : R.string.game_lost));
            dlg.setOk(_activity.getString(R.string.game_ok));
            dlg.setResultListener(new IDialogResultListener() {
               public void onDialog(int result) {
                  // Result 1 is the OK button.
                  if( result==1 ) ActivityUtils.startActivity(_activity, IntermissionActivity.class);
               }
            });
            _activity.showWindow(dlg);
         }
      });
   }
}
