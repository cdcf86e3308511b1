/*
 * Holds one player's persistent state: currencies, current level, chosen difficulty, bought
 * upgrade levels, achievements and the daily-visit streak. A new profile goes through createNew
 * and a loaded one through afterLoad. afterLoad fills in missing parts, clamps the level, merges
 * achievements with game data and reopens the three startup upgrades. Upgrade levels are stored as
 * name and level pairs and are applied on top of an item's base data to give its upgraded stats.
 * save writes the whole state as XML to the profile's file, and game events are forwarded to every
 * achievement.
 */
package com.calrovik.besaDefender;

import android.util.Log;

import com.calrovik.besaDefender.achievments.ProfileAchievment;
import com.calrovik.besaDefender.gameData.AbilityData;
import com.calrovik.besaDefender.gameData.AchievmentData;
import com.calrovik.besaDefender.gameData.DataRef;
import com.calrovik.besaDefender.gameData.DifficultyData;
import com.calrovik.besaDefender.gameData.EnemyData;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.GameGlobalsData;
import com.calrovik.besaDefender.gameData.IUpgradableItem;
import com.calrovik.besaDefender.gameData.LevelDesc;
import com.calrovik.besaDefender.gameData.UpgradableData;
import com.calrovik.besaDefender.gameData.upgrades.ExtraUpgrade;
import com.calrovik.besaDefender.gameData.upgrades.UpgradeData;
import com.calrovik.besaDefender.gameData.upgrades.UpgradeSingle;
import com.calrovik.besaDefender.utils.TimeUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Profile {
	
	private int 				_id;
	private int					_gold;
	private int					_silver;
	private int					_currentLevel;
	private boolean				_visitedUpgrades;
	private boolean				_visitedRate;
	private DataRef				_difficulty;
	private ExtraUpgrade		_exUpgrade;
	/**
	 * Day timestamp in milliseconds, as given by TimeUtils.getToday, of the last rewarded visit; 0
	 * means the profile was never visited.
	 */
	private long				_lastDayVisited;
	/**
	 * Position in the 1 to 5 daily reward streak; the reward read is everyDay at this value minus
	 * one.
	 */
	private int					_currentDaysNumber;
	/**
	 * Null until the first doUpgrade, then grows by one entry for each new upgrade name.
	 */
	private ProfileUpgrade[]	_upgrades;
	private ProfileAchievment[] _achievments;

	//
	// Statics
	//
	
	public static String makeFileName(int id) {
		// Slot id 2 gives 'profile_2.user'; save and ProfileManager both use this name.
		return "profile_"+id+".user"; 
	}
	
	//
	// Constructors
	//
	
	public Profile() {
	}
	
	public Profile(int id) {
		_id = id;
	}
	
	//
	// Methods
	//

	public void createNew() throws Exception {
		// Startup currencies come from the game globals. afterLoad then adds achievements and the
		// default difficulty, and it can throw, so callers must handle a failed creation.
		GameGlobalsData globals = GameData.getGlobals();
		
		// set starup
		this.setGold(globals.startupGold);
		this.setSilver(globals.startupSilver);
		
		// open upgrades
		_openStartupUpgrades();
		
		afterLoad();
	}

	public int getCurrentLevel() {
		return _currentLevel;
	}
	
	public void setCurrentLevel(int level) {
		_currentLevel = level;
	}
	
	public int getId() {
		return _id;
	}
	
	public int getGold() {
		return _gold;
	}
	public void setGold(int value) {
		_gold = value;
	}

	public int getSilver() {
		return _silver;
	}
	public void setSilver(int value) {
		_silver = value;
	}
	
	
	public ExtraUpgrade getExUpgrade() {
		return _exUpgrade;
	}
	
	public DifficultyData getDifficulty()
	{
		_validateDifficulty();
		// Validation runs first, so null is returned only when no difficulty exists at all.
		return (DifficultyData)(_difficulty != null ? _difficulty.get() : null);
	}
	
	public void save() {
		String file = makeFileName(_id);		
		OutputStream s = null;
		try {
			// Every error here, including a null stream, is caught and logged below, so a failed
			// save shows up only in the log.
			s = Globals.writeExternalFile(file);
			if (s == null)
				throw new Exception("Cannot open file for write");
			OutputStreamWriter writer = new OutputStreamWriter(s, "UTF-8");

			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// Element names join a type prefix (i_ for int, b_ for boolean, ref_ for a reference,
			// i64_ for a long) with the field name, and class attributes give the Java type;
			// ProfileManager.load reads this same file back through ObjectReader.
			writer.write("<Profile class=\"com.calrovik.besaDefender.Profile\">\n");
			writer.write("\t<i__id>"+_id+"</i__id>\n");
			writer.write("\t<i__gold>"+_gold+"</i__gold>\n");
			writer.write("\t<i__silver>"+_silver+"</i__silver>\n");
			writer.write("\t<i__currentLevel>"+_currentLevel+"</i__currentLevel>\n");
			writer.write("\t<b__visitedUpgrades>"+_visitedUpgrades+"</b__visitedUpgrades>\n");
			writer.write("\t<b__visitedRate>"+_visitedRate+"</b__visitedRate>\n");
			writer.write("\t<ref__difficulty>"+_difficulty.getName()+"</ref__difficulty>\n");
			writer.write("\t<_exUpgrade class=\"com.calrovik.besaDefender.gameData.upgrades.ExtraUpgrade\">\n");
			// ExtraUpgrade and each achievement write their own child elements into the same
			// writer.
			_exUpgrade.save(writer);
			writer.write("\t</_exUpgrade>\n");
			if (_upgrades != null) {
				writer.write("\t<_upgrades class=\"[com.calrovik.besaDefender.ProfileUpgrade]\">\n");
				for (ProfileUpgrade u : _upgrades) {
					writer.write("\t\t<ProfileUpgrade class=\"com.calrovik.besaDefender.ProfileUpgrade\">\n");
					writer.write("\t\t\t<s_name>"+u.name+"</s_name>\n");
					writer.write("\t\t\t<i_level>"+u.level+"</i_level>\n");
					writer.write("\t\t</ProfileUpgrade>\n");
				}
				writer.write("\t</_upgrades>\n");
			}
			if (_achievments != null) {
				writer.write("\t<_achievments class=\"[com.calrovik.besaDefender.achievments.ProfileAchievment]\">\n");
				for (ProfileAchievment a : _achievments) {
					a.save(writer);
				}
				writer.write("\t</_achievments>\n");
			}
			writer.write("\t\t<i64__lastDayVisited>"+_lastDayVisited+"</i64__lastDayVisited>\n");
			writer.write("\t<i__currentDaysNumber>"+_currentDaysNumber+"</i__currentDaysNumber>\n");			
			writer.write("</Profile>\n");
			// Flush pushes the buffered text into the stream; the stream itself is closed in
			// finally.
			writer.flush();
			
			Log.i("Profile", "profile saved to '" + file + "'");
			
		} catch (Exception e) {
			Log.e("Profile", "Cannot save profile to file '" + file + "': " + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				// the save itself has already succeeded or been logged
			}
		}
	}

	public boolean isFirstVisit() {
		return (_lastDayVisited == 0);
	}
	
	public boolean isTodayNotVisited() { 
		long todayMs = TimeUtils.getToday();
		
		// last visit is not negative and lies before today
		return _lastDayVisited >= 0 && _lastDayVisited < todayMs;
	}
	
	public int doVisitToday() {
		long todayMs = TimeUtils.getToday();
		Log.i("Profile", "doVisitToday: today=" + todayMs + " last=" + _lastDayVisited);
		
		// A last day of 0 marks the first visit, which starts the streak at day 1 without checking
		// the day gap.
		if (_lastDayVisited == 0) {
			_currentDaysNumber = 1; 
			Log.i("Profile", "Visit: First visit - set to 1 day");
		} else {
			int days = TimeUtils.daysBetween(todayMs, _lastDayVisited);
			Log.i("Profile", "days="+days);
			
			// A second visit on the same day, or a clock set back, gives no reward and returns 0
			// without saving.
			if (days <= 0)
				return 0;
			else
				if (days == 1) {
					_currentDaysNumber++;
					Log.i("Profile", "Visit: next day...");
				} else {
					_currentDaysNumber = 1;
					Log.i("Profile", "Visit: series interrupted - set to 1 day");
				}	
			// Wraps after day 5: with days=1 and a current count of 5, the count becomes 6 and is
			// reset to 1, so the streak cycles through 1 to 5.
			if (_currentDaysNumber > 5)
				_currentDaysNumber = 1;
		}
		Log.i("Profile", "Visit: current days - " + _currentDaysNumber);
		_lastDayVisited = todayMs;
		
		// The reward is everyDay[n-1]: day 5 adds everyDay[4] as gold, and days 1 to 4 add silver.
		// The profile is saved at once, so the reward and the new last day are stored together.
		if (_currentDaysNumber > 0) {
			int amount = GameData.getGlobals().everyDay[_currentDaysNumber-1];
			if (_currentDaysNumber == 5) {
				// last entry - give gold
				Log.i("Profile", "Reward added - gold!");
				this.setGold(this.getGold() + amount);
			} else {
				Log.i("Profile", "Reward added - silver");
				this.setSilver(this.getSilver() + amount);
			} 
			save();   
		} 
		
		return _currentDaysNumber;
	}
	
	public ProfileUpgrade[] getUpgrades() { return _upgrades; }
	public ProfileAchievment[] getAchievments() { return _achievments; }
	
	public int getUpgradeLevel(UpgradeData uData) {
		int level;
		// An UpgradeSingle that costs nothing counts as owned at level 1 whether or not it is
		// stored; any other upgrade defaults to 0 when absent.
		if (uData instanceof UpgradeSingle && ((UpgradeSingle)uData).cost <= 0)
			level = 1;
		else {
			level = 0;
			if (_upgrades != null) {
				// search in array
				String name = uData.name;
				for (ProfileUpgrade u : _upgrades) {
					if (name.equals(u.name)) {
						level = u.level;
						break;
					}
				}
			}
		}
		return level;
	}
	public int getUpgradeLevel(String uName) {
		int upgradeLevel; 
		try {				
			// An unknown name or a failed lookup is logged and read as level 0.
			UpgradeData uData = (UpgradeData)GameData.getData(uName, 6);
			upgradeLevel = getUpgradeLevel(uData);
		} catch (Exception e) {
			Log.e("Profile", "Upgrade not found: " + uName, e);
			
			upgradeLevel = 0;
		}
		return upgradeLevel;
	}
	public void doUpgrade(String name, int newLevel) {
		ProfileUpgrade upg = null;
		if (_upgrades != null) {
			for (ProfileUpgrade u : _upgrades) {
				if (name.equals(u.name)) {
					upg = u;
					break;
				}
			}
		}
		// A new name is appended by copying the entries into an array one longer.
		if (upg == null)
		{
			upg = new ProfileUpgrade();
			upg.name = name;
			if (_upgrades == null) {
				_upgrades = new ProfileUpgrade[1];
				_upgrades[0] = upg;
			} else {
				ProfileUpgrade[] old = _upgrades;
				_upgrades = new ProfileUpgrade[old.length+1];
				System.arraycopy(old, 0, _upgrades, 0, old.length);
				_upgrades[old.length] = upg;
			}
		}
		// The stored level never drops: doUpgrade(name, 1) after level 3 keeps 3, although
		// achievements are still given the passed level.
		upg.level = Math.max(upg.level, newLevel);
		
		// achievements
		try {
			UpgradeData uData = (UpgradeData)GameData.getData(name, 6);
			this.onItemUpgraded(uData, newLevel);
		} catch (Exception e) {		
			Log.e("Profile", "Cannot find upgrade data", e);
		}
	}
	
	public UpgradableData getUpgradedData(IUpgradableItem item) {
		return getUpgradedData(item, null, 0);
	}
	
	public UpgradableData getMaxUpgradedData(IUpgradableItem item) {
		// base data with extra upgrade
		UpgradableData result = item.getData(_exUpgrade);
		
		// all levels of this item's upgrades
		ArrayList<UpgradeData> items = (ArrayList<UpgradeData>)GameData.getDataList(6);
		for (UpgradeData uData : items) {
			// Matches by identity with the item instance, then applies every upgrade of that item
			// at its maximum, whatever the profile has bought.
			if (uData.object.get() == item) {
				// +1000 extra same as 'MAX'
				uData.doChange(1000, result);
			}
		}
		
		return result;
	}

	public UpgradableData getUpgradedData(IUpgradableItem item, String uName, int nextLevel) {
		// base data with extra upgrade
		UpgradableData result = item.getData(_exUpgrade);
		
		// all upgrades
		if (_upgrades != null) {
			for (ProfileUpgrade u : _upgrades) {
				try {
					UpgradeData uData = (UpgradeData)GameData.getData(u.name, 6);
					if (item == uData.object.get()) {
						// When previewing an upgrade, its stored level is skipped here and
						// nextLevel is applied once below, so the result shows the item as it
						// would be after buying that level.
						if (uName == null || !u.name.equals(uName))
							uData.doChange(u.level, result);
					}
				} catch (Exception e) {		
					Log.e("Profile", "Cannot upgrade", e);
				}
			}
		}
		
		// next level
		if (uName != null) {
			try {
				UpgradeData uData = (UpgradeData)GameData.getData(uName, 6);
				if (item == uData.object.get()) {
					uData.doChange(nextLevel, result);
				}
			} catch (Exception e) {		
				Log.e("Profile", "Cannot upgrade", e);
			}
		}

		return result;
	}
	
	public void afterLoad() throws Exception {
		// validate extra upgrade
		if (_exUpgrade == null)
			_exUpgrade = new ExtraUpgrade();
		
		// check number of missions
		LevelDesc[] levels = GameData.getLevels();
		if (levels != null)
			setCurrentLevel(Math.min(getCurrentLevel(), levels.length-1));
		
		// merge achievments
		ArrayList<ProfileAchievment> achievments = new ArrayList<ProfileAchievment>();
		if (_achievments != null) {
			// restore loaded achievments
			for (ProfileAchievment a : _achievments) {
				// An achievement that fails to restore is logged and dropped, so the loop below
				// creates a fresh one if its data still exists.
				try {
					a.restore();
					achievments.add(a);
				} catch (Exception e) {
					Log.e("Profile", "Restore achievment error ("+ a.getName() + ")", e);
				}
			}
		}
		// create new achievments 
		ArrayList<AchievmentData> aDataList = (ArrayList<AchievmentData>)GameData.getDataList(8);
		for (AchievmentData aData : aDataList) {
			boolean exists = false;
			for (ProfileAchievment a : achievments) {
				// Each achievement data item with no matching restored entry gets a new entry, so
				// achievements added to game data appear in old profiles. Restored entries are
				// kept even if they match no data item.
				if (a.getData().equals(aData)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				Log.i("Profile", "Creating new achievment ("+ aData.name + ")");
				ProfileAchievment a = new ProfileAchievment();
				a.create(aData);
				achievments.add(a);
			}
		}
		_achievments = achievments.toArray(new ProfileAchievment[achievments.size()]);
		
		// starup upgrades are opened
		_openStartupUpgrades();
		
		_validateDifficulty();
	}
	private void _validateDifficulty() {
		// A missing or invalid difficulty falls back to the first listed one; when the list is
		// empty, the field stays as it is.
		if (_difficulty == null || !_difficulty.isValid())
		{
			ArrayList<DifficultyData> items = (ArrayList<DifficultyData>)GameData.getDataList(10);
			if (items.size() > 0)
				_difficulty = new DataRef(items.get(0), 10);
		}
	}
	public boolean nextDifficulty() {
		// returns true if difficulty changed to next
		_validateDifficulty();
		
		DifficultyData data = getDifficulty();
		if (data == null)
			return false;
		
		ArrayList<DifficultyData> items = (ArrayList<DifficultyData>)GameData.getDataList(10);
		if (items.size() == 0)
			return false;

		// get index of current
		int index = -1;
		for (int i=0; i<items.size(); ++i) {
			if (items.get(i).name.equals(data.name)) {
				index = i;
				break;
			}
		}
		// Nothing changes when the current difficulty is not found by name or is already the last
		// one.
		if (index < 0 || index >= items.size()-1)
			return false;
		
		// advance to next
		setDifficulty(items.get(index+1));
		return true; // advanced to next
	}
	
	public void setDifficulty(DifficultyData difficultyData) {
		Log.i("Profile", "#" + this.getId() + ": Difficulty set to " + difficultyData.name);
		_difficulty = new DataRef(difficultyData, 10);
		// Changing difficulty restarts the campaign at level 0.
		_currentLevel = 0;
	}
	
	/**
	 * Runs in both createNew and afterLoad. Because doUpgrade keeps the higher level and finds
	 * existing names, repeating it neither lowers levels nor adds duplicate entries.
	 */
	private void _openStartupUpgrades() {
		doUpgrade("upg_turret1_damage", 1); // 1 upg
		doUpgrade("upg_turret2_speed", 1); // 2 upg
		doUpgrade("upg_aoe_damage", 1); // 3 upg
	}

	//
	// Achievments
	//
	
	public void onAbilityUsed(AbilityData data) {
		if (_achievments != null)
			for (ProfileAchievment a : _achievments) {
				a.onAbilityUsed(data);    		
			}
	}

	public void onEnemyKilled(EnemyData data) {
		if (_achievments != null)
			for (ProfileAchievment a : _achievments) {
				a.onEnemyKilled(data);    		
			}
	}

	public void onItemUpgraded(UpgradeData data, int newLevel) {
		if (_achievments != null)
			for (ProfileAchievment a : _achievments) {
				a.onItemUpgraded(data, newLevel);    		
			}
	}
	
	public void onMissionEnded() {
		if (_achievments != null)
			for (ProfileAchievment a : _achievments) {
				a.onMissionEnded();    		
			}
		
	}
	
	public ProfileAchievment checkAchievments() {
		if (_achievments != null)
			for (ProfileAchievment a : _achievments) {
				// Returns the first achievement, in array order, that can advance, or null, so
				// each call reports at most one.
				if (a.canAdvance(this)) {
					return a;
				}
			}
		return null;
	}
	
	public	boolean getVisitedUpgrades() { return _visitedUpgrades; }
	public	void setVisitedUpgrades() { _visitedUpgrades = true; }
	public	boolean getVisitedRate() { return _visitedRate; }
	public	void setVisitedRate() { _visitedRate = true; }
	
}
