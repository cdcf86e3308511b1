/*
 * Keeps the three profile slots in memory: it loads each slot from its file, creates, selects and
 * deletes profiles, and tracks the selected one. Game events for enemy kills, ability use and
 * level end are routed to the selected profile's achievements and are ignored when no profile is
 * selected. load must run before get, exists, create, select or delete, because they index the
 * slot array that load allocates.
 */
package com.calrovik.besaDefender;

import android.util.Log;

import com.calrovik.besaDefender.gameData.AbilityData;
import com.calrovik.besaDefender.gameData.serialization.Serializer_DataRef;
import com.calrovik.besaDefender.serialization.ObjectReader;
import com.calrovik.besaDefender.utils.Event;
import com.calrovik.besaDefender.world.Ability;
import com.calrovik.besaDefender.world.Enemy;

import java.io.InputStream;

public class ProfileManager {

	
	private Profile[] 	 _profiles;
	Profile              _current;
	public final int 	 NUM_PROFILES = 3;

	//
	// Constructor
	//
	
	public ProfileManager() {
		// Handlers are bound by method name, so renaming these private methods breaks them. Both
		// a won and a lost level end the mission.
		Globals.events.addHandler(Enemy.EVENT_ENEMY_KILLED, this, "_onEnemyKilled");
		Globals.events.addHandler(Ability.EVENT_ABILITY_USED, this, "_onAbilityUsed");
		Globals.events.addHandler(GameView.EVENT_LEVEL_WON, this, "_onLevelEnd");
		Globals.events.addHandler(GameView.EVENT_LEVEL_LOST, this, "_onLevelEnd");
	}
	
	//
	// Data
	//
	
	public void load() {
		_profiles = new Profile[NUM_PROFILES];
		for (int i=0; i<NUM_PROFILES; ++i)
		{
			String file = Profile.makeFileName(i);
			InputStream s = Globals.readExternalFile(file, false);
			if (s != null)
			{
				try {
									
					ObjectReader reader = new ObjectReader(false);
					reader.register(new Serializer_DataRef());
					// A file that fails to read or to pass afterLoad leaves its slot null, so that
					// profile counts as not existing.
					Profile p = (Profile)reader.read(s, file);
					p.afterLoad();
					// Writing the profile back right after afterLoad stores whatever it added,
					// such as new achievements or startup upgrades.
					p.save(); // upgrades save
					_profiles[i] = p;
					
					Log.i("Profile", "Profile #" + i + ": LOADED");
					
				} catch (Exception e) {
					Log.e("Profile", "Cannot load profile from file '" + file + "': " + e.getMessage());
					e.printStackTrace();
				}
			} else
				Log.i("Profile", "Profile #" + i + ": not exists");
		}
	}
	public Profile get(int id) {
		// id must be 0 to NUM_PROFILES-1; any other value throws ArrayIndexOutOfBoundsException.
		return _profiles[id];
	}
	public Profile getCurrent() {
		return _current;
	}
	
	public Profile create(int id) {
		try {
			Profile p = new Profile(id);
			// If createNew throws, the slot is left unchanged and null is returned.
			p.createNew();
			_profiles[id] = p;
			p.save();
			
			Log.i("Profile", "Profile #" + id + ": CREATED");
			
			return p;
		} catch (Exception e) {
			Log.e("Profile", "Profile #" + id + ": CREATE ERROR", e);
			return null;
		}
	}
	
	public boolean select(int id) {
		// A negative id clears the selection and returns true; an empty slot also leaves the
		// selection null, but returns false.
		if (id >= 0) {
			_current = _profiles[id];
			if (_current == null) {
				Log.e("Profile", "Profile: no profile selected - profile #" + id + " is NULL!");
				return false;
			}
			Log.i("Profile", "Profile #" + id + ": SELECTED");
		} else {
			_current = null;
			Log.i("Profile", "Profile: no profile selected!");
		}
		return true;
	}
	public void unselect() {
		select(-1);
	}
	
	public boolean exists(int id) {
		return _profiles[id] != null;
	}
	
	public void delete(int id) {
		if (_profiles[id] != null) {
			_profiles[id] = null;
			String file = Profile.makeFileName(id);			
			Log.i("Profile", "Profile #" + id + ": DELETING");
			Globals.deleteExternalFile(file);
		}
	}
	
	//
	// Methods 
	// 

	public void saveCurrent() {
		if (_current != null)
			_current.save();
	}

	//
	// Events 
	// 
	
	private void _onLevelEnd(Event e) {
		if (_current != null)
			_current.onMissionEnded();
	}
	
	private void _onEnemyKilled(Event e) {
		if (_current != null) {
			// The kill event's sender is the Enemy itself, while the ability event's sender is its
			// AbilityData.
			Enemy enemy = (Enemy)e.sender;
			_current.onEnemyKilled(enemy.getData());
		}
	}

	private void _onAbilityUsed(Event e) {
		if (_current != null) {
			AbilityData data = (AbilityData)e.sender;
			_current.onAbilityUsed(data);
		}
	}
	
}
