/*
 * Announces one day of the visit streak and its reward. Days below 5 show silver text and icon and
 * day 5 shows gold, each with the amount from the global everyDay table.
 */
package com.calrovik.besaDefender.windows;

import android.widget.TextView;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.gameData.GameData;

/** The day of the visit streak (1..5) and its reward: silver, gold on day 5. */
public class Window_VisitReward extends Window_Tutorial
{
    //------------------------------------------------------------------------------
    public Window_VisitReward(int days)
    {
        // The amount is everyDay[days - 1], so day 3 reads index 2; a day below 1 or past the
        // table throws.
        super(Globals.resources.getString(days == 5 ? R.string.dlg_visitGold : R.string.dlg_visitSilver, days,
            GameData.getGlobals().everyDay[days - 1]), new DrawableId(days == 5 ? "icon_ui_gold" : "icon_ui_silver"),
            R.layout.dlg_win_game, BackOpacity.Transparent);
    }

    //------------------------------------------------------------------------------
    @Override
    public void onShow()
    {
        // The window's title is replaced once the base window is shown.
        super.onShow();
        ((TextView)_parent.findViewById(R.layout.dlg_tutorial).findViewById(R.id.txtWindowTitle)).setText(R.string.dlg_visitTitle);
    }
}
