/*
 * A pooled enemy that attacks when the hero comes within range and can be hit until it dies. Each
 * update recycles it to EnemyPool once it is far off the left edge. When it is neither acting nor
 * dead, it measures how far it is ahead of the hero. Types 2 and 4 then fire a projectile from
 * ArrowPool aimed ahead of the hero, and other types deal melee damage on a late attack frame if
 * the hero is still within reach. applySpawnData loads damage, hit points and ranges for each use,
 * and setState picks the animation for each state.
 */
package com.zensarel.game.roa.actor;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.bullet.Bullet;
import com.zensarel.game.roa.pool.ArrowPool;
import com.zensarel.game.roa.pool.EffectPool;
import com.zensarel.game.roa.pool.EnemyPool;
import com.zensarel.game.roa.scene.TutorialScene;
import com.zensarel.game.roa.sprite.FrameAnimSprite;
import com.zensarel.game.roa.sprite.SpritePool;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;
import game.core.GameState;
import game.core.Stage;
import display.ScreenScale;

import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;

public class ShooterEnemy extends FrameAnimSprite
{

	public static final int STATE_IDLE = 0;
	public static final int STATE_DIE = 1;
	public static final int STATE_ATTACK = 2;
	public static final int STATE_ACTIVE = 3;

	/**
	 * Shared by all instances and indexed by type; every constructor overwrites it with scaled
	 * values, so these literals hold only until the first instance is built.
	 */
	public static float[] typeRanges =
	{ 385, 230, 180, 180, 180, 250 };

	/**
	 * Set through setLayer; 2 and 4 are ranged, the rest melee, and 5 also picks its own sound,
	 * damage kind and death animation.
	 */
	int type;
	/**
	 * Four x,y vertex pairs given to the bullet as its shape, divided by the screen scale.
	 */
	private float[] arrowShape;
	private float[] kunaiShape;

	/**
	 * Vertical distance within which melee types start an attack; hitHeight is the tighter
	 * distance at which the swing still lands.
	 */
	private float sightHeight;
	private float hitHeight;

	private Stage spawnData;

	private int hitPoints;
	private int damage;
	private boolean acting;
	/**
	 * Set once an attack pass has fired or resolved its hit, so each pass acts once.
	 */
	boolean fired;
	/**
	 * Height above the enemy where the last hit effect appeared, already scaled; DIE reads it for
	 * type 5.
	 */
	private float launchOffset;
	private boolean fastDeath;

	private int baseRange;
	private int attackRange;
	/**
	 * -1 means no state yet, so the next setState applies whatever its value.
	 */
	private int state;
	private boolean enraged;

	public ShooterEnemy(SpritePool pool)
	{
		super(pool);

		arrowShape = new float[8];
		arrowShape[0] = 0;
		arrowShape[1] = 0;
		arrowShape[2] = 25 / ScreenScale.getScale();
		arrowShape[3] = 0;
		arrowShape[4] = 25 / ScreenScale.getScale();
		arrowShape[5] = 15 / ScreenScale.getScale();
		arrowShape[6] = 0;
		arrowShape[7] = 15 / ScreenScale.getScale();

		kunaiShape = new float[8];
		kunaiShape[0] = 12 / ScreenScale.getScale();
		kunaiShape[1] = 7 / ScreenScale.getScale();
		kunaiShape[2] = 50 / ScreenScale.getScale();
		kunaiShape[3] = 7 / ScreenScale.getScale();
		kunaiShape[4] = 50 / ScreenScale.getScale();
		kunaiShape[5] = 18 / ScreenScale.getScale();
		kunaiShape[6] = 12 / ScreenScale.getScale();
		kunaiShape[7] = 8 / ScreenScale.getScale();

		sightHeight = 160 / ScreenScale.getScale();
		hitHeight = 80 / ScreenScale.getScale();

		typeRanges[0] = 385 / ScreenScale.getScale();
		typeRanges[1] = 230 / ScreenScale.getScale();
		typeRanges[2] = 180 / ScreenScale.getScale();
		typeRanges[3] = 180 / ScreenScale.getScale();
		typeRanges[4] = 180 / ScreenScale.getScale();
		typeRanges[5] = 250 / ScreenScale.getScale();

		state = -1;
	}

	/**
	 * Saves the current state, runs type 4 at 1.5 times its default frame rate, and plays "attack"
	 * twice through AttackCallback and RepeatAttackCallback, one shot per pass.
	 */
	private void beginAttack()
	{
		acting = true;
		int savedState = state;
		state = STATE_ATTACK;

		switch (type)
		{
		case 4:
			setFrameRate(getDefaultFrameRate() * 1.5f);
			break;
		default:
			resetFrameRate();
			break;
		}
		play("attack", 0, new AttackCallback(this, savedState));
	}

