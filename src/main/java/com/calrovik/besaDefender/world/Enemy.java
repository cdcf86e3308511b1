/*
 * An enemy unit built from EnemyData and driven by an AIController through the IAIObject methods.
 * The constructor sets up its view, shadow, weapons, size and difficulty-scaled hp, and adds it to
 * the global enemy count. start must then bind the controller and add wheel trails. Each onUpdate
 * runs the weapons and the AI, eases speed and heading through envelopes and moves the enemy along
 * its heading inside the world's moving rect; all of this pauses while a stun lasts. onKill spawns
 * the explosion, pays silver, updates the global counters and sends the kill event.
 */
package com.calrovik.besaDefender.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.FloatMath;
import android.util.Log;

import com.calrovik.besaDefender.Globals;
import com.calrovik.besaDefender.Profile;
import com.calrovik.besaDefender.ai.AIController;
import com.calrovik.besaDefender.ai.IAIObject;
import com.calrovik.besaDefender.gameData.DifficultyData;
import com.calrovik.besaDefender.gameData.DrawableId;
import com.calrovik.besaDefender.gameData.EnemyData;
import com.calrovik.besaDefender.gameData.ExplosionData;
import com.calrovik.besaDefender.render.AnimatedRenderer;
import com.calrovik.besaDefender.render.StaticRenderer;
import com.calrovik.besaDefender.utils.EnvelopeAngle;
import com.calrovik.besaDefender.utils.EnvelopeF;
import com.calrovik.besaDefender.utils.MathUtils;

public class Enemy extends DamageableObject implements IAIObject {

    public static final int EVENT_ENEMY_KILLED = 200;

    private EnvelopeF _speed;
    private EnvelopeAngle _angle;
    private EnemyData _data;
    private Weapon[] _weapons;
    private boolean _moveEnabled = true;
    private AIController _controller;
    private int _width;
    private int _height;
    private WheelTrail[] _trails;
    /**
     * Seconds of stun left; while this is above 0 the enemy doesn't move, turn, aim or run its AI.
     */
    private float _stunDuration = 0; 
    private StunFx _stunEffect;

	public Enemy(EnemyData data) {
        super(F_COLLIDE | F_UPDATE);
        _speed = new EnvelopeF();
        _angle = new EnvelopeAngle();
        _data = data;

        AnimatedRenderer view = null;

        if (_data.view != null && _data.view.isValid()) {
            // With frame counts the view is a sprite sheet; without them it is a single still
            // frame.
            if (_data.frames != null) {
                view = new AnimatedRenderer(_data.view, _data.frames.x, _data.frames.y);
                view.gotoAndPlay(_data.forcePlayAnim ? 16 : 0, 0, true);
            }
            else {
                view = new AnimatedRenderer(_data.view, 1, 1);
                view.gotoAndStop(0);
            }
            // The size comes from the view when there is one; otherwise the weapons set it below.
            _width = view.getBitmapWidth();
            _height = view.getBitmapHeight();
        }
        // ground layer by default, air layer for flying enemies
        int layer = GameWorld.LAYER_GROUND;
        if ("Air".equals(_data.layer)) {
        	layer = GameWorld.LAYER_AIR;
        }
        // also drawn on the hit layer and the life bar layer
        setView(view, layer | GameWorld.LAYER_HIT | GameWorld.LAYER_BARS);
        
        if (_data.shadow != null) {
        	// The shadow offset is given in design-resolution units and scaled to the screen the
        	// same way as the bitmaps.
        	setShadow(new StaticRenderer(_data.shadow), MathUtils.v_ip2(MathUtils.mul(_data.shadowOffset, BitmapList.g_resScale)));
        }
        else
        if (_data.shadowOffset != null) {
        	// An offset with no shadow bitmap is still passed on.
        	setShadow(null, MathUtils.v_ip2(MathUtils.mul(_data.shadowOffset, BitmapList.g_resScale)));
        }
        
        if (_data.weapons != null && _data.weapons.length > 0) {
        	int wW = 0;
        	int wH = 0;

        	_weapons = new Weapon[_data.weapons.length];
            // Null weapon entries stay as null slots, so every loop over _weapons checks for null.
            for (int i=0; i<_data.weapons.length; i++) {
                if (_data.weapons[i] != null) {
                    Weapon w = new Weapon(_data.weapons[i], _data.weapons[i].getData(), this, null, false);
                    _weapons[i] = w;
                    wW = Math.max(wW, w.getBitmapWidth());
                    wH = Math.max(wH, w.getBitmapHeight());
                }
            }
            
            // With no view, the largest weapon bitmap in each direction sets the size.
            if (_width == 0 || _height == 0) {
            	_width = wW;
            	_height = wH;
            }
        }
        else {
            _weapons = new Weapon[0];
        }
        
        // The size is kept at least 1 in both directions.
        _width = Math.max(1, _width);
        _height = Math.max(1, _height);
        
        Profile profile = Globals.profiles.getCurrent();
        DifficultyData diff = profile.getDifficulty();
        // Difficulty multipliers scale the base values, and the result is truncated: hp 100 with
        // hpK 1.5 gives 150.
        setupHp((int) (_data.hp * diff.hpK), (int) (_data.armor * diff.armorK));
        _angle.setDeg(0, 0);
        _speed.set(0, 0);

        // onKill undoes this increment.
        GameWorld.globals.g_enemyCount++;
        targetToZero(true);
    }

