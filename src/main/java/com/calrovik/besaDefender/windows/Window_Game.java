/*
 * The in-game screen holds the game surface, the HUD and the buttons. onCreate sets the layout
 * once and forwards touches on the surface to the GameView. Each onShow re-binds the button
 * handlers by method name and refreshes the HUD. The HUD reads base hit points, kills, the
 * profile's silver and the two abilities' state. The ability buttons arm an ability on the view,
 * and pause and back both open the game menu.
 */
package com.calrovik.besaDefender.windows;

import android.view.MotionEvent;
import android.view.View;

import com.calrovik.besaDefender.GameActivity;
import com.calrovik.besaDefender.GameView;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.ui.Window;
import com.calrovik.besaDefender.world.Ability;
import com.calrovik.besaDefender.world.GameWorld;

/**
 * The game screen: the game surface, the HUD, the ability buttons and the pause button. Its
 * content is set once so the surface survives the overlays shown over it.
 */
public class Window_Game extends Window
{
    //------------------------------------------------------------------------------
    private GameView _view;

    //------------------------------------------------------------------------------
    public Window_Game(GameActivity game, GameView view)
    {
        _view = view;
    }

    //------------------------------------------------------------------------------
    public void onCreate()
    {
        // Done in onCreate, not onShow, so the surface is not rebuilt each time an overlay closes.
        _parent.setContentView(R.layout.game);
        _parent.findViewById(R.id.gameView).setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent e)
            {
                // The masked action drops the pointer index bits, so the comparisons also match on
                // multi-touch.
                int action = e.getActionMasked();
                // Only down and move reach the view; up and cancel are ignored.
                if( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE )
                    _view.onTouch(e.getX(), e.getY());
                // Returning true consumes the DOWN, which the later MOVE events of the gesture
                // need to arrive here.
                return true;
            }
        });
    }

    //------------------------------------------------------------------------------
    public void onShow()
    {
        // Shown again after each overlay: only handlers and the HUD are refreshed.
        resetHandlers();
        // Handlers are found by method name, so renaming a click method breaks its button.
        setOnClick(R.id.btAoe, "btAoe_Click");
        setOnClick(R.id.btStun, "btStun_Click");
        setOnClick(R.id.btPause, "btPause_Click");
        refresh();
    }

    //------------------------------------------------------------------------------
    public void onHide()
    {
    }

    //------------------------------------------------------------------------------
    public void onDestroy()
    {
    }

    //------------------------------------------------------------------------------
    public boolean onBackButton()
    {
        // Back opens the game menu on top of this window.
        _parent.showWindow(new Window_GameMenu());
        return true;
    }

    //------------------------------------------------------------------------------
    public void refresh()
    {
        setText(R.id.txtBaseHp, _parent.getString(R.string.game_hp, _view.getWorld().getBase().getHitPoints()));
        // The kill count comes from the static LevelGlobals of the current level.
        setText(R.id.txtKills, _parent.getString(R.string.game_kills, GameWorld.globals.g_killCount));
        setText(R.id.txtSilver, _parent.getString(R.string.game_silver, Globals.profiles.getCurrent().getSilver()));
        // Ability index 0 is the AOE button and 1 the stun button, as in the click handlers.
        _updateAbility(R.id.btAoe, R.string.game_aoe, _view.getAbility(0));
        _updateAbility(R.id.btStun, R.string.game_stun, _view.getAbility(1));
    }

    //------------------------------------------------------------------------------
    private void _updateAbility(int id, int nameId, Ability ability)
    {
        // A cooling ability shows the seconds left, a locked one only its name; the armed one is shown selected.
        View button = _parent.findViewById(id);
        // Enabled only when unlocked and cooled down.
        button.setEnabled(ability.isReady());
        button.setSelected(ability == _view.getArmed());
        String name = _parent.getString(nameId);
        // Seconds are rounded up: 2.1 left shows as "name 3", and 0 shows the name alone.
        setText(id, ability.getCooldown() <= 0 ? name : name + " " + (int) Math.ceil(ability.getCooldown()));
    }

    //------------------------------------------------------------------------------
    public void btAoe_Click(View view)
    {
        // Refreshing right away shows the armed button as selected.
        _view.armAbility(0);
        refresh();
    }

    //------------------------------------------------------------------------------
    public void btStun_Click(View view)
    {
        _view.armAbility(1);
        refresh();
    }

    //------------------------------------------------------------------------------
    public void btPause_Click(View view)
    {
        // Pause takes the same path as the back button.
        onBackButton();
    }
}
