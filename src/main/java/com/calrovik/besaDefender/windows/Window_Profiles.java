/*
 * Profile selection screen with three fixed slots, indexed 0 to 2. Each onShow clears the selected
 * profile and rebuilds every slot. A slot with an existing profile gets a summary card with
 * continue, delete and shop buttons, and an empty slot gets a new-game button. Handlers are bound
 * by generated names, so slot N's buttons reach the btPN methods, which pass the slot index on.
 * Choosing a slot selects it in Globals.profiles before starting the game, the intermission or the
 * shop, since those read the current profile.
 */
package com.calrovik.besaDefender.windows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrovik.besaDefender.Fonts;
import com.calrovik.besaDefender.GameActivity;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.IntermissionActivity;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.DifficultyData;
import com.calrovik.besaDefender.ui.Window;
import com.calrovik.besaDefender.utils.ActivityUtils;
import com.calrovik.besaDefender.utils.GuiUtils;

public class Window_Profiles extends Window
{
    /**
     * Container views for slots 0, 1 and 2. They are looked up again on every show because the
     * layout is replaced each time.
     */
    ViewGroup _profile1;
    ViewGroup _profile2;
    ViewGroup _profile3;
    
    //------------------------------------------------------------------------------
    public void onCreate()
    {
    }

    //------------------------------------------------------------------------------
    public void onShow()
    {
    	// Cleared first so that nothing stays selected while the player chooses; a slot becomes
    	// selected again only through its buttons.
    	Globals.profiles.unselect(); //we are returning to profile selection, so no profile selected..

    	_parent.setContentView(R.layout.main_profiles);
    	resetHandlers();

        setFont(R.id.txtWindowTitle, Fonts.TITLE);

        _profile1 = (ViewGroup)_parent.findViewById(R.id.profile1);
        _profile2 = (ViewGroup)_parent.findViewById(R.id.profile2);
        _profile3 = (ViewGroup)_parent.findViewById(R.id.profile3);

        _updateProfile(_profile1, 0);
        _updateProfile(_profile2, 1);
        _updateProfile(_profile3, 2);
    }
    
    //------------------------------------------------------------------------------
    private void _updateProfile(ViewGroup parent, int id)
    {
    	// Drops the handler bindings of the old slot views before those views are removed and
    	// replaced.
    	resetHandlersForChildren(parent);
    	parent.removeAllViews();
    	View view;
    	LayoutInflater layoutInflater = _parent.getLayoutInflater();

    	// The slot index is 0-based but the names are 1-based: id 1 gives btP2_Click,
    	// btP2Del_Click and btP2Shop_Click, and these must match the methods below.
    	final String btName = "btP" + (id + 1) + "_Click"; 
    	final String btDelName = "btP" + (id + 1) + "Del_Click"; 
    	final String btShopName = "btP" + (id + 1) + "Shop_Click"; 
        if( Globals.profiles.exists(id) )
        {
        	view = layoutInflater.inflate(R.layout.main_profiles_existing, null);
    		Profile profile = Globals.profiles.get(id);
    		GuiUtils.setText(view.findViewById(R.id.txtGold), Integer.toString(profile.getGold()));
    		GuiUtils.setText(view.findViewById(R.id.txtSilver), Integer.toString(profile.getSilver()));
    		// Levels are stored from 0, so a stored 0 shows as level 1.
    		GuiUtils.setText(view.findViewById(R.id.txtLevel), Integer.toString(profile.getCurrentLevel() + 1));
    		DifficultyData difficulty = profile.getDifficulty();
    		// The difficulty label is shown only for a non-empty localized name; a null or empty
    		// name hides it.
    		if( difficulty.locName != null && difficulty.locName.length() > 0 )
    		{
    			GuiUtils.setText(view.findViewById(R.id.txtDifficulty), difficulty.locName);
    			GuiUtils.setFont(view.findViewById(R.id.txtDifficulty), Fonts.TITLE);
    			GuiUtils.setVisible(view.findViewById(R.id.txtDifficulty), true);
    		}
    		else
    			GuiUtils.setVisible(view.findViewById(R.id.txtDifficulty), false);

            setOnClick(view.findViewById(R.id.btContinueP), btName);
            setOnClick(view.findViewById(R.id.btDeleteP), btDelName);
            setOnClick(view.findViewById(R.id.btShopP), btShopName);
        }
        else
        {
            view = layoutInflater.inflate(R.layout.main_profiles_new, null);
            // An empty slot needs only btName, which leads to _setProfile creating the profile.
            setOnClick(view.findViewById(R.id.btNewGameP), btName);
        }
        
        GuiUtils.setFont(view.findViewById(R.id.txtItemTitle), Fonts.TITLE);
        parent.addView(view);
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
    public void btP1_Click(View view)
    {
    	_setProfile(0);
    }
    
    //------------------------------------------------------------------------------
    public void btP2_Click(View view)
    {
    	_setProfile(1);
    }
    
    //------------------------------------------------------------------------------
    public void btP3_Click(View view)
    {
    	_setProfile(2);
    }
    
    //------------------------------------------------------------------------------
    public void btP1Shop_Click(View view)
    {
    	// The shop reads the current profile's money, so the slot is selected first; if selection
    	// fails, nothing opens.
    	if( Globals.profiles.select(0) )
    		_parent.showWindow(new Window_Shop());
    }
    
    //------------------------------------------------------------------------------
    public void btP2Shop_Click(View view)
    {
    	if( Globals.profiles.select(1) )
    		_parent.showWindow(new Window_Shop());
    }
    
    //------------------------------------------------------------------------------
    public void btP3Shop_Click(View view)
    {
    	if( Globals.profiles.select(2) )
    		_parent.showWindow(new Window_Shop());
    }
    
    //------------------------------------------------------------------------------
    public void btP1Del_Click(View view)
    {
    	// Deletion is handled by Window_DeleteProfile, which receives the slot index.
    	_parent.showWindow(new Window_DeleteProfile(0));
    }
    
    //------------------------------------------------------------------------------
    public void btP2Del_Click(View view)
    {
    	_parent.showWindow(new Window_DeleteProfile(1));
    }
    
    //------------------------------------------------------------------------------
    public void btP3Del_Click(View view)
    {
    	_parent.showWindow(new Window_DeleteProfile(2));
    }
    
    //------------------------------------------------------------------------------
    private void _setProfile(int id)
    {
    	// For an empty slot: create, select, then go straight into the game. For an existing slot:
    	// select, then go to the intermission screen. If select returns false, nothing starts.
    	if( !Globals.profiles.exists(id) )
    	{
    		Globals.profiles.create(id);
    		if( Globals.profiles.select(id) )
    			_startGame();
    	}
    	else
    	{
    		if( Globals.profiles.select(id) )
    			_startIntermission();
    	}
    }

    //------------------------------------------------------------------------------
    private void _startGame()
    {
		ActivityUtils.startActivity(_parent, GameActivity.class);
    }

    //------------------------------------------------------------------------------
    private void _startIntermission()
    {
		ActivityUtils.startActivity(_parent, IntermissionActivity.class);
    }

}
