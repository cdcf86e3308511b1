/*
 * Runs the between-levels upgrade screen. It lays out upgrade buttons on a fixed grid, draws
 * prerequisite arrows between them, shows the selected upgrade's values and price, and spends the
 * profile's gold or silver to buy levels. onShow rebuilds every button and arrow from game data on
 * each show, then restores the previous selection by name, so _currentUpgrade outlives a single
 * layout. After the last level it also advances the profile's difficulty or clamps its level, and
 * it may stack tutorial, rate, achievement or visit-reward windows over the screen. Buying saves
 * the profile and refreshes every button, the money labels and the detail panel.
 */
package com.calrovik.besaDefender.windows;

import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.besaDefender.DemonBaseActivity;
import com.calrovik.besaDefender.Fonts;
import com.calrovik.besaDefender.GameActivity;
import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.MainMenuActivity;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.R;
import com.calrovik.besaDefender.gameData.DifficultyData;
import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.IUpgradableItem;
import com.calrovik.besaDefender.gameData.LevelDesc;
import com.calrovik.besaDefender.gameData.UpgradableData;
import com.calrovik.besaDefender.gameData.upgrades.OpenPrerequsite;
import com.calrovik.besaDefender.gameData.upgrades.UpgradeData;
import com.calrovik.besaDefender.ui.Window;
import com.calrovik.besaDefender.utils.ActivityUtils;
import com.calrovik.besaDefender.utils.GuiUtils;
import com.what.the.AdRequest;
import com.what.the.AdSize;
import com.what.the.AdView;

import java.util.ArrayList;

public class Window_Intermission extends Window implements IUpgradeList {
	/**
	 * Rows are screen rows (Y) and columns are X positions. A null cell is left empty and changes
	 * the vertical placement of the cell above it. Each upgrade's name must appear here or it
	 * cannot be placed.
	 */
	private static final String[][] PLACE_GRID = {
		{ "upg_turret1_damage", "upg_shield_duration", "upg_turret1_speed", "upg_land_mines", null, "upg_nuke_damage" },
		{ "upg_aoe_damage", "upg_base_turret1_damage", "upg_aoe_radius", "upg_base_turret2_damage", null, null },
		{ "upg_turret2_speed", "upg_base_hp", "upg_turret_shield_regen", "upg_turret_shield_speed", "upg_base_energy_restore", null },
		{ null, "upg_stun_duration", "upg_turret2_damage", "upg_stun_radius", "upg_base_energy", null },
	};
	/**
	 * These must match the grid's size: 6 columns and 4 rows.
	 */
	private static int GRID_X = 6;
	private static int GRID_Y = 4;
	/**
	 * Pixel spacings read from dimension resources in onCreate and truncated to int. _getPlace
	 * depends on them being set first.
	 */
	private int STEP_X;
	private int STEP_Y;
	private int STEP_ADD_X;
	private ArrayList<UpgradeItem> _upgrades;
	/**
	 * Kept across shows so the same upgrade is selected again after the buttons are rebuilt.
	 */
	private UpgradeItem _currentUpgrade;
	private ViewGroup _pUpgrades;
	private UpgradeScrollView _pUpgradesScroll;
	
	private AdView _adView = null;
	
