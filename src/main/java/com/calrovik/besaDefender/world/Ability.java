package com.calrovik.besaDefender.world;

import android.graphics.Point;
import android.util.Log;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.gameData.AbilityData;
import com.calrovik.besaDefender.gameData.ExplosionData;
import com.calrovik.besaDefender.gameData.GameData;
import com.calrovik.besaDefender.gameData.UpgradableData;
import com.calrovik.besaDefender.gameData.upgrades.UpgradeData;

import java.util.ArrayList;

/**
 * A player ability (AOE damage or stun in a radius) on the profile's upgraded data, with a
 * cooldown that starts when it fires. An ability that an open item upgrade opens stays locked
 * until the profile has bought that item.
 */
public class Ability {

    public static final int EVENT_ABILITY_USED = 201;

    private AbilityData _data;
    private UpgradableData _values;
    private float _cooldown = 0;
    private boolean _locked;

    public Ability(AbilityData data) {
        _data = data;
        Profile p = Globals.profiles.getCurrent();
        _values = p.getUpgradedData(data);
        for (UpgradeData uData : (ArrayList<UpgradeData>) GameData.getDataList(6)) {
            if (uData.openItem && uData.object.get() == data && p.getUpgradeLevel(uData) == 0) {
                _locked = true;
            }
        }
    }

    public AbilityData getData() {
        return _data;
    }

    public void update(float dt) {
        if (_cooldown > 0) {
            _cooldown -= dt;
        }
    }

    public boolean isReady() {
        return !_locked && _cooldown <= 0;
    }

    public float getCooldown() {
        return Math.max(_cooldown, 0);
    }

    /**
     * Enemies in the radius are stunned when the ability has a duration and damaged when it has
     * damage. The radius is in design units.
     */
    public void fire(GameWorld world, float x, float y) {
        float radius = _values.get("radius") * BitmapList.g_resScale.x;
        int damage = _values.getInt("damage");
        float duration = _values.get("duration");
        ExplosionData fx = _data.explosion != null ? (ExplosionData) _data.explosion.get() : null;
        for (Enemy enemy : world.getEnemiesInRadius(x, y, radius)) {
            if (duration > 0) {
                enemy.applyStun(duration, fx);
            }
            if (damage > 0) {
                enemy.doDamage(damage, false);
            }
        }
        if (fx != null) {
            try {
                world.addObject(new Explosion(fx, new Point((int) x, (int) y)));
            }
            catch (Exception e) {
                Log.e("Ability", "Error spawning explosion", e);
            }
        }
        _cooldown = _values.get("cooldown");
        Globals.events.dispatchEvent(_data, EVENT_ABILITY_USED);
    }
}
