/*
 * Shows each achievement stage the profile reaches as its own window with the gold reward paid.
 * The static check advances achievements one by one, queues a window for each, and saves the
 * profile.
 */
package com.calrovik.besaDefender.windows;

import android.widget.TextView;

import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.achievments.ProfileAchievment;
import com.calrovik.besaDefender.gameData.AchievmentData;
import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.ui.WindowManager;

/** One reached achievement stage with its gold reward. */
public class Window_Achievment extends Window_Tutorial
{
    //------------------------------------------------------------------------------
    public static void checkAchievments(WindowManager wm, Profile p)
    {
        // each achievement that can advance is advanced (paying its reward) and shown
        ProfileAchievment a;
        // Repeats until the profile reports none ready; each advance must change that answer, or
        // the loop never ends.
        while( (a = p.checkAchievments()) != null )
        {
            // Advancing pays the reward to the profile and returns its amount for the message.
            int reward = a.advance(p);
            AchievmentData data = a.getData();
            // The message carries the name, the stage just reached and the reward.
            wm.showWindow(new Window_Achievment(wm.getString(R.string.dlg_achievment, data.locName, a.getStage(), reward), data.icon));
        }
        // Saved once after all advances, even when none happened.
        p.save();
    }

    //------------------------------------------------------------------------------
    private Window_Achievment(String message, DrawableId icon)
    {
        super(message, icon, R.layout.dlg_win_game, BackOpacity.Transparent);
    }

    //------------------------------------------------------------------------------
    @Override
    public void onShow()
    {
        // The base window is shown first, then its title is replaced.
        super.onShow();
        ((TextView)_parent.findViewById(R.layout.dlg_tutorial).findViewById(R.id.txtWindowTitle)).setText(R.string.dlg_achievmentTitle);
    }
}