	/**
	 * Computes a button's offset from its grid cell. The last column shifts left by half a step,
	 * every column after the first gets an extra gap, and a cell is centered vertically across any
	 * empty cells directly below it. Columns with no gap below are staggered: row 0 moves right
	 * half a step and row 2 moves left. With STEP_X 100, STEP_Y 80 and STEP_ADD_X 10,
	 * upg_nuke_damage at row 0, column 5 has three empty cells below and ends at 460, 120.
	 */
	private Point _getPlace(String name) throws Exception {
		for (int gridY = 0; gridY < GRID_Y; ++gridY) {
			for (int gridX = 0; gridX < GRID_X; ++gridX) {
				String place = PLACE_GRID[gridY][gridX];
				if (place != null && place.equals(name)) {
					int posX = gridX * STEP_X;
					int posY = gridY * STEP_Y;
					if (gridX == GRID_X - 1) {
						// The compound assignment narrows the float result back to int, truncating
						// any half pixel.
						posX -= STEP_X * 0.5f;
					}
					if (gridX > 0) {
						posX += STEP_ADD_X;
					}
					int emptySquares = 0;
					for (int checkY = gridY+1; checkY < GRID_Y; ++checkY) {
						if (PLACE_GRID[checkY][gridX] == null) {
							++emptySquares;
						} else {
							break;
						}						
					}
					if (emptySquares > 0) {
						posY += (int)(STEP_Y * emptySquares * 0.5f);
					} else {
						if (gridY == 2) {
							posX -= STEP_X * 0.5f;
						} else if (gridY % 2 == 0) {
							posX += STEP_X * 0.5f;
						}
					}
					return new Point(posX, posY);
				}
			}			
		}
		// Thrown for any name not in the grid; onShow logs it and leaves that upgrade without a
		// button.
		throw new Exception("Cannot find UI place for upgrade '" + name + "'!");
	}
	