	final void fireArrow()
	{
		Hero hero = EnemyPool.getInstance().getHero();
		Bullet bullet = ArrowPool.getInstance().obtain();
		if (enraged)
		{
			// Enraged shots deal 2.5 times the damage rounded up, so 3 becomes 8.
			bullet.setDamage((int) Math.ceil(damage * 2.5f));
		}
		else
		{
			bullet.setDamage(damage);
		}

		bullet.applyTextureRegion(TextureCache.getRegion("e6_arrow.png"));
		bullet.setRotationCenter(bullet.getWidth() * 0.5f, bullet.getHeight() * 0.5f);
		bullet.setVertices(arrowShape);
		float headX = this.getX();
		float headY = this.getY() - this.getHeight() / 2;
		// The vertical gap as a fraction of camera height scales the world speed into a lead; half
		// the camera height at speed 400 aims 200 units ahead.
		float targetY = hero.getY() - hero.getHeight() * 0.5f;
		float t = Math.abs(headY - targetY) / RGame.CAMERA_HEIGHT;
		float xspeed = GameState.getInstance().getCurrentSpeed() * t;
		float targetX = hero.getX() + xspeed;

		// Adding 180 flips the angle to point back at the shooter. The velocity negates the cos
		// and sin terms, so the bullet heads toward the target, and the world speed is subtracted
		// from its x velocity.
		float rotation = org.andengine.util.math.MathUtils.radToDeg(MathUtils.atan2(targetY - headY, targetX - headX)) + 180;
		bullet.setPosition(headX, headY);
		bullet.setRotation(rotation);
		bullet.setSpeed(rotation);
		bullet.setVelocity(
				-Bullet.referenceWidth * MathUtils.cosDeg(rotation) - GameState.getInstance().getCurrentSpeed(),
				-Bullet.referenceWidth * MathUtils.sinDeg(rotation));
	}

	/**
	 * Same aim and damage as fireArrow, with the kunai texture and shape.
	 */
	final void fireKunai()
	{
		Hero hero = EnemyPool.getInstance().getHero();
		Bullet bullet = ArrowPool.getInstance().obtain();
		if (enraged)
		{
			bullet.setDamage((int) Math.ceil(damage * 2.5f));
		}
		else
		{
			bullet.setDamage(damage);
		}
		bullet.applyTextureRegion(TextureCache.getRegion("kunai.png"));
		bullet.setRotationCenter(bullet.getWidth() * 0.5f, bullet.getHeight() * 0.5f);
		bullet.setVertices(kunaiShape);
		float headX = this.getX();
		float headY = this.getY() - this.getHeight() / 2;
		float targetY = hero.getY() - hero.getHeight() * 0.5f;
		float t = Math.abs(headY - targetY) / RGame.CAMERA_HEIGHT;
		float xspeed = GameState.getInstance().getCurrentSpeed() * t;
		float targetX = hero.getX() + xspeed;

		float rotation = org.andengine.util.math.MathUtils.radToDeg(MathUtils.atan2(targetY - headY, targetX - headX)) + 180;
		bullet.setPosition(headX, headY);
		bullet.setRotation(rotation);
		bullet.setSpeed(rotation);
		bullet.setVelocity(
				-Bullet.referenceWidth * MathUtils.cosDeg(rotation) - GameState.getInstance().getCurrentSpeed(),
				-Bullet.referenceWidth * MathUtils.sinDeg(rotation));
	}

	/**
	 * The layer value is stored as the enemy type and not passed to the superclass; getLayer
	 * returns it.
	 */
	@Override
	public void setLayer(int pLayer)
	{
		this.type = pLayer;
	}