    public EnemyData getData() {
    	return _data;
    }
    
    @Override
    public void setSpeed(float speedK, boolean instant) {
        // Speed requests are ignored while movement is disabled; an instant request passes 0 in
        // place of the acceleration.
        if (_moveEnabled)
            _speed.set(speedK * _data.speed, instant ? 0 : _data.acceleration);
    }
    
    public void setSpeedInstant(float speedK) {
    	// Unlike setSpeed, this applies even while movement is disabled.
    	_speed.set(_data.speed * speedK, 0);
    }

    @Override
    public void setMoveDir(float angle, boolean instant) {
        _angle.setDeg(angle, instant ? 0 : _data.turnSpeed);
    }

    @Override
    public void setMoveDir(PointF dir, boolean instant) {
        MathUtils.normalize(dir);
        // acos only gives 0 to 180 degrees, so the sign of y picks the lower half: direction (0,
        // -1) gives 90, then -90.
        float angle = MathUtils.rad2deg((float) Math.acos(dir.x));
        if (dir.y < 0) {
            angle = -angle;
        }
        setMoveDir(angle, instant);
    }

    @Override
    public void targetToPos(PointF target, boolean instant) {
        for (Weapon w : _weapons) {
            if (w != null && w.canRotate()) {
                Point p = w.getPosition();
                PointF dir = MathUtils.getNormalized(new PointF(target.x - p.x, target.y - p.y));
                float angle = MathUtils.rad2deg((float) Math.acos(dir.x));
                if (dir.y < 0) {
                    angle = -angle;
                }
                // Weapon angles are relative to the hull: a target at 90 degrees with the hull
                // heading 30 degrees turns the weapon to 60.
                angle -= _angle.getDeg();
                w.setDir(angle, instant);
            }
        }
    }

    @Override
    public void targetToZero(boolean instant) {
        // Points every rotatable weapon straight along the hull.
        for (Weapon w : _weapons) {
            if (w != null && w.canRotate()) {
                w.setDir(0, instant);
            }
        }
    }

    @Override
    public boolean isRotating() {
        return _angle.isChanging();
    }

