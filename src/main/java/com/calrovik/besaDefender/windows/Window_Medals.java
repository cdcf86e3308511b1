/*
 * Achievements screen. Each onShow inflates the medals layout, fills its list with an adapter over
 * the current profile's achievements and binds the back button, which closes the window through
 * _parent.hideWindow. No state is kept between shows.
 */
package com.calrovik.besaDefender.windows;

import android.view.View;
import android.widget.ListView;

import com.calrovik.besaDefender.Fonts;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.achievments.ProfileAchievment;
import com.calrovik.besaDefender.ui.Window;

public class Window_Medals extends Window
{
    //------------------------------------------------------------------------------
    public void onCreate()
    {
    }

    //------------------------------------------------------------------------------
    public void onShow()
    {
        _parent.setContentView(R.layout.main_medals);
    	resetHandlers();

        setFont(R.id.txtWindowTitle, Fonts.TITLE);

        ListView lstItems = (ListView)_parent.findViewById(R.id.lstItems);
        // With no current profile the adapter is skipped and the list stays empty.
        Profile profile = Globals.profiles.getCurrent();
        
        if( profile != null )
        {
            ProfileAchievment[] items = profile.getAchievments();
        	lstItems.setAdapter(new AchievmentListAdapter(_parent, _parent, R.layout.item_achievment, items));
        }

        // Bound after the layout is set, as every handler in this screen has to be.
        setOnClick(R.id.btBack, "btBack_Click");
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
        return false;
    }

    //------------------------------------------------------------------------------
    public void btBack_Click(View view)
    {
        _parent.hideWindow(this);
    }
}
