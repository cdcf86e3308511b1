/*
 * Matching profile events raise _count only when their kind equals the data's kind; advance then
 * moves one stage per call while the count meets that stage's target and pays its gold into the
 * profile. save writes the name, count and stage as XML. After a load, restore must run before
 * anything reads _data, since it links the data again by name.
 */
package com.calrovik.besaDefender.achievments;

import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.gameData.AbilityData;
import com.calrovik.besaDefender.gameData.AchievmentData;
import com.calrovik.besaDefender.gameData.EnemyData;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.upgrades.UpgradeData;

import java.io.Writer;

/**
 * A profile's progress on one achievement: the count of its kind's events and the stages reached.
 * The "upgrade" kind counts the highest level an item was upgraded to, since Profile reports the
 * startup upgrades again on every load.
 */
public class ProfileAchievment {

	private String _name;
	private int _count;
	private int _stage;
	private AchievmentData _data;

	public void create(AchievmentData data) {
		_data = data;
		_name = data.name;
	}

	public void restore() throws Exception {
		// Type 8 is the achievements file in GameData.
		_data = (AchievmentData)GameData.getData(_name, 8);
	}

	public void save(Writer writer) throws Exception {
		writer.write("\t\t<ProfileAchievment class=\"com.calrovik.besaDefender.achievments.ProfileAchievment\">\n");
		writer.write("\t\t\t<s__name>" + _name + "</s__name>\n");
		writer.write("\t\t\t<i__count>" + _count + "</i__count>\n");
		writer.write("\t\t\t<i__stage>" + _stage + "</i__stage>\n");
		writer.write("\t\t</ProfileAchievment>\n");
	}

	public String getName() { return _name; }
	public AchievmentData getData() { return _data; }
	public int getCount() { return _count; }
	public int getStage() { return _stage; }

	public int getTarget() {
		// Past the last stage the last target is kept: with stages {10, 50} and stage 2 this gives
		// 50.
		return _data.stages[Math.min(_stage, _data.stages.length - 1)];
	}

	public boolean isCompleted() {
		return _stage >= _data.stages.length;
	}

	public void onAbilityUsed(AbilityData data) {
		_onEvent("ability");
	}

	public void onEnemyKilled(EnemyData data) {
		_onEvent("kill");
	}

	public void onItemUpgraded(UpgradeData data, int newLevel) {
		// Max, not a sum, so upgrades reported again on every load do not raise the count.
		if ("upgrade".equals(_data.kind))
			_count = Math.max(_count, newLevel);
	}

	public void onMissionEnded() {
		_onEvent("mission");
	}

	public boolean canAdvance(Profile p) {
		// The completed check comes first so stages is never indexed past its end.
		return !isCompleted() && _count >= _data.stages[_stage];
	}

	public int advance(Profile p) {
		if (!canAdvance(p))
			return 0;
		// With stages {10, 50} and rewards {5, 20}, count 12 at stage 0 pays 5 and moves to stage
		// 1; further calls return 0 until the count reaches 50.
		int reward = _data.rewards[_stage++];
		p.setGold(p.getGold() + reward);
		return reward;
	}

	private void _onEvent(String kind) {
		if (kind.equals(_data.kind))
			_count++;
	}
}