	@Override
	public void onCreate() {
		STEP_X = (int)Globals.resources.getDimension(R.dimen.i_upgSpacingX);
		STEP_Y = (int)Globals.resources.getDimension(R.dimen.i_upgSpacingY);
		STEP_ADD_X = (int)Globals.resources.getDimension(R.dimen.i_upgSpacingAddX);
		if (!Globals.settings.isAdvDisabled()) {
			_adView = new AdView(_parent, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		}
	}

	@Override
	public void onShow() {
		_parent.setContentView(R.layout.game_intermission);
		
		_upgrades = new ArrayList<UpgradeItem>();
		_pUpgrades = (ViewGroup)_parent.findViewById(R.id.pUpgrades);
		_pUpgradesScroll = (UpgradeScrollView)_parent.findViewById(R.id.pUpgradesScroll);
		
		resetHandlers();
		setFont(R.id.txtWindowTitle, Fonts.TITLE);
		setFont(R.id.txtUpgName, Fonts.TITLE);
		
		if (_adView != null) {
			FrameLayout advContainer = (FrameLayout)_parent.findViewById(R.id.pAdv);
			advContainer.addView(_adView);
			_adView.loadAd(new AdRequest());
		}
		
		Profile p = Globals.profiles.getCurrent();

		// init upgrade buttons
		ArrayList<UpgradeData> upgrades = (ArrayList<UpgradeData>)GameData.getDataList(6);
		for (UpgradeData uData : upgrades) {
			// Placement failures are caught per upgrade, so one unplaceable entry does not stop
			// the rest.
			try {
				_addUpgrade(uData, p);
			} catch (Exception e) {
				Log.e("Window_Intermission", "Cannot add upgrade '" + uData.name + "'", e);
			}
		}
		// Arrows are cleared before remapping because the items were just recreated. An arrow runs
		// from each prerequisite's button to the dependent one. A missing prerequisite ends
		// mapping for that item and skips its remaining arrows.
		_pUpgradesScroll.resetArrows();
		for (UpgradeItem item : _upgrades) {
			UpgradeData uData = item.getData();
			try {
				if (uData.needOpen != null) {
					UpgradeItem srcItem = _findItem(uData.needOpen.name.getName());
					_pUpgradesScroll.addArrow(srcItem, item);
				}
				if (uData.needOpenAll != null) {
					for (OpenPrerequsite needOpen : uData.needOpenAll) {
						UpgradeItem srcItem = _findItem(needOpen.name.getName());
						_pUpgradesScroll.addArrow(srcItem, item);
					}
				}
			} catch (Exception e) {
				Log.e("Window_Intermission", "Cannot map arrows for '" + uData.name + "'", e);
			}
		}
		// On first show, the first placed upgrade is selected.
		if (_currentUpgrade == null) {
			doSelectUpgrade(_upgrades.get(0));
		} else {
			doSelectUpgrade(_currentUpgrade);
		}
		
		setOnClick(R.id.btMedals, "btMedals_Click");		
		setOnClick(R.id.btContinue, "btStart_Click");
		setOnClick(R.id.btShop, "btShop_Click");		
		setOnClick(R.id.btMakeUpgrade, "btUpgrade_Click");
		
		updateMoney();
		DifficultyData difficulty = p.getDifficulty();
		// need difficulty upgrade?
		LevelDesc[] levels = GameData.getLevels();
		// A level index past the last level means the current difficulty is finished. The profile
		// then moves to the next difficulty and may show its starting message, or, with none left,
		// is set back to the last level.
		if (p.getCurrentLevel() >= levels.length) {
			if (p.nextDifficulty()) {
				p.save();
				difficulty = p.getDifficulty();

				if (difficulty.startingMessage != null && difficulty.startingMessage.length() > 0) {
					try {
						_parent.showWindow(new Window_Tutorial(difficulty.startingMessage, difficulty.startingImage, R.layout.dlg_win_game, Window_Tutorial.BackOpacity.Opaque));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// restart last level
				p.setCurrentLevel(levels.length-1);
				p.save();
			}
		} else if (p.getCurrentLevel() == 2 && !p.getVisitedRate()) {
			_parent.showWindow( new Window_Rate());
			p.setVisitedRate();
			p.save();
		}
		// The level number is shown 1-based, once the profile holds the level that Continue plays.
		setText(R.id.txtLevel, Integer.toString(p.getCurrentLevel() + 1));
		// add tutorial if need
		if (!p.getVisitedUpgrades()) {
			// first time visit upgrades
			if (difficulty.showTutorial) {
				try {
					_parent.showWindow(new Window_Tutorial(_parent.getString(R.string.tut_ui_text1), new DrawableId("t_tutorial_intermission_shop"), Window_Tutorial.BackOpacity.Opaque));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The visited flag is saved even when the tutorial is not shown because the difficulty
			// disables it.
			p.setVisitedUpgrades();
			p.save();
		} else {
			// Achievement and daily-visit checks run only on later visits, not on the first one.
			Window_Achievment.checkAchievments(_parent, p);
			if (p.isTodayNotVisited()) {
				// isFirstVisit is read before doVisitToday records today's visit. The reward
				// window needs a positive day count and a profile that was not on its first visit.
				boolean showWindow = !p.isFirstVisit();
				int days = p.doVisitToday();
				if (days <= 0) {
					Log.e("Window_Intermission", "Invalid number of days: " + days);
				} else if (showWindow) {
					_parent.showWindow(new Window_VisitReward(days));
				}
			}
		}
	}

	/**
	 * Linear search by upgrade name. It throws when no button has that name, which the arrow
	 * mapping catches and logs.
	 */
	private UpgradeItem _findItem(String name) throws Exception {
		for (UpgradeItem item : _upgrades) {
			if (item.getData().name.equals(name)) {
				return item;
			}
		}
		throw new Exception("Cannot find item '" + name + "'!");
	}
	
	public void updateMoney() {
		Profile p = Globals.profiles.getCurrent();
		setText(R.id.txtGold, Integer.toString(p.getGold()));
		setText(R.id.txtSilver, Integer.toString(p.getSilver()));
	}

	@Override
	public void onHide() {
		FrameLayout advContainer = (FrameLayout)_parent.findViewById(R.id.pAdv);		
		advContainer.removeAllViews();
	}

	@Override
	public void onDestroy() {
		if (_adView != null) {
			_adView.destroy();
			_adView = null;
		}
	}

	@Override
	public boolean onBackButton() {
		// Leaves for the main menu activity and returns true, unlike the pause-menu and help
		// windows, which return false.
		ActivityUtils.startActivity(_parent, MainMenuActivity.class);
		return true;
	}
	
	private void _addUpgrade(UpgradeData uData, Profile p) throws Exception {
		Point pos = _getPlace(uData.name);
		UpgradeItem bt = new UpgradeItem(this, _parent.getLayoutInflater(), _pUpgrades, uData, pos.x, pos.y);
		_upgrades.add(bt);
	}
	
	/**
	 * Shows the item's name, description and icon, then its current and next values and price. At
	 * level 0 of an upgrade that opens an item, the current value is hidden; at the maximum level,
	 * the next value and the whole purchase panel are hidden. For example, at level 2 of 3 the
	 * price shown is getCost(3) in its own currency. When prerequisites are unmet but the item can
	 * be opened by gold, earlyGoldCost is shown in gold.
	 */
	private void _selectUpgrade(UpgradeItem uiItem) {
		_currentUpgrade = uiItem;
		UpgradeData uData = uiItem.getData();
		Profile p = Globals.profiles.getCurrent();
		int curLevel = p.getUpgradeLevel(uData);
		int nextLevel = curLevel + 1;
		ImageView imgUpgradeIcon = (ImageView)_parent.findViewById(R.id.imgUpgradeIcon);
		TextView txtUpgName = (TextView)_parent.findViewById(R.id.txtUpgName);
		TextView txtUpgDesc = (TextView)_parent.findViewById(R.id.txtUpgDesc);
		
		txtUpgName.setText(uData.locName);
		txtUpgDesc.setText(uData.locDesc);
		imgUpgradeIcon.setImageBitmap(Globals.bitmaps.getUiBitmap(uData.icon));
		
		IUpgradableItem object = (IUpgradableItem)uData.object.get();
		
		boolean changeValue = uData.isValueChange();
		TextView txtCCurrent = (TextView)_parent.findViewById(R.id.txtCCurrent);
		TextView txtCurrent = (TextView)_parent.findViewById(R.id.txtCurrent);
		TextView txtCNext = (TextView)_parent.findViewById(R.id.txtCNext);
		TextView txtNext = (TextView)_parent.findViewById(R.id.txtNext);
		boolean canUpgrade = UpgradeItem.checkCanUpgrade(uData);
		boolean canBuy = canUpgrade || uiItem.canOpenByGold();
		boolean isLastLevel = curLevel >= uData.getMaxLevel();
		boolean isOpenLevel = (curLevel == 0) && !isLastLevel && uData.openItem;
		
		if (changeValue) {
			UpgradableData curData = p.getUpgradedData(object);
			if (!isOpenLevel) {
				GuiUtils.setVisible(txtCCurrent, true);
				GuiUtils.setVisible(txtCurrent, true);				
				txtCurrent.setText(uData.getValueStr(curData));
			} else {
				GuiUtils.setVisible(txtCCurrent, false);
				GuiUtils.setVisible(txtCurrent, false);
			}				
			
			if (!isLastLevel) {
				UpgradableData nextData = p.getUpgradedData(object, uData.name, nextLevel);
				GuiUtils.setVisible(txtCNext, true);
				GuiUtils.setVisible(txtNext, true);
				txtNext.setText(uData.getValueStr(nextData));
			} else {
				GuiUtils.setVisible(txtCNext, false);
				GuiUtils.setVisible(txtNext, false);
			}
		} else {				
			GuiUtils.setVisible(txtCCurrent, false);
			GuiUtils.setVisible(txtCurrent, false);				
			GuiUtils.setVisible(txtCNext, false);
			GuiUtils.setVisible(txtNext, false);
		}
		
		ViewGroup pUpgrade = (ViewGroup)_parent.findViewById(R.id.pUpgrade);
		if (isLastLevel) {
			UpgradeItem.hideUpgradePrereq(this);
			GuiUtils.setVisible(pUpgrade, false);
		} else {
			if (canUpgrade) {
				UpgradeItem.hideUpgradePrereq(this);
			} else {
				UpgradeItem.showUpgradePrereq(this, uData);
			}
			if (canBuy) {
				TextView txtUpgCostGold = (TextView)_parent.findViewById(R.id.txtUpgCostGold);
				TextView txtUpgCostSilver = (TextView)_parent.findViewById(R.id.txtUpgCostSilver);
				ImageView txtUpgCostName = (ImageView)_parent.findViewById(R.id.txtUpgCostName);
			
				GuiUtils.setVisible(pUpgrade, true);
				int cost = canUpgrade ? uData.getCost(nextLevel) : uData.earlyGoldCost;
				// The early-open price is always gold; a regular upgrade's currency comes from its
				// next level's money type.
				boolean isGold = canUpgrade ? uData.getMoneyType(nextLevel).equals("Gold") : true;
				if (isGold) { // Gold
					txtUpgCostName.setImageResource(R.drawable.icon_ui_gold);
					txtUpgCostGold.setText(Integer.toString(cost));
					GuiUtils.setVisible(txtUpgCostSilver, false);
					GuiUtils.setVisible(txtUpgCostGold, true);
				} else { // Silver
					txtUpgCostName.setImageResource(R.drawable.icon_ui_silver);
					txtUpgCostSilver.setText(Integer.toString(cost));
					GuiUtils.setVisible(txtUpgCostGold, false);				
					GuiUtils.setVisible(txtUpgCostSilver, true);
				}
			} else {
				GuiUtils.setVisible(pUpgrade, false);
			}
		}
	}	
	
	/**
	 * Spends silver only for a regular upgrade whose next level is priced in silver; every other
	 * purchase, including early opening, takes gold. Lacking funds opens the shop activity and
	 * changes nothing.
	 */
	public void btUpgrade_Click(View v) {
		if (_currentUpgrade != null) {
			UpgradeData uData = _currentUpgrade.getData();
			Profile p = Globals.profiles.getCurrent();
			int curLevel = p.getUpgradeLevel(uData);
			int nextLevel = curLevel + 1;
			boolean canUpgrade = UpgradeItem.checkCanUpgrade(uData);
			boolean canOpenByGold = _currentUpgrade.canOpenByGold();
			
			if (canUpgrade || canOpenByGold) {
				int cost = canUpgrade ? uData.getCost(nextLevel) : uData.earlyGoldCost;
				boolean noMoney = false;
				if (canUpgrade && uData.getMoneyType(nextLevel).equals("Silver")) {
					if (p.getSilver() >= cost) {
						p.setSilver(p.getSilver() - cost);
					} else {
						noMoney = true;
					}
				} else {
					if (p.getGold()>= cost) {
						p.setGold(p.getGold() - cost);
					} else {
						noMoney = true;
					}					
				}
				if (noMoney) {
					ActivityUtils.startActivity(_parent, DemonBaseActivity.class);
				} else {
					// After saving, every button refreshes its state because this upgrade may
					// unlock others. The detail panel is then redrawn for the new level and
					// achievements are rechecked.
					p.doUpgrade(uData.name, nextLevel);
					p.save();
					
					for (UpgradeItem bt : _upgrades) {
						bt.updateState();
					}
					_currentUpgrade.onUpgrade();
					updateMoney();
					_selectUpgrade(_currentUpgrade);
					Window_Achievment.checkAchievments(_parent, p);
				}
			}
		}
	}
		
	/**
	 * Shop opens the same activity used when a purchase lacks funds.
	 */
	public void btShop_Click(View v) {
		ActivityUtils.startActivity(_parent, DemonBaseActivity.class);
	}
	
	public void btStart_Click(View v) {
		ActivityUtils.startActivity(_parent, GameActivity.class);				
	}

	@Override
	public void doSelectUpgrade(UpgradeItem item) {
		for (UpgradeItem u : _upgrades) {
			// Items are matched by upgrade name, not by object identity, so a selection kept from an
			// earlier show moves to its item in the current layout.
			boolean selected = u.getData().name.equals(item.getData().name);
			u.select(selected);
			if (selected) {
				item = u;
			}
		}
		_selectUpgrade(item);
	}
	
	public void btMedals_Click(View v) {
		_parent.showWindow(new Window_Medals());
	}	
}
