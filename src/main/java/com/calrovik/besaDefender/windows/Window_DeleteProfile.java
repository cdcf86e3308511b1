/*
 * Asks before deleting a profile slot and deletes it only on a yes result.
 */
package com.calrovik.besaDefender.windows;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.R;

/** Asks before deleting a slot; the Window_Profiles beneath shows the slots again when this closes. */
public class Window_DeleteProfile extends Window_SysDialog implements IDialogResultListener
{
    /**
     * Zero-based slot index.
     */
    private int _id;

    //------------------------------------------------------------------------------
    public Window_DeleteProfile(int profileId)
    {
        // Slots are shown to the player from 1, so slot 0 reads as 1.
        super(R.layout.dlg_system, Globals.resources.getString(R.string.dlg_deleteProfile, profileId + 1));
        _id = profileId;
        setYesNo();
        // The window handles its own result.
        setResultListener(this);
    }

    //------------------------------------------------------------------------------
    public void onDialog(int result)
    {
        // Only 1 deletes; any other result closes without change.
        if( result == 1 )
            Globals.profiles.delete(_id);
    }
}