	/**
	 * acting is set here and in beginAttack and cleared only by applySpawnData, so the update loop
	 * starts at most one attack per spawn.
	 */
	public void attack()
	{
		acting = true;
		final int savedState = state;
		state = STATE_ATTACK;
		resetFrameRate();
		play("attack", 0, new FrameListener()
		{

			@Override
			public void onAnimationStarted(FrameAnimSprite sprite)
			{

			}

			@Override
			public void onAnimationFinished(FrameAnimSprite sprite)
			{
				// Only ACTIVE and IDLE are restored; any other saved state leaves STATE_ATTACK.
				if (savedState == STATE_ACTIVE)
				{
					setState(STATE_ACTIVE);
				}
				else if (savedState == STATE_IDLE)
				{
					setState(STATE_IDLE);
				}
			}

			@Override
			public void onFrameChanged(FrameAnimSprite sprite, int frame)
			{
				// The swing sound plays on frame 4 unless the hero is invincible, and the type
				// picks which sound.
				if (frame == 4 && !EnemyPool.getInstance().getHero().isInvincible())
				{
					if (type == 2 || type == 4)
					{
						SoundUtils.playSound(10);
					}
					else if (type == 5)
					{
						SoundUtils.playSound(5);
					}
					else
					{
						SoundUtils.playSound(4);
					}
				}
				if (type == 4 && !fired && frame > 4)
				{
					fired = true;
					fireArrow();
				}

				if (type == 2 && !fired && frame > 4)
				{
					fired = true;
					fireKunai();
				}

				// Melee types resolve on the first frame past 6. If the enemy is alive and the
				// hero can act, the hit lands when the hero is within hitHeight vertically and
				// between 0 and attackRange behind; otherwise a dodge is counted.
				if (type == 0 || type == 1 || type == 3 || type == 5)
				{
					if (!fired && frame > 6)
					{
						fired = true;
						Hero hero = EnemyPool.getInstance().getHero();
						if (state != STATE_DIE && hero.canAct())
						{
							float detectedX = ShooterEnemy.this.getPositionX()
									- EnemyPool.getInstance().getHero().getPositionX();
							if (Math.abs(ShooterEnemy.this.getPositionY()
									- EnemyPool.getInstance().getHero().getPositionY()) < hitHeight
									&& detectedX < attackRange && detectedX > 0)
							{
								int damage = ShooterEnemy.this.damage;
								if (enraged)
								{
									// Enraged melee hits deal five times the base damage; the
									// local copy leaves the field unchanged.
									damage *= 5;
								}

								if (type == 5)
								{
									hero.takeDamage(damage, 2);
								}
								else
								{
									hero.takeDamage(damage, 1);
								}

							}
							else
								GameStatistics.getInstance().onAttackDodged();
						}
					}
				}
			}
		});
	}

	public boolean isAlive()
	{
		return state != STATE_DIE;
	}

	public int getDamage()
	{
		return damage;
	}

	/**
	 * For example, hitPoints 3 with delta 2 leaves 1, and the next hit takes
	 * it to -1 and kills. Once state is DIE, further hits do nothing.
	 */
	public void takeHit(int delta, int weaponType)
	{
		if (state != STATE_DIE && hitPoints >= 0)
		{
			hitPoints -= delta;
			// Each hit shows an effect from EffectPool slot 0 that drifts left at world speed and
			// is recycled when its animation ends.
			FrameAnimSprite effect = EffectPool.getInstance().obtain(0);
			// Type 5 is hit either high or low. setState(STATE_DIE) later compares the scaled
			// value against 70, scaled alike, to pick "die2" for low hits.
			launchOffset = MathUtils.random(75, 90);
			if (type == 5)
			{
				if (MathUtils.randomBoolean())
				{
					launchOffset = MathUtils.random(80, 95);
				}
				else
				{
					launchOffset = MathUtils.random(45, 60);
				}
			}
			launchOffset /= ScreenScale.getScale();
			effect.setPosition(getPositionX(), getPositionY() - launchOffset);
			// weaponType 2 and 3 pick "active1" and "active2"; any other value plays "active3".
			effect.play(weaponType == 2 ? "active1"
					: (weaponType == 3 ? "active2" : "active3"), 0, new FrameListener()
			{

				@Override
				public void onAnimationStarted(FrameAnimSprite sprite)
				{

				}

				@Override
				public void onAnimationFinished(FrameAnimSprite sprite)
				{
					EffectPool.getInstance().recycle(sprite);
				}

				@Override
				public void onFrameChanged(FrameAnimSprite sprite, int frameIndex)
				{

				}
			});
			effect.setVelocityX(-GameState.getInstance().getCurrentSpeed());

			if (hitPoints <= 0)
			{
				// The kill is reported before DIE is set. MathUtils.random(0, 10) is inclusive, so
				// it covers all 11 sound entries.
				GameState.getInstance().onEnemyKilled(this);
				setState(STATE_DIE);
				int rnd = MathUtils.random(0, 10);
				int[] snd =
				{ 6, 7, 22, 22, 22, 21, 21, 21, 21, 21, 21 };
				SoundUtils.playSound(snd[rnd]);
			}
		}
	}

	public boolean isEnraged()
	{
		return enraged;
	}

	/**
	 * Also clears any color pulse left from an earlier enrage; state itself is reset by rewind,
	 * not here.
	 */
	public void applySpawnData(Stage stage)
	{
		spawnData = stage;
		damage = stage.getDamage();
		hitPoints = stage.getHitPoints();
		acting = false;
		fired = false;
		fastDeath = false;
		clearEntityModifiers();
		baseRange = stage.getBaseRange();
		attackRange = stage.getAttackRange();
		enraged = false;
	}

