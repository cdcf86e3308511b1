/*
 * Tests game data and profiles without a UI. It covers a profile saved and then read by a new
 * ProfileManager, upgrade values, achievements fed through Globals.events, daily visit rewards
 * under a moved date, and the ObjectReader's handling of bad XML and references to missing data.
 * setUp fails if Globals.init leaves initError set, so a data loading error fails every test at
 * its start.
 */
package com.calrovik.besaDefender.gameData;

import static org.junit.Assert.*;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.ProfileManager;
import com.calrovik.besaDefender.achievments.ProfileAchievment;
import com.calrovik.besaDefender.serialization.ObjectReader;
import com.calrovik.besaDefender.utils.TimeUtils;
import com.calrovik.besaDefender.world.Enemy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	@Before
	public void setUp() {
		Globals.initSettings(RuntimeEnvironment.getApplication());
		Globals.initError = null;
		Globals.init();
		assertNull(Globals.initError);
	}

	@After
	public void tearDown() {
		TimeUtils.overrideToday(0);
	}

	@Test
	public void profileIsSavedAndLoadedBack() throws Exception {
		Profile p = Globals.profiles.create(1);
		p.setDifficulty((DifficultyData)GameData.getData("hard", 10));
		p.setCurrentLevel(3);
		p.setGold(77);
		p.setSilver(555);
		p.doUpgrade("upg_turret1_speed", 2);
		p.onMissionEnded();
		p.save();

		// A new manager reads the saved files, so each value below comes back from storage, not
		// from p.
		ProfileManager next = new ProfileManager();
		next.load();
		Profile q = next.get(1);
		assertEquals(77, q.getGold());
		assertEquals(555, q.getSilver());
		assertEquals(3, q.getCurrentLevel());
		assertEquals("hard", q.getDifficulty().name);
		assertEquals(2, q.getUpgradeLevel("upg_turret1_speed"));
		// aoe_damage was never bought, yet it reads level 1 after the reload.
		assertEquals(1, q.getUpgradeLevel("upg_aoe_damage"));
		// Index 3 holds the mission achievement; onMissionEnded raised its count to 1, and its
		// data is the same object as the game data entry.
		ProfileAchievment mission = q.getAchievments()[3];
		assertEquals("ach_mission", mission.getName());
		assertEquals(1, mission.getCount());
		assertSame(GameData.getData("ach_mission", 8), mission.getData());
	}

	@Test
	public void upgradesChangeValues() throws Exception {
		Profile p = Globals.profiles.create(0);
		WeaponData turret1 = (WeaponData)GameData.getData("turret1", 2);
		// Worked values: damage is 10 at the base, 19 after the upgrade to level 3, and 25 at
		// level 4, which is also the maximum, where reload is 0.25.
		assertEquals(10, p.getUpgradedData(turret1).getInt("damage"));
		p.doUpgrade("upg_turret1_damage", 3);
		assertEquals(19, p.getUpgradedData(turret1).getInt("damage"));
		assertEquals(25, p.getUpgradedData(turret1, "upg_turret1_damage", 4).getInt("damage"));
		UpgradableData max = p.getMaxUpgradedData(turret1);
		assertEquals(25, max.getInt("damage"));
		assertEquals(0.25f, max.get("reload"), 1e-6);
		// level 0 (not bought) leaves the base value
		assertEquals(3f, p.getUpgradedData((AbilityData)GameData.getData("ability_stun", 4)).get("duration"), 1e-6);
	}

	@Test
	public void achievementsAdvanceFromEventsAndPayOnce() throws Exception {
		Profile p = Globals.profiles.create(2);
		Globals.profiles.select(2);
		// Gold starts at 0, so the final gold equals the total that the achievements paid.
		p.setGold(0);
		Enemy jeep = new Enemy((EnemyData)GameData.getData("jeep", 1));
		for (int i = 0; i < 10; ++i)
			Globals.events.dispatchEvent(jeep, 200);
		for (int i = 0; i < 5; ++i)
			Globals.events.dispatchEvent(GameData.getData("ability_aoe", 4), 201);
		p.doUpgrade("upg_aoe_damage", 2);
		Globals.events.dispatchEvent(null, 404);
		int paid = 0, count = 0;
		ProfileAchievment a;
		// checkAchievments hands out one payable achievement at a time and null when none is left;
		// advance pays its gold, and a second advance pays 0.
		while ((a = p.checkAchievments()) != null) {
			paid += a.advance(p);
			assertEquals(0, a.advance(p));
			count++;
		}
		assertEquals(4, count);
		assertEquals(5 + 5 + 5 + 3, paid);
		assertEquals(paid, p.getGold());
		assertEquals(100, p.getAchievments()[0].getTarget());
	}

	@Test
	public void dailyVisitsPayEveryDayRewardsAndRestartAfterAGap() {
		Profile p = Globals.profiles.create(0);
		// The base is day 1000 in milliseconds, and each pass adds one day, so the visits run on
		// consecutive days and count 1 to 5.
		long day = 1000L * 86400000L;
		int gold = p.getGold(), silver = p.getSilver();
		int[] pay = GameData.getGlobals().everyDay;
		for (int d = 1; d <= 5; ++d) {
			TimeUtils.overrideToday(day + d * 86400000L);
			assertEquals(d, p.doVisitToday());
			// Days 1 to 4 pay silver from everyDay[0] to everyDay[3]; day 5 pays everyDay[4] as
			// gold, which is checked after the loop.
			if (d < 5)
				silver += pay[d - 1];
			assertEquals(silver, p.getSilver());
		}
		assertEquals(gold + pay[4], p.getGold());
		// Day 8 comes after days 6 and 7 with no visit, so the count restarts at 1 and pays
		// everyDay[0] in silver again.
		TimeUtils.overrideToday(day + 8 * 86400000L);
		assertEquals(1, p.doVisitToday());
		assertEquals(silver + pay[0], p.getSilver());
	}

	private Object read(boolean localize, String xml) throws Exception {
		// With localize true, the reader replaces @keys with their text, as
		// unresolvedStringKeyIsKeptAndReported shows.
		return new ObjectReader(localize).read(new ByteArrayInputStream(xml.getBytes("UTF-8")), "t.xml");
	}

	private void assertFails(String xml, String message) {
		try {
			read(false, xml);
			// fail() throws an AssertionError, which catch (Exception) does not catch, so an XML
			// that reads without error fails the test.
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void readerRejectsUnknownClassBadNumberAndUnknownField() {
		// Field tags carry a type prefix, f_ for float and i_ for int, and the error names the
		// field without that prefix.
		assertFails("<x class=\"NoSuchData\"/>", "unknown class 'NoSuchData'");
		assertFails("<x class=\"LevelDesc\"><f_powerMult>x1</f_powerMult></x>", "bad number 'x1'");
		assertFails("<x class=\"LevelDesc\"><i_speed>1</i_speed></x>", "unknown field 'speed'");
	}

	@Test
	public void unresolvedStringKeyIsKeptAndReported() throws Exception {
		Globals.lastLocError = null;
		TutorialData t = (TutorialData)read(true, "<x class=\"TutorialData\"><s_message>@tut_1</s_message></x>");
		// A known key becomes its text and leaves lastLocError null; an unknown key stays as
		// written, @ included, and its name is recorded.
		assertTrue(t.message.startsWith("Enemies come"));
		assertNull(Globals.lastLocError);
		t = (TutorialData)read(true, "<x class=\"TutorialData\"><s_message>@no_such_text</s_message></x>");
		assertEquals("@no_such_text", t.message);
		assertTrue(Globals.lastLocError.contains("no_such_text"));
	}

	@Test
	public void danglingRefsFallBackOrAreDropped() throws Exception {
		// A DataRef to a missing name is invalid, while one to an existing name gives the same
		// object that getData returns.
		assertFalse(new DataRef("gone").isValid());
		assertSame(GameData.getData("turret1", 2), new DataRef("turret1").get());
		// Writes a profile file by hand for slot 0, naming a difficulty and an achievement that
		// don't exist. On load the difficulty falls back to normal, and the unknown achievement
		// gives way to the four known ones, starting with ach_kill.
		OutputStream s = Globals.writeExternalFile(Profile.makeFileName(0));
		s.write(("<Profile class=\"com.calrovik.besaDefender.Profile\"><i__id>0</i__id><ref__difficulty>gone</ref__difficulty>"
			+ "<_achievments class=\"[com.calrovik.besaDefender.achievments.ProfileAchievment]\">"
			+ "<a class=\"com.calrovik.besaDefender.achievments.ProfileAchievment\"><s__name>gone</s__name></a>"
			+ "</_achievments></Profile>").getBytes("UTF-8"));
		s.close();
		Globals.profiles.load();
		Profile p = Globals.profiles.get(0);
		assertEquals("normal", p.getDifficulty().name);
		assertEquals(4, p.getAchievments().length);
		assertEquals("ach_kill", p.getAchievments()[0].getName());
	}
}
