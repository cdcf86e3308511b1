/*
 * Drives the game's activities in Robolectric on a landscape 800x480dp screen. Each test clicks
 * buttons, then checks which window is on top, the text the views show and how the selected
 * profile changes. Before each test the globals are initialized again, and after it the day
 * override is reset. The helpers share _act, the activity that start last built, so click(id),
 * text(id) and assertStarted(_act, ...) always act on that one activity.
 */
package com.calrovik.besaDefender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.upgrades.UpgradeData;
import com.calrovik.besaDefender.ui.WindowManager;
import com.calrovik.besaDefender.utils.TimeUtils;
import com.calrovik.besaDefender.windows.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WindowsTest {
	private WindowManager _act;

	@Before
	public void setUp() {
		Globals.initSettings(RuntimeEnvironment.getApplication());
		Globals.init();
	}

	@After
	public void tearDown() {
		// Calls overrideToday(0) after every test, so a date a test moved forward does not carry
		// into the next one.
		TimeUtils.overrideToday(0);
	}

	private <T extends WindowManager> T start(Class<T> cls) {
		T a = Robolectric.buildActivity(cls).setup().get();
		_act = a;
		return a;
	}

	private void click(View v) {
		v.performClick();
		// Idling the main looper runs whatever the click posted, so the next assertion sees the
		// window or activity it opened.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		// Searches the whole last-started activity and takes the first match, so ids repeated in
		// each profile slot are looked up through a slot view instead.
		click(_act.findViewById(id));
	}

	private String text(View root, int id) {
		return ((TextView)root.findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return text(_act.getWindow().getDecorView(), id);
	}

	private void assertStarted(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the intent from Robolectric's queue and gives null when
		// none is left, so a missing launch ends in a NullPointerException here.
		assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a fresh main menu on each call and presses start, so the slots show the current
	 * Globals.profiles; n 0 and 1 pick the first two slots, and any other value the third.
	 */
	private View slot(int n) {
		start(MainMenuActivity.class);
		click(R.id.btStart);
		assertTrue(_act.getTopWindow() instanceof Window_Profiles);
		return _act.findViewById(n == 0 ? R.id.profile1 : n == 1 ? R.id.profile2 : R.id.profile3);
	}

	// the item of an upgrade in the tree: items are placed in data order
	private View item(String name) {
		// getDataList(6) holds UpgradeData entries, and the child of pUpgrades at the same index
		// is returned; gives null when no upgrade has that name.
		ArrayList<?> list = GameData.getDataList(6);
		for (int i = 0; i < list.size(); i++)
			if (((UpgradeData)list.get(i)).name.equals(name))
				return ((ViewGroup)_act.findViewById(R.id.pUpgrades)).getChildAt(i);
		return null;
	}

	// a new profile's first visit: the shop intro shows, OK closes it
	private Profile intermission(int level) {
		// Slot 0 is created, given the level and selected before the activity starts, because the
		// activity reads the selected profile.
		Profile p = Globals.profiles.create(0);
		p.setCurrentLevel(level);
		Globals.profiles.select(0);
		start(IntermissionActivity.class);
		assertTrue(_act.getTopWindow() instanceof Window_Tutorial);
		click(R.id.btOk);
		return p;
	}

	@Test
	public void profilesSlotsNewContinueShopAndDelete() {
		// The third slot starts empty and offers a new game, while a new game in the first slot
		// launches GameActivity.
		assertNotNull(slot(2).findViewById(R.id.btNewGameP));
		click(slot(0).findViewById(R.id.btNewGameP));
		assertStarted(_act, GameActivity.class);
		// The values set here are read back by a newly built menu, and the level shows one higher:
		// 2 is displayed as 3.
		Profile p = Globals.profiles.get(0);
		p.setGold(77);
		p.setSilver(88);
		p.setCurrentLevel(2);
		View s = slot(0);
		assertEquals("77", text(s, R.id.txtGold));
		assertEquals("88", text(s, R.id.txtSilver));
		assertEquals("3", text(s, R.id.txtLevel));
		assertEquals(p.getDifficulty().locName, text(s, R.id.txtDifficulty));
		click(s.findViewById(R.id.btContinueP));
		assertStarted(_act, IntermissionActivity.class);
		click(slot(0).findViewById(R.id.btShopP));
		assertNotNull(_act.findViewById(R.id.btShop1));
		// Delete asks first: Cancel keeps the profile, while OK removes it and returns to the slot
		// list with the first slot empty.
		click(slot(0).findViewById(R.id.btDeleteP));
		assertTrue(_act.getTopWindow() instanceof Window_DeleteProfile);
		click(R.id.btCancel);
		assertTrue(Globals.profiles.exists(0));
		// The slot is looked up in the current activity, because slot() would start a new menu and
		// drop the delete dialog.
		click(_act.findViewById(R.id.profile1).findViewById(R.id.btDeleteP));
		click(R.id.btOk);
		assertFalse(Globals.profiles.exists(0));
		assertTrue(_act.getTopWindow() instanceof Window_Profiles);
		assertNotNull(_act.findViewById(R.id.profile1).findViewById(R.id.btNewGameP));
	}

	@Test
	public void intermissionUpgradesBuyLockedOpenEarlyAndShop() throws Exception {
		Profile p = intermission(0);
		assertTrue(_act.getTopWindow() instanceof Window_Intermission);
		int silver = p.getSilver(), gold = p.getGold();
		UpgradeData dmg = (UpgradeData)GameData.getData("upg_turret1_damage", 6);
		// The speed upgrade needs level 2 of the damage upgrade, so selecting it names that need
		// and hides the buy panel.
		click(item("upg_turret1_speed"));
		assertTrue(text(R.id.txtUpgPrereq).contains(dmg.locName + " 2"));
		assertEquals(View.GONE, _act.findViewById(R.id.pUpgrade).getVisibility());
		click(item("upg_turret1_damage"));
		assertEquals(dmg.locName, text(R.id.txtUpgName));
		assertEquals(dmg.locDesc, text(R.id.txtUpgDesc));
		// Worked values: damage is 10 now and 14 at the next level, for 150 silver.
		assertEquals("10", text(R.id.txtCurrent));
		assertEquals("14", text(R.id.txtNext));
		assertEquals("150", text(R.id.txtUpgCostSilver));
		assertEquals(View.GONE, _act.findViewById(R.id.txtUpgPrereq).getVisibility());
		click(R.id.btMakeUpgrade);
		assertEquals(silver - 150, p.getSilver());
		// The damage upgrade goes from level 1 to level 2, which the tree later shows as 2/4.
		assertEquals(2, p.getUpgradeLevel(dmg));
		// two upgrades reach the first stage of the upgrade achievement: shown and paid
		assertTrue(_act.getTopWindow() instanceof Window_Achievment);
		assertEquals(gold + 5, p.getGold());
		click(R.id.btOk);
		assertEquals("2/4", text(item("upg_turret1_damage"), R.id.txtUpgLevel));
		assertEquals(Integer.toString(p.getSilver()), text(R.id.txtSilver));
		// The stun duration upgrade costs 10 gold, so gold ends at the starting gold, plus the 5
		// achievement gold, minus 10.
		click(item("upg_stun_duration"));
		assertEquals("10", text(R.id.txtUpgCostGold));
		click(R.id.btMakeUpgrade);
		assertEquals(1, p.getUpgradeLevel("upg_stun_duration"));
		assertEquals(gold + 5 - 10, p.getGold());
		// With damage at level 2 the speed upgrade's panel shows, but its buy button starts
		// DemonBaseActivity and the level stays 0.
		click(item("upg_turret1_speed"));
		assertEquals(View.VISIBLE, _act.findViewById(R.id.pUpgrade).getVisibility());
		click(R.id.btMakeUpgrade);
		assertStarted(_act, DemonBaseActivity.class);
		assertEquals(0, p.getUpgradeLevel("upg_turret1_speed"));
	}

	@Test
	public void intermissionMedalsRateVisitRewardDifficultyAndContinue() {
		// At level 2 the rate window comes first and the profile is marked as having visited it;
		// OK then shows the intermission.
		Profile p = intermission(2);
		assertTrue(_act.getTopWindow() instanceof Window_Rate);
		assertTrue(p.getVisitedRate());
		click(R.id.btOk);
		assertTrue(_act.getTopWindow() instanceof Window_Intermission);
		click(R.id.btMedals);
		// The medal list has one row per profile achievement, and the first row is built from the
		// adapter to read its name.
		ListView list = (ListView)_act.findViewById(R.id.lstItems);
		assertEquals(p.getAchievments().length, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(p.getAchievments()[0].getData().locName, text(row, R.id.txtAchName));
		click(R.id.btBack);
		assertTrue(_act.getTopWindow() instanceof Window_Intermission);
		int silver = p.getSilver();
		// Moving today forward one day and restarting counts a second daily visit: the message
		// names Day 2 and silver grows by everyDay[1].
		TimeUtils.overrideToday(TimeUtils.addDays(TimeUtils.getToday(), 1));
		start(IntermissionActivity.class);
		assertTrue(_act.getTopWindow() instanceof Window_VisitReward);
		assertTrue(text(R.id.txtMessage).contains("Day 2"));
		assertEquals(silver + GameData.getGlobals().everyDay[1], p.getSilver());
		// A level equal to the number of levels makes the next intermission switch to hard
		// difficulty and start again at level 0, shown as 1.
		p.setCurrentLevel(GameData.getLevels().length);
		start(IntermissionActivity.class);
		assertEquals("hard", p.getDifficulty().name);
		assertEquals(0, p.getCurrentLevel());
		assertEquals(_act.getString(R.string.dif_hard_start), text(R.id.txtMessage));
		assertEquals("1", text(R.id.txtLevel));
		click(R.id.btOk);
		click(R.id.btContinue);
		assertStarted(_act, GameActivity.class);
	}

	@Test
	public void everyMissingPrerequisiteIsNamedAndMaxLevelHidesThePanels() throws Exception {
		Profile p = intermission(0);
		// The stun radius upgrade lacks two prerequisites, and m_upgNeeds lists both, each with
		// level 1, separated by a comma.
		click(item("upg_stun_radius"));
		UpgradeData a = (UpgradeData)GameData.getData("upg_stun_duration", 6), b = (UpgradeData)GameData.getData("upg_aoe_radius", 6);
		assertEquals(_act.getString(R.string.m_upgNeeds, a.locName + " 1, " + b.locName + " 1"), text(R.id.txtUpgPrereq));
		// With turret2 speed at level 4, both the buy panel and the prerequisite line are hidden.
		p.doUpgrade("upg_turret2_speed", 4);
		click(item("upg_turret2_speed"));
		assertEquals(View.GONE, _act.findViewById(R.id.pUpgrade).getVisibility());
		assertEquals(View.GONE, _act.findViewById(R.id.txtUpgPrereq).getVisibility());
	}
}