	public void setEnraged(boolean pEnraged)
	{
		enraged = pEnraged;
		if (enraged)
		{
			// The screen scale is truncated to an int before dividing, so at scale 2 the range
			// grows by 60 and ranged types gain another 120.
			attackRange = attackRange + 120 / (int) ScreenScale.getScale();
			if (type == 2 || type == 4)
			{
				attackRange = attackRange + 240 / (int) ScreenScale.getScale();
			}
			clearEntityModifiers();
			// ColorModifier takes a duration and then from/to pairs for red, green and blue, so
			// this loops a white-to-red-and-back tint, 0.3 s each way.
			registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(

					new ColorModifier(0.3f, 1f, 1f, 1f, 0.3f, 1f, 0.3f),

					new ColorModifier(0.3f, 1f, 1f, 0.3f, 1f, 0.3f, 1f))));
		}
	}

	public void setState(int state)
	{
		// Repeating the current state does nothing, so restoring IDLE while already IDLE does not
		// restart the idle animation.
		if (this.state == state)
		{
			return;
		}

		this.state = state;

		switch (state)
		{
		case STATE_ACTIVE:
			resetFrameRate();
			play("idle");
			break;
		// No animation starts here; attack and beginAttack play "attack" themselves.
		case STATE_ATTACK:
			resetFrameRate();
			break;
		case STATE_DIE:
		{
			// Sprites without "die2" always use "die1", and fastDeath forces "die2". Type 5 uses
			// "die2" when the last hit effect was low (under 70 scaled), and other types use a
			// coin flip.
			String anim = "die1";
			if (!hasAnim("die2"))
			{
				anim = "die1";
			}
			else
			{
				if (!fastDeath)
				{
					if (type == 5)
					{
						if (launchOffset < 70 / ScreenScale.getScale())
						{
							anim = "die2";
						}
						else
						{
							anim = "die1";
						}
					}
					else
					{
						if (MathUtils.randomBoolean())
						{
							anim = "die2";
						}
						else
						{
							anim = "die1";
						}
					}
				}
				else
				{
					anim = "die2";
				}
			}
			resetFrameRate();

			play(anim, 0, new FrameListener()
			{
				@Override
				public void onAnimationStarted(FrameAnimSprite sprite)
				{

				}

				@Override
				public void onAnimationFinished(FrameAnimSprite sprite)
				{
					resetFrameRate();
				}

				@Override
				public void onFrameChanged(FrameAnimSprite sprite, int frame)
				{

				}
			});
		}
			break;
		case STATE_IDLE:
			resetFrameRate();
			play("idle");
			break;
		}
	}

	public void setFastDeath(boolean pFastDeath)
	{
		this.fastDeath = pFastDeath;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		// Recycles once x is more than half a camera width past the left edge; an enemy leaving
		// alive counts as escaped.
		if (mX + RGame.CAMERA_WIDTH * 0.5f < 0)
		{
			if (state != STATE_DIE)
			{
				GameStatistics.getInstance().onEnemyEscaped();
			}
			EnemyPool.getInstance().recycle(this);
		}

		if (acting || state == STATE_DIE)
		{
			return;
		}

		float detectedX = this.getPositionX() - EnemyPool.getInstance().getHero().getPositionX();

		// Ranged types attack anywhere between 0 and attackRange ahead, scaled by speed ratio,
		// with no vertical check; enraged ones use the two-pass attack.
		if (type == 2 || type == 4)
		{
			if (detectedX < attackRange * GameState.getInstance().getSpeedRatio() && detectedX > 0)
			{
				if (enraged)
				{
					beginAttack();
				}
				else
				{
					attack();
				}
			}
			return;
		}

		float deltaY = Math.abs(this.getPositionY() - EnemyPool.getInstance().getHero().getPositionY());

		// Only the base part of the range scales with speed: base 200, attack 260 and ratio 1.5
		// give 300 + 60 = 360.
		float actualRange = baseRange * GameState.getInstance().getSpeedRatio();

		actualRange = actualRange + (attackRange - baseRange);

		if (deltaY < sightHeight && detectedX < actualRange && detectedX > 0)
		{
			attack();
		}

		TutorialScene tutorialScene = TutorialScene.getInstance();
		// During the tutorial, an enemy in range sends steps 5 and 10 to goToStep while the
		// tutorial sprite is hidden; step 10 also sets damage to -10.
		if (detectedX < actualRange && detectedX > 0 && tutorialScene.isRunning())
		{
			if (tutorialScene.getStep() == 5)
			{
				if (!tutorialScene.getTutorialSprite().isVisible())
				{
					tutorialScene.goToStep(5);
				}
			}
			else if (tutorialScene.getStep() == 10)
			{
				if (!tutorialScene.getTutorialSprite().isVisible())
				{
					damage = -10;
					tutorialScene.goToStep(10);
				}
			}
		}
	}

	@Override
	public int getLayer()
	{
		return type;
	}

	@Override
	public void rewind()
	{
		super.rewind();
		// Back to -1 so the next setState takes effect whatever its value.
		state = -1;
	}

}