    @Override
    public boolean isTargeting() {
        boolean result = false;
        for (Weapon w : _weapons) {
            if (w != null && w.isRotating()) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public boolean isWeaponRotating() {
    	return _angle.isChanging();
    }

    @Override
    public boolean isMoving() {
    	// Any speed other than zero counts, including reverse.
    	return Math.abs(_speed.get()) > 0;
    }

    public void start() {
        // Must run before onUpdate can steer; until then the controller is null and the enemy
        // moves only by the speed and heading already set.
        _controller = AIController.create(_data.aiController);
        _controller.bind(this);
        
        if (_data.traceType != null && !_data.traceType.equals("None")) {
        	Bitmap trace = null;
			try {
				// Only the Jeep and Tank trace types have a bitmap; any other name leaves no
				// trails.
				if (_data.traceType.equals("Jeep"))
					trace = Globals.bitmaps.getBitmap(new DrawableId("fx_trace_jeep"));
				else
				if (_data.traceType.equals("Tank"))
					trace = Globals.bitmaps.getBitmap(new DrawableId("fx_trace_tank"));
				
				if (trace != null) {
	        		_trails = new WheelTrail[]{new WheelTrail(this, trace), new WheelTrail(this, trace)};
					// The trails sit a quarter of the width in and a quarter of the height from
					// each edge: a 40x20 enemy places them at (10, 5) and (10, 15).
					int posX = getWidth() / 4;
					int posY = getHeight() / 4;
					_trails[0].init(posX, posY);
					_trails[1].init(posX, getHeight() - posY);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    @Override
    protected boolean canDamage() {
        return true;
    }

    @Override
    protected void onLifeEnded() {
        getWorld().killObject(this);
    }
    
    @Override
    protected void onDamageApplied(int value) {
    }

    @Override
    public int getSide() {
        return 2;
    }

    @Override
    public void onUpdate(float dt) {
    	// The countdown keeps running while stunned, so the stun ends by itself.
    	if (_stunDuration > 0) {
    		_stunDuration -= dt;
    	}
    	boolean isStunned = _stunDuration > 0;
    	if (!isStunned) {
	        for (Weapon w : _weapons) {
	            if (w != null) {
	                w.update(dt);
	            }
	        }
	        
	        if (_controller != null) {
	            _controller.control(dt);
	        }
    	}
    	
        // This runs even while stunned, so the hit highlight and life bar timers keep counting
        // down.
        super.onUpdate(dt);
        
        if (!isStunned) {
        	_speed.timePass(dt);
        	_angle.timePass(dt);
        	
        	float speed = _speed.get();
        	setRotation(_angle.getDeg());
        	
        	float angle = _angle.getRad();
            PointF moveDir = new PointF();
            moveDir.x = FloatMath.cos(angle);
            moveDir.y = FloatMath.sin(angle);

            float newX = getX();
            float newY = getY();
            // Moves along the heading by speed times dt: heading 0, speed 50 and dt 0.1 move the
            // enemy 5 units along x.
            newX += moveDir.x * speed * dt;
            newY += moveDir.y * speed * dt;
            
            Rect worldRect = getWorld().getMovingRect();
            // Clamped so the enemy stays inside the world's moving rect.
            newX = BBox2.clampX(newX, worldRect);
            newY = BBox2.clampY(newY, worldRect);
            
            // Forced animations keep their own speed; other animations play faster as the enemy
            // moves faster and stop below a speed of 0.01.
            if (!_data.forcePlayAnim) {
            	float playSpeed = Math.abs(speed);
            	AnimatedRenderer view = (AnimatedRenderer) getView();
            	if (view != null) {
            		view.setPlaySpeed(playSpeed > 0.01f ? playSpeed : 0);
            	}
            }
            
            setPosition(newX, newY, false);
            
            if (_trails != null) {
            	for (WheelTrail t : _trails) {
            		t.updatePosition();
            	}
            }
        }
        
        // Drops the reference once the stun effect has finished.
        if (_stunEffect != null && _stunEffect.isDead()) {
        	_stunEffect = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas, int layer) {
    	// The bars layer draws only the life bar. Every other layer draws the body and then the
    	// weapons with the same filter, so the hit highlight covers the weapons too.
    	if (layer != GameWorld.LAYER_BARS) {
	        super.onDraw(canvas, layer);
	        for (Weapon w : _weapons) {
	            if (w != null) {
	                w.draw(canvas, layer, getFilter());
	            }
	        }
    	}
    	else {
    		drawLifeBar(canvas);
    	}
    }
    
    @Override
    public void debugDraw(Canvas canvas) {
    	super.debugDraw(canvas);
     
        if (GameWorld.g_showBounds) {
            for (Weapon w : _weapons) {
                if (w!= null) {
                    w.debugDraw(canvas);
                }
            }
        }
    }

    @Override
    public void onKill() {
        spawnExplosion(_data.explosion);
        // Pays a tenth of the spawn power, truncated: spawn power 55 gives 5 silver, which goes to
        // the profile and to the global bonus tally.
        int silverNow = (int) (0.1f * _data.spawnPower);
        Profile profile = Globals.profiles.getCurrent();
        profile.setSilver(profile.getSilver() + silverNow);
        GameWorld.globals.g_silverBonusAdd += silverNow;
        GameWorld.globals.g_enemyCount--;
        GameWorld.globals.g_killCount++;
        // Removes any stun effect so it does not outlive the enemy.
        getWorld().killObject(_stunEffect);
        _stunEffect = null;
        Globals.events.dispatchEvent(this, EVENT_ENEMY_KILLED);
        super.onKill();
    }

    @Override
    public boolean tryShoot() {
        boolean result = false;
        for (Weapon w : _weapons) {
            if (w != null) {
                // Using |= rather than || lets every weapon try to shoot, instead of stopping at
                // the first one that fires.
                result |= w.tryShoot();
            }
        }
        return result;
    }

    @Override
    public boolean canShoot() {
        boolean result = false;
        for (Weapon w : _weapons) {
            if (w != null && w.canShoot()) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void enableMove(boolean enable) {
        _moveEnabled = enable;
    }

    @Override
    public boolean isMoveEnabled() {
        return _moveEnabled;
    }

    @Override
    public float getSpeedK() {
        // Gives the current speed as a fraction of the data speed, or 0 when the data speed is not
        // positive, which avoids dividing by zero.
        return _data.speed > 0 ? _speed.get() / _data.speed : 0;
    }

	@Override
	protected int _getBitmapWidth() {
		return _width;
	}

	@Override
	protected int _getBitmapHeight() {
		return _height;
	}
	
	public void applyStun(float duration, ExplosionData fxData) {
		// A new stun replaces the time left rather than adding to it.
		_stunDuration = duration;
		
		// With no effect data, any existing stun effect is removed.
		if (fxData == null) {
    		getWorld().killObject(_stunEffect);
    		_stunEffect = null;
		}
		else {
			// A living effect is reused and given the new duration instead of spawning a second
			// one.
			if (_stunEffect == null || _stunEffect.isDead()) {
				try {
					_stunEffect = new StunFx(fxData, getPositionInt(), _stunDuration);
		            getWorld().addObject(_stunEffect);
		        }
		        catch (Exception e) {
		            Log.e("Enemy", "Error spawning stun fx", e);
		        }
			}
			else {
				_stunEffect.setDuration(_stunDuration);
			}
		}
	}

	public GameObject getStunEffect() {
		// Clears a finished effect, so callers only ever get one that is still alive.
		if (_stunEffect != null && _stunEffect.isDead()) {
    		_stunEffect = null;
    	}
		return _stunEffect;
	}
}
