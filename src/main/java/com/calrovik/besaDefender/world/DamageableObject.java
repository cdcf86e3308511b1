/*
 * Base class for game objects with hit points and armor that take damage from colliding damagers.
 * doDamage subtracts armor, always applies at least one point and hands the leftover back so
 * piercing damagers can carry it on, then calls the subclass hooks. Surviving a hit starts a short
 * highlight filter and a longer window in which drawLifeBar shows the bar, and onUpdate counts
 * both down.
 */
package com.calrovik.besaDefender.world;

import android.graphics.Canvas;
import android.util.Log;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.gameData.DataRef;
import com.calrovik.besaDefender.gameData.ExplosionData;

public abstract class DamageableObject extends GameObject {

    private int _hp;
    private int _maxHp;
    private int _armor;
    private float _woundTimer = 0;
    private float _woundHitTimer = 0;
    private static final float HIT_HILITE_TIME = 0.2f;
    private static final float HIDE_HEALTH_BAR_TIME = 4.f;

    public DamageableObject(int updateFlags) {
        super(updateFlags);
    }

    /**
     * Starts at full health; subclasses call this before any damage is applied.
     */
    protected void setupHp(int maxHp, int armor) {
        _hp = maxHp;
        _maxHp = maxHp;
        _armor = armor;
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);
        if (_woundTimer > 0) {
            _woundTimer -= dt;
        }
        if (_woundHitTimer > 0) {
            _woundHitTimer -= dt;
            if (_woundHitTimer <= 0) {
                // Clears the hit highlight once its time runs out.
                setFilter(null);
            }
        }
    }

    @Override
    public void onCollision(GameObject object) {
        // Dead objects ignore collisions and leave the damager's damage untouched.
        if (object instanceof IDamager && _hp > 0) {
            IDamager damager = (IDamager) object;
            int remainDamage = doDamage(damager.getDamage(), damager.isPiercing());
            if (damager.isPiercing()) {
                // A piercing damager keeps what is left after this object; a non-piercing one is
                // used up.
                damager.setDamage(remainDamage);
            }
            else {
                damager.setDamage(0);
            }
        }
    }

    protected void drawLifeBar(Canvas canvas) {
    	// The bar shows only while the object is alive, hurt and within the time after its last
    	// hit.
    	if (_hp <= 0 || _hp >= _maxHp || _woundTimer <= 0) return;
    	
    	int w = getWidth();
    	int h = getHeight();
    	// With hp 30 of 120 on a 64-pixel wide object, the bar fills 16 pixels.
    	int hpW = (int) ((float) _hp / _maxHp * w);
    	canvas.save();
    	canvas.translate(0, -h / 2);
    	canvas.drawLine(0, 0, w, 0, Globals.render.barHpBg);
    	canvas.drawLine(0, 0, hpW, 0, Globals.render.barHp);
    	canvas.restore();
    }
    
    protected void spawnExplosion(DataRef data) {
        if (data == null)
            return;
        try {
            // A DataRef that holds another type fails the cast, and the error is logged rather
            // than thrown.
            ExplosionData explData = (ExplosionData) data.get();
            if (explData != null) {
                Explosion expl = new Explosion(explData, getPositionInt());
                getWorld().addObject(expl);
            }
        }
        catch (Exception e) {
            Log.e("DamageableObject", "Error spawning explosion", e);
        }
    }

    public int doDamage(int damage, boolean isPiercing) {
        int prev = damage;
        int real = 0;

        // If the object is dead, can't be damaged or the damage is zero, the whole amount goes
        // back to the damager.
        if (_hp <= 0 || !canDamage() || damage == 0) {
            return prev;
        }

        if (damage >= 0) {
            real = damage - _armor;
            prev = damage - _armor;
            // Armor can never cut a hit below one point: damage 2 against armor 3 and hp 5 removes
            // 1 hp and returns 0.
            if (real <= 0) {
                real = Math.min(1, _hp);
                prev = 0;
            }
            else {
                // Damage 10 against armor 3 and hp 5 removes 5 hp and returns 2 for the damager to
                // carry on.
                real = Math.min(real, _hp);
                prev -= real;
            }
        }
        else {
            // Negative damage takes all remaining hp, and the leftover is clamped to 0 below.
            real = _hp;
            prev -= real;
        }

        if (prev < 0) {
            prev = 0;
        }

        _hp -= real;
        onDamageApplied(real);

        if (_hp <= 0) {
            onLifeEnded();
        }
        else {
            _woundTimer = HIDE_HEALTH_BAR_TIME;
            _woundHitTimer = HIT_HILITE_TIME;
            setFilter(Globals.render.hitHilite);
        }

        return prev;
    }

    protected abstract boolean canDamage();

    protected abstract void onLifeEnded();
    
    protected abstract void onDamageApplied(int value);

    public int getHitPoints() {
        return _hp;
    }

    public int getMaxHitPoints() {
        return _maxHp;
    }

    public void setHitPoints(int hp) {
        // Sets hp directly, without calling onLifeEnded or onDamageApplied and without the hit
        // highlight.
        _hp = hp;
    }
    
    public boolean isAlive() {
    	return _hp > 0;
    }
}
