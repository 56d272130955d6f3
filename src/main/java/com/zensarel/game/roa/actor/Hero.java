/*
 * Drives the player-controlled runner sprite. Input and HUD callbacks (jump gestures, attack, the
 * skill calls and item picks) change a set of shared flags, and onManagedUpdate applies them each
 * frame in a fixed order: timers and shields, then the active skills, then a scripted rise or
 * dive, then gravity with landing on bridges, houses or the ground, and finally arrow hits, attack
 * charge and the afterimage trail. Animation choice is split between setJumpState and
 * setAttackState, which queue their choice while an attack swing plays so that the swing's end can
 * restore it. setSkillBar, setHudListener, setCameraHelper and applyCharacter must run before
 * updates and input, because several paths use those objects and stats without checks.
 */
package com.zensarel.game.roa.actor;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.pool.ArrowPool;
import com.zensarel.game.roa.pool.BridgePool;
import com.zensarel.game.roa.pool.EffectPool;
import com.zensarel.game.roa.pool.EnemyPool;
import com.zensarel.game.roa.pool.ExplosionPool;
import com.zensarel.game.roa.pool.HousePool;
import com.zensarel.game.roa.pool.ShadowPool;
import com.zensarel.game.roa.bullet.Bullet;
import com.zensarel.game.roa.data.single.CollectibleItem;
import com.zensarel.game.roa.scene.TutorialScene;
import com.zensarel.game.roa.sprite.FrameAnimSprite;
import com.zensarel.game.roa.sprite.LayeredFrameAnimSprite;
import com.zensarel.game.roa.sprite.PhysicsSprite;
import com.zensarel.game.roa.sprite.SpritePool;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;
import game.core.GameState;
import game.core.HeroData;
import display.ScreenScale;
import hud.CameraHelper;
import hud.HudListener;
import hud.InputListener;
import hud.PlayerListener;
import hud.SkillBar;

import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.QuadraticBezierCurveMoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;
import org.andengine.util.modifier.ease.EaseQuadOut;
import org.andengine.util.modifier.ease.EaseQuintIn;

/**
 * Serves as both the PlayerListener that receives skill and item callbacks and the InputListener
 * that receives jump, rise and dive gestures. Screen y grows downward throughout, so a negative
 * verticalSpeed moves the hero up, and the hero is above a surface when mY is smaller than the
 * surface's y.
 */
public class Hero extends FrameAnimSprite implements PlayerListener,
		InputListener {
	/**
	 * Extra share of gravity applied only while falling. Once verticalSpeed is zero or positive,
	 * another gravity × 0.15 per second is added. At 3000 px/s² the descent therefore accelerates
	 * at 3450, and a glide falls at 450.
	 */
	private static float bounceFactor = 1.15F;
	/**
	 * Static launch speed, rescaled by each constructor call; tryJump sets verticalSpeed to its
	 * negative. With 675 and gravity 3000, and without gliding, the climb lasts about 0.225 s and
	 * peaks roughly 76 px above the takeoff point.
	 */
	private static float jumpSpeed = 675.0F;
	/**
	 * Values stored in state. STATE_DEAD, STATE_ENTRANCE and STATE_SKILL block attack and the
	 * skill calls. STATE_ENTRANCE always makes onManagedUpdate return before physics; STATE_SKILL
	 * does so only while skill 3 is off.
	 */
	public static final int STATE_ENTRANCE = -1;
	public static final int STATE_RUN = 0;
	public static final int STATE_JUMP = 1;
	public static final int STATE_STUNNED = 2;
	public static final int STATE_DEAD = 3;
	public static final int STATE_SKILL = 4;
	/**
	 * Values for attackState alongside -1. FLAG_OFF is set while a fall or roll loop plays in the
	 * air, FLAG_ON once a landing has been handled. The landing branches fire while it is FLAG_OFF
	 * even if state is already STATE_RUN.
	 */
	private static final int FLAG_OFF = 0;
	private static final int FLAG_ON = 1;
	/**
	 * Values for jumpState alongside -1. onJumpInput passes FLAG_ON, which shares the value 1 with
	 * PHASE_END and so selects the jump2 branch of setJumpState.
	 */
	private static final int PHASE_START = 0;
	private static final int PHASE_END = 1;
	/**
	 * Seconds a head start, or its mega form, keeps the shield. These are measured on the raw
	 * frame time passed to onManagedUpdate rather than on the game delta, and invincibility is set
	 * one second longer.
	 */
	private static final float SHIELD_DURATION = 8.0F;
	private static final float MEGA_SHIELD_DURATION = 16.0F;
	/**
	 * Static and overwritten by the constructor with the scaled 25 px margin. Every instance and
	 * every reader of these fields therefore sees the values of the last Hero built.
	 */
	public static float groundY = RGame.CAMERA_HEIGHT - 25.0F;
	public static float startX = 250.0F;
	/**
	 * Reach boxes in scaled pixels. attackRangeX and attackRangeY bound the forward and upward
	 * reach of a swing. stompRange is the half-size of the square around the hero that skill 4
	 * clears each frame.
	 */
	private static int attackRangeX = 250;
	private static int attackRangeY = 200;
	private static int stompRange = 175;
	/**
	 * Together with floating, this gates the gravity and landing block of onManagedUpdate. When
	 * both are false (skill 3 strikes, skill 4), position comes only from setPosition calls and
	 * modifiers. onJumpInput also ignores gestures while it is false.
	 */
	private boolean onGround;
	private boolean floating;
	private boolean invincible;
	/**
	 * Length of the current invincibility window. invincibleElapsed counts raw frame time against
	 * it, and setInvincible restarts that count.
	 */
	private float invincibleDuration;
	private boolean headstartActive;
	private boolean megaHeadstartActive;
	/**
	 * Seconds since a head start began, shared by both head-start kinds. Zero means the start
	 * branch in onManagedUpdate has not run yet.
	 */
	private float shieldTimer;
	private int characterId;
	private boolean shieldWarned;
	/**
	 * Pixels per second, positive downward. onManagedUpdate integrates it, and every landing,
	 * rise, dive and combo step sets it back to zero.
	 */
	private float verticalSpeed;
	/**
	 * Enemies and arrows struck by the current swing. When a swing reaches frame 7 with zero hits
	 * and no head start is running, the game combo is reset.
	 */
	private int hitCount;
	/**
	 * Smallest y reached while moving upward since the last reset to CAMERA_HEIGHT. startRun, a
	 * roll start or a height bonus performs that reset. attack_3 measures an enemy's y against it
	 * for the height reward.
	 */
	private float lowestY;
	/**
	 * Either 0 or -gravity, as set by setGliding; it is added to gravity on each integration step.
	 */
	private float glideAccel;
	/**
	 * Vertical camera offset handed to cameraHelper. cameraRecovering decides whether the offset
	 * is recomputed from the hero height or decays toward zero.
	 */
	private float cameraOffset;
	private int state;
	private boolean cameraRecovering;
	/**
	 * -1 when no jump animation is selected, otherwise PHASE_START or 1. setJumpState skips
	 * repeats, so callers reset it to -1 to replay jump1.
	 */
	private int jumpState;
	/**
	 * Y at which a rise from tryRiseTo or a dive from tryDiveTo stops.
	 */
	private float bounceTargetY;
	private int attackState;
	/**
	 * Set through setTutorialPending and consumed the next time the falling branch passes over a
	 * house whose kind is not 0.
	 */
	private boolean tutorialPending;
	/**
	 * Y of the surface last landed on or reached by a rise or dive. isOnSurface compares it with
	 * groundY exactly, which holds because ground landings copy groundY itself.
	 */
	private float lastGroundY;
	/**
	 * The queued animation, listener, loop count and frame rate saved while attacking; the swing's
	 * onAnimationFinished replays them. setJumpState and setAttackState write to these fields
	 * instead of playing while attacking is true.
	 */
	private String queuedAnimation;
	/**
	 * Y of the nearest surface at or below the hero. The falling branch of onManagedUpdate
	 * refreshes it, and attack reads it to decide whether attack_3 fits.
	 */
	private float surfaceY;
	private FrameAnimSprite.FrameListener queuedCallback;
	/**
	 * True while the scripted descent from tryDiveTo runs. onManagedUpdate then moves the hero at
	 * riseSpeed and skips gravity until bounceTargetY is reached.
	 */
	private boolean diving;
	private int queuedLoop;
	/**
	 * Whether the last jump press actually started a jump. A later charge ratio between 0 and 0.3
	 * turns on gliding only when this is set.
	 */
	private boolean jumpHeld;
	private float queuedValue;
	/**
	 * True while the scripted climb from tryRiseTo runs. It is handled like diving but moves
	 * upward.
	 */
	private boolean rising;
	/**
	 * Number of stomps in the current skill 4, reset by startSkill4. Each stomp makes the next one
	 * 0.0025 s shorter.
	 */
	private int stepCount;
	/**
	 * Set by the second jump in the air. It switches jump and fall animations to roll and prevents
	 * a third jump until a landing clears it.
	 */
	private boolean rollMode;
	/**
	 * Held while a skill 3 strike is staged. It suppresses animation changes in startRun,
	 * setJumpState and setAttackState, blocks attack and jump input, and pauses the skill 3 target
	 * search and expiry check. takeDamage and the end of each strike release it.
	 */
	private boolean locked;
	/**
	 * Afterimage trail switch; trailInterval is the spacing between copies and trailTimer the game
	 * time since the last copy.
	 */
	private boolean trailActive;
	/**
	 * True from attack() until the swing reaches frame 7 or finishes. While set, animation
	 * requests are queued rather than played.
	 */
	private boolean attacking;
	/**
	 * skillCharge accumulates game seconds toward the next attack. attack needs it to reach
	 * skillThreshold unless a head start is active, and then resets it to 0.
	 */
	private float skillThreshold;
	private float skillCharge;
	private float trailInterval;
	private float trailTimer;
	private HudListener hudListener;
	/**
	 * Counts game seconds spent running while it is zero or more. -1 (from resetIdleTimer) and -2
	 * (set when not running) pause it until startRun or resetIdleIfActive sets it back to 0.
	 */
	private float idleTimer;
	private SkillBar skillBar;
	/**
	 * In skill 4, true when the hero stands on a surface so the next stomp goes up, and false when
	 * the next stomp drops onto a surface.
	 */
	private boolean landed;
	private CameraHelper cameraHelper;
	/**
	 * Enables updateSkill4Camera; it is cleared once the hero drops below y 350 in unscaled units.
	 */
	private boolean boosted;
	private HeroData characterData;
	private int health;
	private int maxHealth;
	private int power;
	private float skill1Time;
	private float skill3Time;
	private float skill4Time;
	private float skill1Elapsed;
	private float skill3Elapsed;
	private float skill4Elapsed;
	private float invincibleElapsed;
	private float healTimer;
	private boolean skill1Active;
	private boolean skill3Active;
	private boolean skill4Active;
	/**
	 * Set when the skill 4 time runs out. The next downward stomp that lands then ends the skill.
	 */
	private boolean skill4Ready;
	private boolean damageReduced;
	/**
	 * Tells onManagedUpdate to start the next stomp move. It stays false while a stomp modifier
	 * runs, and that modifier's finish sets it again.
	 */
	private boolean stompPending;
	/**
	 * Enemy the skill 3 combo strikes next. It is cleared as soon as jumpToTarget starts, so the
	 * update does not restart the same strike each frame.
	 */
	private ShooterEnemy target;
	/**
	 * Strikes in the current skill 3 chain, from 1 to 4, wrapping from 5 back to 1.
	 */
	private int comboCount;
	/**
	 * Distances fixed by the constructor in scaled pixels. hitOffsetX also serves as the vertical
	 * landing tolerance in onManagedUpdate. nearY is both the vertical band and the contact
	 * distance of head-start auto hits.
	 */
	private float shieldOffsetX;
	private float cameraRecoverSpeed;
	private float riseSpeed;
	private float hitOffsetX;
	private float nearRange;
	private float nearY;
	private float minX;
	private float maxX;
	private float gravity;
	/**
	 * Parent of the shield sprite. It is attached to the hero's parent rather than to the hero, so
	 * the setPosition, setX and setY overrides move it along by hand.
	 */
	private Entity shieldHolder;
	private PhysicsSprite shieldSprite;

	public Hero(SpritePool spritepool, IEntity parent) {
		super(spritepool);
		// Every length is divided by ScreenScale.getScale(), so the values are authored for a
		// scale of 1; at scale 2 gravity becomes 1500 and jumpSpeed 337.5. nearRange also bakes in
		// the speed ratio read at construction time.
		this.shieldOffsetX = 20.0F / ScreenScale.getScale();
		this.cameraRecoverSpeed = 250.0F / ScreenScale.getScale();
		this.riseSpeed = 2000.0F / ScreenScale.getScale();
		this.hitOffsetX = 30.0F / ScreenScale.getScale();
		this.nearRange = GameState.getInstance().getSpeedRatio() * 120.0F
				/ ScreenScale.getScale();
		this.nearY = 100.0F / ScreenScale.getScale();
		this.minX = 200.0F / ScreenScale.getScale();
		this.maxX = 800.0F / ScreenScale.getScale();

		// These writes replace the static defaults for every instance and every reader.
		jumpSpeed = 675.0F / ScreenScale.getScale();
		groundY = RGame.CAMERA_HEIGHT - 25.0F / ScreenScale.getScale();
		startX = 250.0F / ScreenScale.getScale();
		attackRangeX = (int) (250.0F / ScreenScale.getScale());
		attackRangeY = (int) (200.0F / ScreenScale.getScale());
		stompRange = (int) (175.0F / ScreenScale.getScale());
		this.gravity = 3000.0F / ScreenScale.getScale();
		// Starts as if just landed on the ground, so isOnSurface is true before any landing
		// happens.
		this.lastGroundY = groundY;
		// Hit box corners relative to the sprite position. At scale 1 the box is 20 px wide and 70
		// px tall and ends 30 px above the position y. setPoints below receives them in the order
		// top-left, top-right, bottom-right, bottom-left.
		float HBtop = -100.0F / ScreenScale.getScale();
		float HBbot = -30.0F / ScreenScale.getScale();

		float HBright = 10.0F / ScreenScale.getScale();
		float HBleft = -10.0F / ScreenScale.getScale();

		this.shieldHolder = new Entity();

		shieldSprite = new PhysicsSprite(TextureCache.getRegion("shield.png"),
				RGame.vbo);

		// Offsets the sprite by half its size so its center sits on the holder's origin, which the
		// position overrides place near the hero's middle.
		shieldSprite.setPosition(-shieldSprite.getWidth() * .5f,
				-shieldSprite.getHeight() * .5f);

		parent.attachChild(shieldHolder);
		shieldHolder.attachChild(shieldSprite);

		// Flattens the whole shield to 70 % height. Doing this on the holder keeps the sprite's
		// own scale loop independent.
		shieldHolder.setScaleY(0.7f);

		shieldSprite.setBlendFunction(GL10.GL_SRC_ALPHA,
				GL10.GL_ONE_MINUS_SRC_ALPHA);

		shieldSprite.setAlpha(.7f);

		// Registers an endless spin of one turn per 0.4 s, a scale pulse between 1.35 and 1.5
		// every 0.6 s, and a 20 px sideways wobble on the same period. applyCharacter rebuilds the
		// same set after clearing modifiers.
		shieldSprite.registerEntityModifier(new ParallelEntityModifier(
				new LoopEntityModifier(new RotationModifier(.4f,
						shieldSprite.getRotation(),
						shieldSprite.getRotation() + 360f), -1),
				new LoopEntityModifier(new SequenceEntityModifier(
						new ScaleModifier(.3f, 1.35f, 1.5f),
						new ScaleModifier(.3f, 1.5f, 1.35f)), -1),
				new LoopEntityModifier(new SequenceEntityModifier(
						new MoveXModifier(.3f, -shieldSprite.getWidth() * .5f,
								-shieldSprite.getWidth() * .5f - 20
										/ ScreenScale.getScale()),
						new MoveXModifier(.3f, -shieldSprite.getWidth() * .5f
								- 20 / ScreenScale.getScale(),
								-shieldSprite.getWidth() * .5f)), -1)));

		this.setPoints(new float[] { HBleft, HBtop, HBright, HBtop, HBright,
				HBbot, HBleft, HBbot });

	}

	/**
	 * Stages one skill 3 strike. If skill 3 has already ended, it only resets the hero to a normal
	 * run at the start point. Otherwise it places the hero left of the enemy and plays combo_N.
	 * When that animation ends, it damages the enemy and then either picks the next on-screen
	 * enemy, leaving locked set so the next update chains another strike, or releases the hero
	 * back to the run.
	 */
	private void jumpToTarget(final ShooterEnemy enemy) {
		target = null;

		// This branch is reached when the expiry check in onManagedUpdate ended skill 3 on the
		// same update that picked a target.
		if (!skill3Active) {
			locked = false;
			comboCount = 0;
			onGround = true;
			floating = false;
			if (!skill1Active) {
				trailActive = false;
			}
			trailInterval = 0.125F;
			hudListener.setFadeIn(false);
			setPosition(startX, groundY);
			verticalSpeed = 0.0F;
			attackState = -1;
			startRun();
			return;
		}

		// Plays the strike at the default frame rate whatever rate was set before.
		resetFrameRate();
		locked = true;
		onGround = false;
		floating = false;
		comboCount += 1;
		verticalSpeed = 0.0F;
		attackState = -1;

		// A fifth strike counts as the first again. Level and stand-off for each strike: 1 gives
		// level 1 at 200 px, 2 gives level 2 at 200, 3 gives level 3 at 250, and 4 gives level 3
		// at 300 (all scaled).
		if (comboCount > 4) {
			comboCount = 1;
		}

		int level = 3;
		if (comboCount < 3) {
			level = comboCount;
			setPosition(enemy.getX() - 200.0F / ScreenScale.getScale(),
					enemy.getY());
		} else if (comboCount == 3) {
			level = comboCount;
			setPosition(enemy.getX() - 250.0F / ScreenScale.getScale(),
					enemy.getY());
		} else {
			setPosition(enemy.getX() - 300.0F / ScreenScale.getScale(),
					enemy.getY());
		}

		hudListener.setFadeIn(true);
		// Spaces afterimages 0.2 s apart during the strike instead of the usual 0.125.
		trailActive = true;
		trailInterval = 0.2F;

		final int hitLevel = level;
		// The only sound cue plays on frame 2; strike 4 uses a different sound from strikes 1 to
		// 3.
		play("combo_" + comboCount, 0, new FrameAnimSprite.FrameListener() {
			public void onFrameChanged(FrameAnimSprite pAnimatedSprite, int frameIndex) {
				if (frameIndex == 2) {
					if (comboCount < 3) {
						SoundUtils.playSound(3);
					} else if (comboCount == 3) {
						SoundUtils.playSound(3);
					} else {
						SoundUtils.playSound(33);
					}
				}
			}

			public void onAnimationStarted(FrameAnimSprite frameAnimSprite) {
			}

			public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
				// Damage is applied when the strike animation ends, at the level chosen above.
				enemy.takeHit(power, hitLevel);
				GameStatistics.getInstance().onKillByMove(2);

				// Takes the first alive enemy with x between 200 and CAMERA_WIDTH + 50; these are
				// unscaled bounds, unlike minX and maxX in onManagedUpdate. Returning here keeps
				// locked set and onGround false, so the hero hangs at this spot until the next
				// update calls jumpToTarget again.
				int sz = EnemyPool.getInstance().getLiveEnemies().size;
				for (int i = 0; i < sz; i++) {
					final ShooterEnemy t = EnemyPool.getInstance()
							.getLiveEnemies().get(i);

					// chain the combo to the next enemy on screen
					if (t.isAlive() && t.getX() < RGame.CAMERA_WIDTH + 50
							&& t.getX() > 200.0F) {
						Hero.this.target = t;
						return;
					}
				}

				// When no enemy is left, a single afterimage is left behind. It fades from 0.9 to
				// 0 over a second while scrolling left at game speed, and goes back to its pool
				// when the fade ends.
				final LayeredFrameAnimSprite effect = ShadowPool.getInstance()
						.obtain(frameIndex, animName, characterId);
				effect.setPosition(mX, mY);
				effect.setAlpha(0.9f);
				effect.registerEntityModifier(new AlphaModifier(1f, 0.9f, 0,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								ShadowPool.getInstance().recycle(effect);
							}
						}));
				effect.setVelocityX(-GameState.getInstance().getCurrentSpeed());

				// Undoes the strike setup: unlocks, turns gravity back on at the start position on
				// the ground line, and keeps the trail only if skill 1 still needs it.
				locked = false;
				onGround = true;
				floating = false;
				comboCount = 0;
				verticalSpeed = 0.0F;
				if (!skill1Active) {
					trailActive = false;
				}
				trailInterval = 0.125F;
				hudListener.setFadeIn(false);
				setPosition(startX, groundY);
				verticalSpeed = 0.0F;
				attackState = -1;

				startRun();
				target = null;
			}
		});
	}

	/**
	 * Skill 4 runs as alternating stomps driven by performStomp. For example, a duration of 6 s
	 * gives skill4Time 5, a HUD boost of 3 s and invincibility for 6 s. Clearing onGround keeps
	 * gravity from fighting the stomp modifiers unless a head start keeps floating set.
	 * clearEntityModifiers cancels any move still running.
	 */
	private void startSkill4() {
		SoundUtils.playSound(18);
		skill4Ready = false;

		boosted = true;
		skill4Active = true;
		skill4Elapsed = 0f;

		onGround = false;
		skill4Time = getCharacterData().getBladeFuryUpgrade().getCurrentDuration() - 1.0F;
		if (skillBar != null) {
			skillBar.setSkill(TextureCache.getRegion("skill4.png"), skill4Time);
		}

		if (hudListener != null) {
			hudListener.startBoost(skill4Time - 2.0F);
		}

		stepCount = 0;
		setFrameRate(getDefaultFrameRate() * 1.1F);
		play("skill_3");
		GameState.getInstance().setSlowMotion(true);
		clearEntityModifiers();

		// Over a bridge, the first stomp always goes up. Elsewhere it goes up when the hero is
		// rising or still, and drops first when the hero is already falling. stompPending is set
		// on every path, so the next update begins the first stomp.
		for (SlopeActor actor : BridgePool.getInstance().getActiveActors()) {
			if (actor.containsX(mX)) {
				landed = true;
				stompPending = true;
				setInvincible(true, skill4Time + 1f);
				return;
			}
		}
		if (verticalSpeed <= 0) {
			landed = true;
			stompPending = true;
		} else {
			landed = false;
			stompPending = true;
		}
		setInvincible(true, skill4Time + 1f);
	}

	/**
	 * Only starts the timer, the HUD display and an invincibility one second longer than the
	 * skill. Target picking and strikes happen in onManagedUpdate and jumpToTarget.
	 */
	private void startSkill3() {
		SoundUtils.playSound(17);

		skill3Active = true;
		skill3Elapsed = 0f;
		skill3Time = getCharacterData().getOmnislashUpgrade().getCurrentDuration() - 1.0F;

		if (skillBar != null) {
			skillBar.setSkill(TextureCache.getRegion("skill3.png"), skill3Time);
		}

		if (hudListener != null) {
			hudListener.startBoost(skill3Time - 2.0F);
		}

		setInvincible(true, skill3Time + 1f);
	}

	/**
	 * Skill 1 heals over time in onManagedUpdate and keeps the afterimage trail on. Unlike the
	 * other starts, it uses skillBar without a null check.
	 */
	private void startSkill1() {
		skill1Active = true;
		trailActive = true;
		skill1Elapsed = 0f;
		healTimer = 0f;

		SoundUtils.playSound(16);

		skill1Time = getCharacterData().getShadowCloneUpgrade().getCurrentDuration() - 1.0F;

		skillBar.setSkill(TextureCache.getRegion("skill1.png"), skill1Time);
		setInvincible(true, skill1Time + 1f);
	}

	/**
	 * Called from the final landing stomp. It turns slow motion off, restores the skill buttons
	 * and returns to the run with gravity back on.
	 */
	private void endSkill4() {
		skillBar.clear();
		verticalSpeed = 0.0F;
		diving = false;
		rising = false;
		skill4Ready = false;
		skill4Active = false;
		locked = false;
		attacking = false;
		onGround = true;
		skillBar.setSkillsEnabled(true, 0, 2, 1, 3);
		GameState.getInstance().setSlowMotion(false);
		startRun();
	}

	/**
	 * Setting cameraRecovering makes updateCameraOffset take over the camera again instead of the
	 * decay in onManagedUpdate.
	 */
	private void endSkill3() {
		skillBar.clear();
		cameraRecovering = true;
		skill3Active = false;
		skillBar.setSkillsEnabled(true, 0, 2, 1, 3);
		attacking = false;
	}

	private void endSkill1() {
		skillBar.clear();
		skill1Active = false;
		trailActive = false;
		skillBar.setSkillsEnabled(true, 0, 2, 1, 3);
		healTimer = 0f;
		attacking = false;
	}

	/**
	 * Returns true when a jump started; onJumpInput stores the result in jumpHeld. From a run it
	 * starts a normal jump. Once in the air it starts a roll and sets state to STATE_STUNNED. Any
	 * other case, or zero health, returns false.
	 */
	private boolean tryJump() {
		if (state == STATE_RUN && health > 0) {
			// On ground → normal jump
			if (attackState < 0) {
				// Takeoff dust appears only when no landing state is pending (attackState below
				// 0). The dust scrolls with the world and goes back to the pool when its animation
				// ends.
				final FrameAnimSprite effect = EffectPool.getInstance()
						.obtain(1);
				effect.setPosition(getPositionX() + hitOffsetX, getPositionY());
				effect.setVelocityX(-GameState.getInstance().getCurrentSpeed());
				effect.play("active", 0,
						new FrameAnimSprite.FrameListener() {
							public void onAnimationStarted(FrameAnimSprite pAnimatedSprite) {
							}

							public void onFrameChanged(FrameAnimSprite pAnimatedSprite,
									int pOldFrameIndex) {
							}

							public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
								EffectPool.getInstance().recycle(effect);
							}
						});
			}

			rising = false;
			// Cancels rise, dive or stomp modifiers so they stop moving the hero during the jump.
			clearEntityModifiers();
			diving = false;
			state = STATE_JUMP;
			// jumpState is reset first because setJumpState ignores a repeated value. Without the
			// reset, a jump starting while jumpState is still PHASE_START would not replay jump1.
			jumpState = -1;
			attackState = -1;
			rollMode = false;
			verticalSpeed = -jumpSpeed;

			setJumpState(PHASE_START);

			GameStatistics.getInstance().onJump();

			SoundUtils.playSound(1);

			return true;
		} else if (state == STATE_JUMP && health > 0 && !rollMode) {
			// In the air → second jump (roll)
			rising = false;
			// Second jump uses the same launch speed. rollMode makes setJumpState pick the looping
			// roll, and the rollMode check above allows only one roll per airtime.
			clearEntityModifiers();
			diving = false;
			rollMode = true;
			jumpState = -1;
			attackState = -1;
			verticalSpeed = -jumpSpeed;
			state = STATE_STUNNED;
			setJumpState(PHASE_START);

			GameStatistics.getInstance().onDoubleJump();

			SoundUtils.playSound(1);

			return true;
		}

		return false;
	}

	/**
	 * Restarts the window rather than extending it, so a head start calling this with 9 s replaces
	 * whatever time a skill had left. Calling it with false and 0 ends invincibility at once.
	 */
	public void setInvincible(boolean enable, float duration) {
		invincible = enable;
		invincibleElapsed = 0f;
		invincibleDuration = duration;
	}

	/**
	 * Entering STATE_SKILL makes onManagedUpdate stop after the skill blocks, so camera decay,
	 * gravity, arrow damage, charge and trail pause during the stomp sequence.
	 */
	@Override
	public void useSkill4() {
		if (state == STATE_DEAD || state == STATE_ENTRANCE
				|| state == STATE_SKILL || health <= 0) {
			return;
		}

		GameStatistics.getInstance().onSkillUsed(3);

		state = STATE_SKILL;
		skillBar.setSkillsEnabled(false, 0, 2, 1);
		startSkill4();
	}

	/**
	 * Scripted entrance: the hero rolls in along a curve from off-screen left at y 50 down to the
	 * start point over 2 s, then plays fall2 with landing dust and starts the run. STATE_ENTRANCE
	 * makes onManagedUpdate return before physics, so gravity does not pull against the curve.
	 */
	public void playEntrance() {
		rising = false;
		state = STATE_ENTRANCE;

		setFrameRate(getDefaultFrameRate() * 1.75F);
		play("roll", -1);
		clearEntityModifiers();

		skillBar.updateSkillButtons();

		registerEntityModifier(new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				SoundUtils.playSound(1);
			}
		}));

		// The control point at (startX, 50) keeps the arc high until it falls onto the start
		// point. The quintic ease-in puts most of the movement near the end.
		registerEntityModifier(new QuadraticBezierCurveMoveModifier(2.0F, -getWidth(), 50.0F / ScreenScale.getScale(), startX,
				50.0F / ScreenScale.getScale(), startX, groundY, EaseQuintIn.getInstance(),
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
					}

					public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
						setFrameRate(getDefaultFrameRate() * 1.25F);
						play("fall2", 0, new FrameAnimSprite.FrameListener() {
							public void onAnimationStarted(FrameAnimSprite pAnimatedSprite) {
								FrameAnimSprite effect = EffectPool.getInstance().obtain(1);

								effect.setScale(1.25F);
								effect.setPosition(getPositionX() + Hero.this.hitOffsetX, getPositionY());
								effect.setVelocityX(-GameState.getInstance().getCurrentSpeed());
								effect.play("active", 0, new FrameAnimSprite.FrameListener() {
									public void onAnimationStarted(FrameAnimSprite pAnimatedSprite) {
									}

									public void onFrameChanged(FrameAnimSprite pAnimatedSprite, int pOldFrameIndex) {
									}

									public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
										EffectPool.getInstance().recycle(pAnimatedSprite);
									}
								});
							}

							public void onFrameChanged(FrameAnimSprite pAnimatedSprite, int pOldFrameIndex) {
							}

							public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
								// startRun sets STATE_RUN right after, so input and physics resume
								// before the HUD is told through onBecomeActive.
								state = STATE_ENTRANCE;
								locked = false;
								SoundUtils.playSound(2);
								startRun();
								hudListener.onBecomeActive();
							}
						});

						// Snaps to the curve's end point once the move finishes.
						setPosition(startX, groundY);
					}
				}));

	}

	/**
	 * Puts the hero into STATE_RUN and clears the jump and landing states. When locked, it stops
	 * after these changes and leaves the current animation alone.
	 */
	public void startRun() {
		state = STATE_RUN;
		jumpState = -1;
		attackState = -1;
		idleTimer = 0f;

		SoundUtils.resumeMusic();

		if (locked) {
			return;
		}

		// Plays a footstep cue at the start of the run animation and on frames 3 and 8.
		play("run", new FrameAnimSprite.FrameListener() {
			@Override
			public void onAnimationStarted(FrameAnimSprite frameAnimSprite) {
				SoundUtils.playSound(13);
			}

			@Override
			public void onFrameChanged(FrameAnimSprite pAnimatedSprite, int frameIndex) {
				if (frameIndex == 3) {
					SoundUtils.playSound(13);
				} else if (frameIndex == 8) {
					SoundUtils.playSound(13);
				}
			}

			@Override
			public void onAnimationFinished(FrameAnimSprite frameAnimSprite) {
			}
		});

		// Scales the run animation with game speed when speed blending is on.
		if (GameState.getInstance().isSpeedBlended()) {
			setFrameRate(getDefaultFrameRate()
					* GameState.getInstance().getSpeedMultiplier());
		} else {
			resetFrameRate();
		}

		// Resets to the bottom of the screen so the next climb records its own highest point.
		lowestY = RGame.CAMERA_HEIGHT;
	}

	/**
	 * Only flags the head start. The first onManagedUpdate that sees shieldTimer at 0 shows the
	 * shield and starts invincibility.
	 */
	public void activateHeadstart() {
		headstartActive = true;
		shieldWarned = false;
		shieldTimer = 0f;
	}

	public void activateMegaHeadstart() {
		megaHeadstartActive = true;
		shieldWarned = false;
		shieldTimer = 0f;
	}

	/**
	 * A short skill 3 of 1.5 s with no HUD update and no state change. onManagedUpdate runs its
	 * targeting the same way as the full skill.
	 */
	public void startFreeSkill3() {
		skill3Active = true;
		skill3Elapsed = 0f;
		skill3Time = 1.5F;
		setInvincible(true, skill3Time + 1f);
	}

	public void activateSkill2() {
		GameState.getInstance().setBonusActive(true);
		skillBar.updateCombo(true);
	}

	/**
	 * One step of the skill 4 bounce. From a surface it rises 300 px with an ease-out; otherwise
	 * it drops onto the surface found ahead with an ease-in. Each finish sets stompPending again,
	 * so the update triggers the next step.
	 */
	private void performStomp() {
		stompPending = false;

		// Each step is 0.0025 s shorter, down to a 0.3 s floor. Step 0 lasts 0.375 s, step 10
		// lasts 0.35 s, and from step 30 on the floor applies.
		float stompDuration = 0.375F - stepCount * 0.0025F;
		if (stompDuration < 0.3F) {
			stompDuration = 0.3F;
		}
		stepCount += 1;
		if (!landed) {
			float targetY = groundY;

			// The world scrolls while the drop plays, so the landing surface is looked up at the x
			// the hero will be over after stompDuration at the current speed.
			float predictX = mX
					+ GameState.getInstance().getCurrentSpeed()
					* stompDuration;

			for (SlopeActor actor : BridgePool.getInstance().getActiveActors()) {
				if (actor.containsX(predictX)) {
					targetY = actor.getSlopeY(predictX);
					break;
				}
			}

			// Drop time grows with distance. At scale 1 with stompDuration 0.35, a 300 px drop
			// takes 0.35 s and a 150 px drop 0.175 s.
			float dropSpeed = (targetY - getY()) * stompDuration * ScreenScale.getScale() / 300.0F;

			clearEntityModifiers();
			registerEntityModifier(new MoveYModifier(dropSpeed, getY(),
					targetY, new IEntityModifier.IEntityModifierListener() {
						public void onModifierStarted(
								IModifier<IEntity> iModifier, IEntity iEntity) {
							SoundUtils.playSound(1);
						}

						public void onModifierFinished(
								IModifier<IEntity> iModifier, IEntity iEntity) {
							FrameAnimSprite e = EffectPool.getInstance()
									.obtain(1);
							e.setScale(2.0F);
							e.setPosition(getPositionX() + 75.0F / ScreenScale.getScale(),
									getPositionY());
							e.setVelocityX(-GameState.getInstance()
									.getCurrentSpeed());
							e.play("active", 0,
									new FrameAnimSprite.FrameListener() {
										public void onAnimationStarted(FrameAnimSprite pe4) {
										}

										public void onFrameChanged(FrameAnimSprite pe4,
												int pOldFrameIndex) {

										}

										public void onAnimationFinished(FrameAnimSprite pe4) {

											EffectPool.getInstance().recycle(
													pe4);
										}
									});

							// Now on a surface, so the next step rises. If the timer already set
							// skill4Ready, this landing ends the skill instead.
							landed = true;

							if (!skill4Ready) {
								stompPending = true;
							} else {
								stompPending = false;
								endSkill4();
							}
						}
					}, EaseQuadIn.getInstance()));

			return;
		}

		// Rising step: up 300 px over stompDuration, after which landed false makes the next step
		// drop.
		clearEntityModifiers();
		registerEntityModifier(new MoveYModifier(stompDuration, getY(),
				getY() - 300.0F / ScreenScale.getScale(), new IEntityModifier.IEntityModifierListener() {
					public void onModifierStarted(IModifier<IEntity> iModifier,
							IEntity iEntity) {
						SoundUtils.playSound(3);
					}

					public void onModifierFinished(
							IModifier<IEntity> iModifier, IEntity iEntity) {
						landed = false;
						stompPending = true;
					}
				}, EaseQuadOut.getInstance()));
	}

	public boolean canAct() {
		return state != STATE_DEAD && state != STATE_SKILL;
	}

	public HeroData getCharacterData() {
		return characterData;
	}

	public int getHealth() {
		return health;
	}

	/**
	 * Applies damage unless invincible, updates the health gauge and plays a hit effect. It does
	 * not kill the hero; death is detected at the next landing check while running with health at
	 * 0.
	 */
	public void takeDamage(int amount, int damageType) {

		if (invincible || amount < 0) {
			return;
		}

		GameStatistics.getInstance().onHurt();

		// While damageReduced is set the damage is scaled by 0.75. The compound assignment
		// truncates the float result to int, so 100 − 10 × 0.75 = 92.5 becomes 92.
		health -= amount * (damageReduced ? 0.75F : 1.0F);

		if (health < 0) {
			health = 0;
		}

		// Passes the remaining share of health to the gauge; 46 of 100 gives 0.46.
		skillBar.setGaugeFraction(health * 1.0F / (maxHealth * 1.0F));
		GameState.getInstance().resetCombo();

		int[] hitSounds = { 8, 9 };
		SoundUtils.playSound(hitSounds[MathUtils.random(0, 1)]);

		FrameAnimSprite effect = EffectPool.getInstance().obtain(0);
		effect.setPosition(getPositionX(),
				getPositionY() - MathUtils.random(50, 75) / ScreenScale.getScale());

		// damageType selects the effect: 1 plays active5, 2 plays active4 mirrored, and anything
		// else plays active4.
		String anim = "active4";
		if (damageType == 1) {
			anim = "active5";
		} else if (damageType == 2) {
			effect.setFlippedHorizontal(true);
		}

		effect.play(anim, 0, new FrameAnimSprite.FrameListener() {
			public void onAnimationStarted(FrameAnimSprite pAnimatedSprite) {
			}

			public void onFrameChanged(FrameAnimSprite pAnimatedSprite, int pOldFrameIndex) {
			}

			public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
				EffectPool.getInstance().recycle(pAnimatedSprite);
			}
		});

		// Releases a skill 3 strike lock, so the target search and expiry check in onManagedUpdate
		// run again on the next update.
		locked = false;

		if (hudListener != null) {
			hudListener.spawnRandomEffects();
		}
	}

	public int getState() {
		return state;
	}

	/**
	 * Starts one swing unless it is blocked by state, zero health, a rise or dive, a lock, an
	 * ongoing swing under a head start, or an uncharged gauge. The current animation is queued so
	 * it resumes afterwards. Hits are dealt on frames 3 to 6 of the swing.
	 */
	@Override
	public void attack() {
		if (state == STATE_DEAD || state == STATE_ENTRANCE || state == STATE_SKILL) {
			return;
		}
		if (health <= 0) {
			return;
		}
		if (diving || rising) {
			return;
		}
		if (locked || (attacking && (megaHeadstartActive || headstartActive))) {
			return;
		}

		if (!megaHeadstartActive && !headstartActive && skillCharge < skillThreshold) {
			return;
		}

		// Saves the animation currently playing; animName, listener, loopCount and the frame rate
		// come from FrameAnimSprite.
		this.queuedAnimation = animName;
		this.queuedCallback = listener;
		this.queuedLoop = loopCount;
		this.queuedValue = getFrameRate();

		// A landing animation is not resumed. Setting STATE_RUN makes the end of the swing call
		// startRun instead.
		if (animName.equals("fall2")) {
			queuedAnimation = null;
			queuedCallback = null;
			state = STATE_RUN;

		}

		if (GameState.getInstance().isSpeedBlended()) {
			setFrameRate(getDefaultFrameRate() * GameState.getInstance().getSpeedMultiplier());
		} else {
			resetFrameRate();
		}

		skillBar.setCharging(false);
		skillCharge = 0f;

		attacking = true;
		hitCount = 0;

		float diff = surfaceY - mY;
		float speed = verticalSpeed;
		String animation;
		int attackType = 3;

		// the third attack only fits a roll at the right height above the surface
		if (rollMode && diff > speed / 24.0F && diff <= 6.0F * speed / 24.0F) {
			// attack_3 fits only while falling toward the surface, with the gap between 1/24 s and
			// 1/4 s of travel at the current speed; at 480 px/s that is a gap over 20 px and up to
			// 120 px. While rising, the speed is negative and no positive gap qualifies.
			animation = "attack_3";
		} else if (MathUtils.randomBoolean()) {
			animation = "attack_2";
			attackType = 2;
		} else {
			attackType = 1;
			animation = "attack1";
		}

		final int hitType = attackType;
		play(animation, 0, new FrameAnimSprite.FrameListener() {

			public void onAnimationStarted(FrameAnimSprite pAnimatedSprite) {
			}

			// Frames 0 to 2, and 7 onward, deal no damage. The first frame at 7 or later clears
			// attacking, and a swing that hit nothing breaks the combo unless a head start runs.
			public void onFrameChanged(FrameAnimSprite pAnimatedSprite, int frameIndex) {
				if (state == Hero.STATE_DEAD || health <= 0) {
					return;
				}

				if (frameIndex < 3 || frameIndex >= 7) {
					if (attacking && frameIndex >= 7) {
						attacking = false;

						if (hitCount == 0) {

							if (!megaHeadstartActive && !headstartActive) {
								GameState.getInstance().resetCombo();
							}
						}
					}
					return;
				}
				if (frameIndex == 3) {

					if (getAnimName().equals("attack_3")) {
						SoundUtils.playSound(33);
					} else {
						SoundUtils.playSound(3);
					}
				}
				// Enemies are struck on frames 4 to 6 and arrows on frames 3 to 6. An enemy still
				// alive after one frame can be struck again on the next.
				int sz = EnemyPool.getInstance().getLiveEnemies().size;

				if (frameIndex > 3) {
					for (int i = sz - 1; i >= 0; i--) {
						final ShooterEnemy t = EnemyPool.getInstance()
								.getLiveEnemies().get(i);

						if (t.isAlive()) {
							// A target must be ahead within attackRangeX and overlap the hero
							// vertically.
							float diffX = t.getPositionX() - getPositionX();
							if (diffX >= attackRangeX || diffX <= 0f) {
								continue;
							}
							if (mY > t.getY() + t.getHeight() || t.getY() > mY
									+ getHeight()) {
								continue;
							}

							t.takeHit(power, hitType);

							hitCount += 1;

							int worldY = 0;
							boolean distanceBonus = false;

							// Height bonus for attack_3: how far the enemy lies below the highest
							// point of the current climb, in unscaled pixels. Above 500 it awards
							// getDistanceReward. Resetting lowestY to the screen bottom keeps
							// later hits in the same swing from repeating the bonus.
							if (getAnimName().equals("attack_3")) {
								worldY = (int) ((t.getY() - lowestY)
										* ScreenScale.getScale());
								distanceBonus = worldY > 500;
							}

							if (distanceBonus) {
								int reward = GameState.getInstance()
										.getDistanceReward(worldY);
								GameState.getInstance().addPoints(reward);
								if (skillBar != null) {
									skillBar.showKillText(0, reward);
								}

								lowestY = RGame.CAMERA_HEIGHT;
							}

						}
					}

				}

				// Arrows whose center is within attackRangeX ahead and which sit less than
				// attackRangeY above the hero's y are destroyed and count as hits. Walking the
				// list from its end keeps the remaining indices valid if recycle removes the
				// entry.
				for (int i = ArrowPool.getInstance().getActiveArrows().size - 1; i >= 0; i--) {
					final Bullet a = ArrowPool.getInstance().getActiveArrows()
							.get(i);
					float dx = (a.getX() + a.getWidth() * .5f) - getPositionX();
					float dy = mY - a.getY() + a.getHeight() * 0.5F;

					if (dx >= attackRangeX || dx <= 0f) {
						continue;
					}
					if (dy <= 0f || dy >= attackRangeY) {
						continue;
					}

					hitCount += 1;
					ExplosionPool.getInstance().spawn(
							a.getX() + a.getWidth() * .5f,
							a.getY() + a.getHeight() * .5f, 0);
					ArrowPool.getInstance().recycle(a);
				}
			}

			// Under a head start, the hero returns to the run directly, ignoring any queued
			// animation. Otherwise the queued animation resumes with its loop count and frame
			// rate, or the run starts if nothing was queued.
			public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
				attacking = false;

				if (megaHeadstartActive || headstartActive) {

					if (state == STATE_RUN) {
						startRun();
					}

					return;
				}

				if (queuedAnimation != null) {
					play(queuedAnimation, queuedLoop, queuedCallback);
					setFrameRate(queuedValue);
					queuedCallback = null;
					queuedLoop = 0;
					queuedAnimation = null;
				} else if (state == STATE_RUN) {
					startRun();
				}
			}
		});
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	public boolean tryRiseTo(float targetY) {
		float px = mX;
		// The negative start value stands for "not found" in the supY > 0 test below.
		float supY = -100.0F / ScreenScale.getScale();
		Obstacle target = null;

		Iterator<Obstacle> iterator = HousePool.getInstance().getLiveHouses().iterator();

		while (iterator.hasNext()) {
			Obstacle look = iterator.next();
			float top;

			if (look.getKind() != 0) {
				if (!look.isInSpan(px)) {
					continue;
				}
				top = look.getTop();
				if (!(targetY > top)) {
					continue;
				}
			} else if (look.isInSpanNarrow(px)) {
				top = look.getTop();
				float centerY = look.getCenterY();
				if (targetY > centerY) {
					supY = centerY;
					target = look;

					break;
				}
				if (!(targetY <= centerY) || !(targetY > top)) {
					continue;
				}
			} else {
				continue;
			}
			supY = top;
			target = look;
			break;
		}

		if (supY > 0f) {
			GameStatistics.getInstance().onSpriteUpdated(target, supY);

			// onJumpInput(-2) always clears rising and, unless locked or off the ground, turns
			// gliding off, so rising must be set after the call. The update then moves the hero up
			// at riseSpeed until it reaches bounceTargetY.
			play("blur");
			onJumpInput(-2.0F);
			rising = true;
			verticalSpeed = 0.0F;
			bounceTargetY = supY;
			return true;
		}

		return false;
	}

	public boolean isAttacking() {
		return attacking;
	}

	public boolean isOnGround() {
		return onGround;
	}

	public boolean isRolling() {
		return rollMode;
	}

	public boolean isAttackActive() {
		return attackState != -1;
	}

	@Override
	public void onSelect(CollectibleItem item) {

		if (item == null) {
			hudListener.onResumeGame();
			return;
		}

		GameStatistics.getInstance().checkItemQuest(item.getItemType());

		switch (item.getItemType()) {
		case CollectibleItem.HEAD_START:
			skillBar.setSkill(TextureCache.getRegion("headstart.png"),
					SHIELD_DURATION);
			skillBar.setSkillsEnabled(false, 0, 2, 1, 3);
			activateHeadstart();
			break;
		case CollectibleItem.MEGA_HEAD_START:
			skillBar.setSkill(TextureCache.getRegion("mega_headstart.png"),
					MEGA_SHIELD_DURATION);
			skillBar.setSkillsEnabled(false, 0, 2, 1, 3);
			activateMegaHeadstart();
			break;
		case CollectibleItem.SCORE_BOOSTER:
			activateSkill2();
			break;
		case CollectibleItem.NINJA_SPIRIT:
			// Lasts until clearDamageReduction is called; until then takeDamage scales damage by
			// 0.75.
			damageReduced = true;
			break;
		case CollectibleItem.BORROWED_TIME:
			skillBar.updateCooldowns(0.2f);
			break;
		}
	}

	public boolean isJumpActive() {
		return jumpState != -1;
	}

	public boolean isOnSurface() {
		return lastGroundY == groundY;
	}

	public boolean isInState(int checkState) {
		return state == checkState;
	}

	public boolean isInvincible() {
		return invincible;
	}

	/**
	 * Computes the offset from the hero height in unscaled pixels, only while cameraRecovering is
	 * set. Above 200 it gives 0; from 50 to 200 it gives (200 − y)/2; from 0 to 50 it gives (50 −
	 * y)/4 + 75. So y 100 gives 50 and y 20 gives 82.5, and both pieces meet at 75 for y 50. At y
	 * 0 or less the previous offset is kept.
	 */
	public void updateCameraOffset() {
		float y = mY * ScreenScale.getScale();
		if (!cameraRecovering) {
			return;
		}

		if (y > 50) {

			if (y <= 200) {
				cameraOffset = ((200 - y) / 2) / ScreenScale.getScale();
			} else {
				cameraOffset = 0f;
			}
		} else if (y > 0) {
			cameraOffset = ((50 - y) / 4 + 75) / ScreenScale.getScale();
		}
		cameraHelper.setOffset(cameraOffset);
	}

	/**
	 * Same shape as updateCameraOffset with 350 as the upper bound: y 200 gives 75 and y 20 gives
	 * 157.5, meeting at 150 for y 50. Dropping below 350 clears boosted, which stops these updates
	 * until the next skill 4.
	 */
	public void updateSkill4Camera() {
		float y = mY * ScreenScale.getScale();
		if (!boosted) {
			return;
		}

		if (y > 50) {

			if (y <= 350) {
				cameraOffset = ((350 - y) / 2) / ScreenScale.getScale();
			} else {
				boosted = false;
				cameraOffset = 0f;
			}
		} else if (y > 0) {
			cameraOffset = ((50 - y) / 4 + 150) / ScreenScale.getScale();
		}
		cameraHelper.setOffset(cameraOffset);
	}

	/**
	 * -1 stops the idle counter; only startRun or resetIdleIfActive restarts it.
	 */
	public void resetIdleTimer() {
		idleTimer = -1f;
	}

	/**
	 * Per-frame driver. Most timers, movement and the sprite's own update use the game delta from
	 * GameState, falling back to the raw frame time. Invincibility and the head-start shields
	 * count the raw time instead.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {

		float gameDelta;
		if (GameState.getInstance() != null) {
			gameDelta = GameState.getInstance().getDeltaTime();
		} else {
			gameDelta = pSecondsElapsed;
		}
		super.onManagedUpdate(gameDelta);

		// Every 10 s of uninterrupted running calls resumeMusic. Any other state parks the counter
		// at -2 until startRun resets it.
		if (state == STATE_RUN) {
			if (idleTimer >= 0f) {
				idleTimer += gameDelta;

				if (idleTimer >= 10f) {
					idleTimer = 0f;
					SoundUtils.resumeMusic();
				}
			}

		} else {
			if (idleTimer > -2f) {
				idleTimer = -2f;
			}
		}

		if (invincible) {
			invincibleElapsed += pSecondsElapsed;
			if (invincibleElapsed > invincibleDuration) {
				setInvincible(false, 0f);
			}
		}

		if (headstartActive) {
			// On the first update of a head start, the shield fades in to 0.7 over 1 s and
			// invincibility runs for 9 s. Floating keeps gravity on, while onGround false blocks
			// jump input. Adding this frame's time moves shieldTimer off zero, so this branch runs
			// once as long as the frame time is not zero.
			if (shieldTimer == 0f) {
				setInvincible(true, SHIELD_DURATION + 1f);
				shieldSprite.setVisible(true);
				shieldSprite.setAlpha(0f);

				SoundUtils.playSound(23);

				shieldSprite.registerEntityModifier(new AlphaModifier(1f, 0.0F,
						0.7F));

				shieldSprite.setIgnoreUpdate(false);
				skillBar.setCharging(false);
				shieldTimer += pSecondsElapsed;

				GameState.getInstance().setBoosting(true);
				onGround = false;
				floating = true;
				shieldWarned = false;
			} else {
				shieldTimer += pSecondsElapsed;
				// After 8 s the shield hides, the buttons and charging return, and the hero runs
				// again.
				if (shieldTimer > SHIELD_DURATION) {
					skillBar.setSkillsEnabled(true, 0, 2, 1, 3);
					headstartActive = false;
					shieldSprite.setVisible(false);
					shieldSprite.setIgnoreUpdate(true);
					shieldTimer = 0f;
					skillBar.setCharging(true);
					onGround = true;
					floating = false;
					shieldWarned = true;
					resetFrameRate();
					startRun();
				} else {
					// Runs once when less than a second is left; at 7.1 s, for example, the shield
					// fades out over 1.5 s, boosting stops and the HUD freeze starts.
					if (!shieldWarned && 1.0F > SHIELD_DURATION - shieldTimer) {
						GameState.getInstance().setBoosting(false);
						shieldSprite.registerEntityModifier(new AlphaModifier(
								1.5F, .7F, 0f));
						SoundUtils.playSound(24);
						shieldWarned = true;

						if (hudListener != null) {
							hudListener.startFreeze(1.5F);
						}
					}
					// Auto-combat during the shield. Enemies ahead and within nearY vertically
					// take a direct hit when closer than nearY horizontally, and the first one
					// within nearRange triggers one attack() call per update.
					int sz = EnemyPool.getInstance().getLiveEnemies().size;
					boolean canAttack = true;

					for (int i = 0; i < sz; i++) {
						final ShooterEnemy t = EnemyPool.getInstance()
								.getLiveEnemies().get(i);

						float dy = Math.abs(t.getY() - getY());

						float dx = t.getX() - getX();

						if (!t.isAlive() || dx <= 0f || dy >= nearY) {
							continue;
						}
						if (dx < nearY) {
							t.takeHit(power, 0);
						}

						if (canAttack && dx < nearRange) {
							attack();
							canAttack = false;
						}
					}
				}
			}
		}

		// Same sequence as the head start, with a 16 s shield and 17 s of invincibility.
		if (megaHeadstartActive) {
			if (shieldTimer == 0f) {
				setInvincible(true, MEGA_SHIELD_DURATION + 1f);
				shieldSprite.setVisible(true);
				shieldSprite.setAlpha(0f);
				shieldSprite.registerEntityModifier(new AlphaModifier(1f, 0.0F,
						0.7F));

				SoundUtils.playSound(23);

				shieldSprite.setIgnoreUpdate(false);
				skillBar.setCharging(false);
				shieldTimer += pSecondsElapsed;
				GameState.getInstance().setBoosting(true);
				onGround = false;
				floating = true;
				shieldWarned = false;
			} else {
				shieldTimer += pSecondsElapsed;
				if (shieldTimer > MEGA_SHIELD_DURATION) {
					skillBar.setSkillsEnabled(true, 0, 2, 1, 3);
					megaHeadstartActive = false;
					shieldSprite.setVisible(false);
					shieldSprite.setIgnoreUpdate(true);
					shieldTimer = 0f;
					skillBar.setCharging(true);
					onGround = true;
					floating = false;
					shieldWarned = true;
					resetFrameRate();
					startRun();
				} else {
					if (!shieldWarned && 1.0F > MEGA_SHIELD_DURATION - shieldTimer) {
						GameState.getInstance().setBoosting(false);
						shieldSprite.registerEntityModifier(new AlphaModifier(
								1.5F, .7F, 0f));
						SoundUtils.playSound(24);
						shieldWarned = true;

						if (hudListener != null) {
							hudListener.startFreeze(1.5F);
						}
					}
					int sz = EnemyPool.getInstance().getLiveEnemies().size;
					boolean canAttack = true;

					for (int i = 0; i < sz; i++) {
						final ShooterEnemy t = EnemyPool.getInstance()
								.getLiveEnemies().get(i);

						float dy = Math.abs(t.getY() - getY());

						float dx = t.getX() - getX();

						if (!t.isAlive() || dx <= 0f || dy >= nearY) {
							continue;
						}
						if (dx < nearY) {
							t.takeHit(power, 0);
						}

						if (canAttack && dx < nearRange) {
							attack();
							canAttack = false;
						}
					}
				}
			}
		}

		// Skill 1 heals 4 each time more than 0.5 s has passed since the last heal, just under 8
		// per second at a steady frame rate, capped at maxHealth.
		if (skill1Active) {
			skill1Elapsed += gameDelta;
			healTimer += gameDelta;

			if (healTimer > 0.5F) {
				healTimer = 0f;

				health += 4;

				if (health > maxHealth) {
					health = maxHealth;
				}

				skillBar.setGaugeFraction(health * 1.0F / (maxHealth * 1.0F));
			}

			if (skill1Elapsed > skill1Time) {
				endSkill1();
			}
		}

		if (skill3Active) {
			skill3Elapsed += gameDelta;

			// While not locked, targets the first alive enemy strictly between minX and maxX and
			// then checks the timer. Expiry is checked only here, so a chain of strikes held under
			// lock runs past skill3Time.
			if (!locked) {
				int sz = EnemyPool.getInstance().getLiveEnemies().size;

				for (int i = 0; i < sz; i++) {
					final ShooterEnemy t = EnemyPool.getInstance()
							.getLiveEnemies().get(i);

					float x = t.getX();
					if (t.isAlive() && x < this.maxX
							&& t.getX() > this.minX) {
						target = t;
						break;
					}
				}

				if (skill3Elapsed > this.skill3Time) {
					endSkill3();
				}
			}

			// Leaves an afterimage at the current spot, fading from 0.9 to 0 over 0.9 s, before
			// jumpToTarget moves the hero. Clearing cameraRecovering starts the decay of a raised
			// camera offset.
			if (target != null) {

				if (cameraRecovering && cameraOffset > 0f) {
					cameraRecovering = false;
				}

				final LayeredFrameAnimSprite effect = ShadowPool.getInstance()
						.obtain(frameIndex, animName, characterId);
				effect.setPosition(mX, mY);
				effect.setAlpha(0.9f);
				effect.registerEntityModifier(new AlphaModifier(0.9F, 0.9F,
						0.0F, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								ShadowPool.getInstance().recycle(effect);
							}
						}));
				effect.setVelocityX(-GameState.getInstance().getCurrentSpeed());
				jumpToTarget(target);

			}
		}

		if (skill4Active) {
			skill4Elapsed += gameDelta;
			updateSkill4Camera();

			// Once the timer is spent, elapsed is pushed far negative so this check does not
			// repeat, and skill4Ready lets the next landing stomp end the skill.
			if (skill4Elapsed > skill4Time) {
				skill4Elapsed = -1000f;
				skill4Ready = true;
			} else {
				float dx;
				float dy;
				// Clears enemies whose centers lie within stompRange, on both axes, of a point
				// three quarters of the hero's height above its y. It also destroys arrows ahead
				// within the attack box.
				for (int i = EnemyPool.getInstance().getLiveEnemies().size - 1; i >= 0; i--) {
					final ShooterEnemy t = EnemyPool.getInstance()
							.getLiveEnemies().get(i);

					if (!t.isAlive()) {
						continue;
					}

					dx = Math.abs(t.getPositionX() - getPositionX());

					dy = Math.abs(t.getPositionY() - t.getHeight() * .5f
							- (getPositionY() - getHeight() * .75f));

					if (dx < Hero.stompRange && dy < Hero.stompRange) {
						t.takeHit(power, 0);

						GameStatistics.getInstance().onKillByMove(3);
					}
				}

				for (int i = ArrowPool.getInstance().getActiveArrows().size - 1; i >= 0; i--) {
					final Bullet a = ArrowPool.getInstance().getActiveArrows()
							.get(i);
					dx = (a.getX() + a.getWidth() * .5f) - getPositionX();
					dy = mY - a.getY() + a.getHeight() * 0.5F;

					if (dx < attackRangeX && dx > 0f) {
						if (dy > 0f && dy < attackRangeY) {
							ExplosionPool.getInstance().spawn(
									a.getX() + a.getWidth() * .5f,
									a.getY() + a.getHeight() * .5f, 0);
							ArrowPool.getInstance().recycle(a);
						}
					}
				}

			}

		}

		// Each stomp step starts on the update after the previous step set stompPending.
		if (skill4Active && stompPending) {
			performStomp();
		}

		// In STATE_SKILL without skill 3, the rest of the update is skipped: no camera decay,
		// gravity, arrow damage, attack charge or trail. Skill 3 passes this check, so physics and
		// charge keep running during it.
		if (state == STATE_SKILL && !skill3Active) {
			return;
		}
		if (state == STATE_ENTRANCE) {
			return;
		}

		// Decays the offset at cameraRecoverSpeed per second; at scale 1 an offset of 100 reaches
		// 0 in 0.4 s. Control then returns to updateCameraOffset.
		if (!cameraRecovering) {
			cameraOffset -= cameraRecoverSpeed * gameDelta;
			cameraHelper.setOffset(cameraOffset);
			if (cameraOffset <= 0f) {
				cameraRecovering = true;
				cameraHelper.setOffset(0f);
			}
		}
		// Scripted rise at riseSpeed, 2000 px/s at scale 1. On reaching the target the hero snaps
		// onto it and runs, unless locked or attacking; in that case it stays where it crossed and
		// gravity takes over on the next update. Gravity is skipped while rising.
		if (rising) {
			setY(mY - riseSpeed * gameDelta);
			updateCameraOffset();

			if (mY <= bounceTargetY) {

				rising = false;
				diving = false;
				lastGroundY = mY;

				if (!locked && !attacking) {
					state = Hero.STATE_RUN;
					attackState = -1;
					setY(bounceTargetY);

					updateCameraOffset();
					startRun();
				}
			}
			return;
		}
		// Scripted dive, the mirror of the rise: it moves down at riseSpeed and stops at or below
		// bounceTargetY.
		if (diving) {
			setY(mY + riseSpeed * gameDelta);
			updateCameraOffset();

			if (mY >= bounceTargetY) {

				rising = false;
				diving = false;
				lastGroundY = mY;

				if (!locked && !attacking) {
					state = Hero.STATE_RUN;
					attackState = -1;
					setY(bounceTargetY);
					updateCameraOffset();
					startRun();
				}
			}
			return;
		}

		// Gravity and landings run only while onGround or floating is set. Position moves with the
		// old speed before gravity is added, so a jump at -675 climbs about 11 px on its first
		// 1/60 s frame.
		if (onGround || floating) {
			setY(mY + verticalSpeed * gameDelta);
			verticalSpeed += (gravity + glideAccel) * gameDelta;
			updateCameraOffset();

			// Landing checks run only when not moving upward. While running on the ground this
			// branch lands the hero on every update, which is where zero health turns into death.
			if (verticalSpeed >= 0f) {
				verticalSpeed += gravity * (bounceFactor - 1f)
						* gameDelta;

				boolean onSlope = diving;
				boolean found = false;

				// landing on a bridge
				for (SlopeActor actor : BridgePool.getInstance()
						.getActiveActors()) {
					// Bridges come first. A bridge under the hero's x lands it once mY is within
					// hitOffsetX (30 px at scale 1) above the slope, or below it; from higher up,
					// the slope only updates surfaceY.
					if (!actor.containsX(mX)) {
						continue;
					}
					float targetY = actor.getSlopeY(mX);

					surfaceY = mY <= targetY ? targetY : surfaceY;
					if (!(mY + hitOffsetX >= targetY)) {
						found = true;
						continue;
					}

					diving = false;
					lastGroundY = targetY;
					setY(targetY);
					verticalSpeed = 0f;

					// Death is detected only here and in the matching house and ground branches,
					// on landing in STATE_RUN with health at 0. The die animation plays, then
					// breath with a dust puff that stays in place.
					if (state == Hero.STATE_RUN && health <= 0) {

						state = STATE_DEAD;
						if (hudListener != null) {
							hudListener.onDeath();
						}

						resetFrameRate();
						play("die", 0,
								new FrameAnimSprite.FrameListener() {
									public void onAnimationStarted(
											FrameAnimSprite pAnimatedSprite) {
									}

									@Override
									public void onFrameChanged(
											FrameAnimSprite pAnimatedSprite,
											int pOldFrameIndex) {
									}

									public void onAnimationFinished(
											FrameAnimSprite pFrameAnimSprite) {

										play("breath");
										FrameAnimSprite effect = EffectPool
												.getInstance().obtain(1);
										SoundUtils.playSound(2);
										effect.setPosition(
												getPositionX() + 30.0F,
												getPositionY());
										effect.setVelocityX(0.0F);
										effect.play(
												"active",
												0,
												new FrameAnimSprite.FrameListener() {
													public void onAnimationStarted(
															FrameAnimSprite pe4) {
													}

													public void onFrameChanged(
															FrameAnimSprite pe4,
															int pOldFrameIndex) {
													}

													public void onAnimationFinished(
															FrameAnimSprite pe4) {
														EffectPool
																.getInstance()
																.recycle(
																		pe4);
													}
												});

									}
								});
					} else if (state != STATE_RUN && state != STATE_DEAD
							|| attackState == 0) {
						// Reached when not running (a jump or roll ending) or while a fall loop
						// plays: the hero switches to the run state and plays the landing through
						// setAttackState, with dust and a stats record. attackState is set to -1
						// first, so setAttackState never sees FLAG_ON as a repeat.
						state = STATE_RUN;
						attackState = -1;
						setAttackState(FLAG_ON);
						final FrameAnimSprite effect = EffectPool
								.getInstance().obtain(1);
						effect.setPosition(getPositionX() + hitOffsetX,
								getPositionY());
						SoundUtils.playSound(2);
						GameStatistics.getInstance().onSpriteUpdated(actor,
								getPositionY());
						effect.setVelocityX(-GameState.getInstance()
								.getCurrentSpeed());

						effect.play(
								"active",
								0,
								new FrameAnimSprite.FrameListener() {
									public void onAnimationStarted(
											FrameAnimSprite pAnimatedSprite) {

									}

									public void onFrameChanged(
											FrameAnimSprite pAnimatedSprite,
											int pOldFrameIndex) {
									}

									public void onAnimationFinished(
											FrameAnimSprite pAnimatedSprite) {
										EffectPool
												.getInstance()
												.recycle(pAnimatedSprite);
									}
								});
					}
					// Any landing ends the roll, which allows a new double jump.
					rollMode = false;

					onSlope = true;
					found = true;
					break;
				}

				// landing on a house
				if (!onSlope) {

					// Houses are checked only if no bridge landing happened. nextDist looks two
					// frames ahead; at 600 px/s and 1/60 s it is 20, so the hero lands from within
					// 20 px above a house level instead of passing through it.
					float nextDist = verticalSpeed * gameDelta * 2f;

					for (Obstacle house : HousePool.getInstance().getLiveHouses()) {
						if (house.getKind() != 0) {
							if (!house.isInSpan(mX)) {
								continue;
							}

							// If a tutorial step was flagged, the first pass over such a house
							// sends a running tutorial to step 7 when it is already on step 7 with
							// its sprite hidden.
							if (tutorialPending) {
								tutorialPending = false;
								TutorialScene tut = TutorialScene.getInstance();

								if (tut.isRunning() && tut.getStep() == 7
										&& !tut.getTutorialSprite().isVisible()) {
									tut.goToStep(7);
								}
							}

							// A house whose kind is not 0 has only its top as a level; surfaceY
							// records it while the hero is at or above it.
							float targetY = house.getTop();

							if (mY <= targetY) {
								surfaceY = targetY;
								found = true;
							}

							if (!(mY <= targetY) || !(mY + nextDist > targetY)) {
								continue;
							}

							lastGroundY = targetY;

							verticalSpeed = 0.0F;

							// Death and landing are handled as on bridges, except that y is
							// snapped to the house top only in the landing branch.
							if (state == STATE_RUN && health <= 0) {
								state = STATE_DEAD;
								if (hudListener != null) {
									hudListener.onDeath();
								}
								resetFrameRate();
								play("die", 0,
										new FrameAnimSprite.FrameListener() {
											public void onAnimationStarted(
													FrameAnimSprite pAnimatedSprite) {
											}

											@Override
											public void onFrameChanged(
													FrameAnimSprite pAnimatedSprite,
													int pOldFrameIndex) {
											}

											public void onAnimationFinished(
													FrameAnimSprite pFrameAnimSprite) {

												play("breath");
												FrameAnimSprite effect = EffectPool
														.getInstance()
														.obtain(1);

												effect.setPosition(
														getPositionX()
																+ hitOffsetX,
														getPositionY());
												SoundUtils.playSound(2);
												effect.setVelocityX(0.0F);
												effect.play(
														"active",
														0,
														new FrameAnimSprite.FrameListener() {
															public void onAnimationStarted(
																	FrameAnimSprite pe4) {
															}

															public void onFrameChanged(
																	FrameAnimSprite pe4,
																	int pOldFrameIndex) {
															}

															public void onAnimationFinished(
																	FrameAnimSprite pe4) {
																EffectPool
																		.getInstance()
																		.recycle(
																				pe4);
															}
														});

											}

										});
							} else if (state != STATE_RUN && state != STATE_DEAD
									|| attackState == 0) {
								setY(targetY);
								state = STATE_RUN;
								attackState = -1;
								setAttackState(FLAG_ON);

								final FrameAnimSprite effect = EffectPool
										.getInstance().obtain(1);

								effect.setPosition(getPositionX()
										+ hitOffsetX, getPositionY());
								SoundUtils.playSound(2);

								GameStatistics.getInstance()
										.onSpriteUpdated(house, getPositionY());

								effect.setVelocityX(-GameState.getInstance()
										.getCurrentSpeed());

								effect.play(
										"active",
										0,
										new FrameAnimSprite.FrameListener() {
											public void onAnimationFinished(
													FrameAnimSprite pe2) {
												EffectPool.getInstance()
														.recycle(pe2);
											}

											@Override
											public void onFrameChanged(
													FrameAnimSprite pAnimatedSprite,
													int pOldFrameIndex) {
											}

											public void onAnimationStarted(
													FrameAnimSprite pAnimatedSprite) {
											}
										});

							}
							rollMode = false;

						} else {
							// Kind 0 houses have two levels, the top and a lower center. The top
							// is tried first, and the center only when the top did not catch the
							// hero.
							if (!house.isInSpan(mX)) {
								continue;
							}

							float supY = house.getTop();
							float centerY = house.getCenterY();

							if (mY <= centerY) {
								surfaceY = centerY;
								found = true;
							}
							if (mY <= supY) {
								surfaceY = supY;
								found = true;
							}

							if (mY <= supY && mY + nextDist > supY) {
								lastGroundY = supY;
								verticalSpeed = 0.0F;

								if (state == STATE_RUN && health <= 0) {
									state = STATE_DEAD;
									if (hudListener != null) {
										hudListener.onDeath();
									}

									resetFrameRate();
									play("die", 0,
											new FrameAnimSprite.FrameListener() {
												public void onAnimationStarted(
														FrameAnimSprite pAnimatedSprite) {
												}

												@Override
												public void onFrameChanged(
														FrameAnimSprite pAnimatedSprite,
														int pOldFrameIndex) {
												}

												public void onAnimationFinished(
														FrameAnimSprite pFrameAnimSprite) {

													play("breath");
													FrameAnimSprite effect = EffectPool
															.getInstance()
															.obtain(1);
													effect.setPosition(
															getPositionX()
																	+ hitOffsetX,
															getPositionY());
													SoundUtils.playSound(2);
													effect.setVelocityX(0.0F);
													effect.play(
															"active",
															0,
															new FrameAnimSprite.FrameListener() {
																public void onAnimationStarted(
																		FrameAnimSprite pe4) {
																}

																public void onFrameChanged(
																		FrameAnimSprite pe4,
																		int pOldFrameIndex) {
																}

																public void onAnimationFinished(
																		FrameAnimSprite pe4) {
																	EffectPool
																			.getInstance()
																			.recycle(
																					pe4);
																}
															});

												}

											});
								} else if (state != STATE_RUN && state != STATE_DEAD
										|| attackState == 0) {
									setY(supY);
									state = STATE_RUN;
									attackState = -1;
									setAttackState(FLAG_ON);
									final FrameAnimSprite effect = EffectPool
											.getInstance().obtain(1);
									effect.setPosition(getPositionX()
											+ hitOffsetX, getPositionY());
									SoundUtils.playSound(2);
									GameStatistics.getInstance()
											.onSpriteUpdated(house, getPositionY());
									effect.setVelocityX(-GameState.getInstance()
											.getCurrentSpeed());

									effect.play(
											"active",
											0,
											new FrameAnimSprite.FrameListener() {
												public void onAnimationStarted(
														FrameAnimSprite pAnimatedSprite) {
												}

												@Override
												public void onFrameChanged(
														FrameAnimSprite pAnimatedSprite,
														int pOldFrameIndex) {
												}

												public void onAnimationFinished(
														FrameAnimSprite pe2) {
													EffectPool.getInstance()
															.recycle(pe2);
												}

											});

								}

								rollMode = false;
							} else {
								// Center level: the same two-frame lookahead as the top.
								if (!(mY <= centerY) || !(mY + nextDist > centerY)) {
									continue;
								}

								lastGroundY = centerY;
								verticalSpeed = 0.0F;

								if (state == STATE_RUN && health <= 0) {
									state = STATE_DEAD;
									if (hudListener != null) {
										hudListener.onDeath();
									}
									resetFrameRate();
									play("die", 0,
											new FrameAnimSprite.FrameListener() {

												@Override
												public void onAnimationStarted(
														FrameAnimSprite frameAnimSprite) {
												}

												@Override
												public void onFrameChanged(
														FrameAnimSprite pAnimatedSprite,
														int pOldFrameIndex) {
												}

												public void onAnimationFinished(
														FrameAnimSprite pFrameAnimSprite) {

													play("breath");
													FrameAnimSprite effect = EffectPool
															.getInstance()
															.obtain(1);
													effect.setPosition(
															getPositionX()
																	+ hitOffsetX,
															getPositionY());
													SoundUtils.playSound(2);
													effect.setVelocityX(0.0F);
													effect.play(
															"active",
															0,
															new FrameAnimSprite.FrameListener() {

																@Override
																public void onAnimationStarted(
																		FrameAnimSprite frameAnimSprite) {
																}

																public void onFrameChanged(
																		FrameAnimSprite pAnimatedSprite,
																		int pOldFrameIndex) {
																}

																public void onAnimationFinished(
																		FrameAnimSprite pAnimatedSprite) {
																	EffectPool
																			.getInstance()
																			.recycle(
																					pAnimatedSprite);
																}

															});
												}
											});
								} else if (state != STATE_RUN && state != STATE_DEAD
										|| attackState == 0) {
									setY(centerY);
									state = STATE_RUN;
									attackState = -1;
									setAttackState(FLAG_ON);
									final FrameAnimSprite effect = EffectPool
											.getInstance().obtain(1);
									effect.setPosition(getPositionX()
											+ hitOffsetX, getPositionY());
									SoundUtils.playSound(2);
									GameStatistics.getInstance()
											.onSpriteUpdated(house, getPositionY());
									effect.setVelocityX(-GameState.getInstance()
											.getCurrentSpeed());

									effect.play(
											"active",
											0,
											new FrameAnimSprite.FrameListener() {
												@Override
												public void onAnimationStarted(
														FrameAnimSprite pAnimatedSprite) {
												}

												@Override
												public void onFrameChanged(
														FrameAnimSprite pAnimatedSprite,
														int pOldFrameIndex) {
												}

												@Override
												public void onAnimationFinished(
														FrameAnimSprite pe1) {
													EffectPool.getInstance()
															.recycle(pe1);
												}
											});
								}
								rollMode = false;
							}

						}

						// Only a landing reaches this point, so the first house landed on ends the
						// search.
						onSlope = true;
						break;

					}

				}

				// With no bridge or house level at or below the hero, the ground becomes the
				// reference for attack_3.
				if (!found) {
					surfaceY = groundY;
				}

				// landing on the ground
				if (!onSlope || diving) {
					// Ground landing uses the same 30 px tolerance as bridges and runs when no
					// bridge or house caught the hero.
					if (mY + hitOffsetX > groundY) {
						diving = false;
						lastGroundY = groundY;

						setY(groundY);
						verticalSpeed = 0.0F;

						if (state == STATE_RUN && health <= 0) {
							state = STATE_DEAD;
							if (hudListener != null) {
								hudListener.onDeath();
							}
							resetFrameRate();
							play("die", 0,
									new FrameAnimSprite.FrameListener() {
										public void onAnimationStarted(
												FrameAnimSprite pAnimatedSprite) {
										}

										@Override
										public void onFrameChanged(
												FrameAnimSprite pAnimatedSprite,
												int pOldFrameIndex) {
										}

										public void onAnimationFinished(
												FrameAnimSprite pFrameAnimSprite) {

											play("breath");
											FrameAnimSprite effect = EffectPool
													.getInstance().obtain(1);
											effect.setPosition(
													getPositionX() + hitOffsetX,
													getPositionY());
											SoundUtils.playSound(2);
											effect.setVelocityX(0.0F);
											effect.play(
													"active",
													0,
													new FrameAnimSprite.FrameListener() {
														public void onAnimationStarted(
																FrameAnimSprite pe4) {
														}

														public void onFrameChanged(
																FrameAnimSprite pe4,
																int pOldFrameIndex) {
														}

														public void onAnimationFinished(
																FrameAnimSprite pAnimatedSprite) {
															EffectPool
																	.getInstance()
																	.recycle(
																			pAnimatedSprite);
														}
													});

										}

									});
						} else if (state != STATE_DEAD && state != STATE_RUN
								|| attackState == 0) {
							state = STATE_RUN;
							attackState = -1;
							setAttackState(FLAG_ON);
							final FrameAnimSprite effect = EffectPool
									.getInstance().obtain(1);
							effect.setPosition(getPositionX() + hitOffsetX,
									getPositionY());
							SoundUtils.playSound(2);
							// Passes null as the object to the statistics call, unlike bridge and
							// house landings.
							GameStatistics.getInstance().onSpriteUpdated(null,
									getPositionY());
							effect.setVelocityX(-GameState.getInstance()
									.getCurrentSpeed());

							effect.play(
									"active",
									0,
									new FrameAnimSprite.FrameListener() {
										public void onAnimationStarted(
												FrameAnimSprite pAnimatedSprite) {
										}

										@Override
										public void onFrameChanged(
												FrameAnimSprite pAnimatedSprite,
												int pOldFrameIndex) {
										}

										public void onAnimationFinished(
												FrameAnimSprite pe2) {
											EffectPool.getInstance()
													.recycle(pe2);
										}

									});

						}
						rollMode = false;
					}

				}

				// Still moving after all checks means airborne, so the fall loop (or the roll loop
				// in a roll) is shown unless a landing is already marked.
				if (verticalSpeed != 0f && attackState != FLAG_ON) {
					setAttackState(FLAG_OFF);
				}

			} else {
				// While moving upward, the climb's highest point is recorded for the attack_3
				// height bonus.
				if (rising) {
					verticalSpeed = 0f;
				}
				if (mY < lowestY) {
					lowestY = mY;
				}

			}
		}

		// Arrows touching the hero while not invincible are removed, and each deals its damage, so
		// several arrows in one update all apply.
		if (!isInvincible()) {
			for (int i = ArrowPool.getInstance().getActiveArrows().size - 1; i >= 0; i--) {
				final Bullet a = ArrowPool.getInstance().getActiveArrows()
						.get(i);

				if (collidesWith(a)) {
					ArrowPool.getInstance().recycle(a);
					takeDamage(a.getDamage(), 0);
				}
			}
		}

		// Charge is the game time since the last attack. Once it reaches skillThreshold, the HUD
		// shows the gauge as charging, except during skill 3 or a head start.
		skillCharge += gameDelta;
		if (skillCharge >= skillThreshold) {
			if (!skill3Active && !headstartActive && !megaHeadstartActive) {
				skillBar.setCharging(true);
			}
		}

		// Afterimage trail: one copy of the current frame every trailInterval seconds, which is 8
		// per second at 0.125 and 5 at 0.2. Each copy fades from 0.9 to 0 over 0.6 s while
		// scrolling with the world.
		if (trailActive) {
			trailTimer += gameDelta;
			if (trailTimer >= trailInterval) {
				final LayeredFrameAnimSprite effect = ShadowPool.getInstance()
						.obtain(frameIndex, animName, characterId);
				effect.setPosition(mX, mY);
				effect.registerEntityModifier(new AlphaModifier(0.6F, 0.9F,
						0.0F, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								ShadowPool.getInstance().recycle(effect);
							}
						}));
				effect.setVelocityX(-GameState.getInstance().getCurrentSpeed());
				trailTimer = 0.0F;
			}
		}
	}

	public void clearDamageReduction() {
		damageReduced = false;
	}

	public void resetIdleIfActive() {
		if (state == STATE_RUN) {
			idleTimer = 0f;
		}
	}

	/**
	 * Loads a character's stats and resets every skill, shield and movement flag, so it also
	 * serves as a restart. Health, power and the charge threshold are set only here.
	 */
	public void applyCharacter(HeroData data) {
		locked = false;
		attacking = false;
		characterId = data.getCharacterId();
		cameraRecovering = true;
		characterData = data;
		maxHealth = health = data.getMaxHealth();
		trailActive = false;
		trailInterval = 0.125F;
		onGround = true;
		floating = false;
		power = data.getHitDamage();
		skillThreshold = characterData.getAttackChargeTime();
		skillCharge = 0f;
		headstartActive = false;
		megaHeadstartActive = false;
		skill4Active = false;
		skill4Ready = false;
		skill3Active = false;
		skill1Active = false;

		// Reset the shield
		shieldSprite.clearEntityModifiers();

		// Clearing modifiers also drops the endless shield animation, so the same spin, pulse and
		// wobble set as in the constructor is registered again. The shield then stays hidden and
		// skips updates until a head start shows it.
		shieldSprite.registerEntityModifier(new ParallelEntityModifier(
				new LoopEntityModifier(new RotationModifier(.4f,
						shieldSprite.getRotation(),
						shieldSprite.getRotation() + 360f), -1),
				new LoopEntityModifier(new SequenceEntityModifier(
						new ScaleModifier(.3f, 1.35f, 1.5f),
						new ScaleModifier(.3f, 1.5f, 1.35f)), -1),
				new LoopEntityModifier(new SequenceEntityModifier(
						new MoveXModifier(.3f, -shieldSprite.getWidth() * .5f,
								-shieldSprite.getWidth() * .5f - 20
										/ ScreenScale.getScale()),
						new MoveXModifier(.3f, -shieldSprite.getWidth() * .5f
								- 20 / ScreenScale.getScale(),
								-shieldSprite.getWidth() * .5f)), -1)));

		shieldSprite.setVisible(false);
		shieldSprite.setIgnoreUpdate(true);

		verticalSpeed = 0.0F;
		diving = false;
		rising = false;
		clearEntityModifiers();

		startRun();
	}

	/**
	 * The STATE_SKILL set here does not stop physics, because onManagedUpdate returns early for
	 * STATE_SKILL only when skill 3 is off.
	 */
	@Override
	public void useSkill3() {
		if (state == STATE_DEAD || state == STATE_ENTRANCE
				|| state == STATE_SKILL || health <= 0) {
			return;
		}

		GameStatistics.getInstance().onSkillUsed(2);

		state = STATE_SKILL;
		skillBar.setSkillsEnabled(false, 0, 3, 1);
		startSkill3();
	}

	/**
	 * Leaves state untouched, so the hero keeps running and jumping during skill 1.
	 */
	@Override
	public void useSkill1() {
		if (state == STATE_DEAD || state == STATE_ENTRANCE
				|| state == STATE_SKILL || health <= 0) {
			return;
		}

		GameStatistics.getInstance().onSkillUsed(1);

		skillBar.setSkillsEnabled(false, 3, 2);
		startSkill1();
	}

	public void setTrailActive(boolean active) {
		trailActive = active;
	}

	/**
	 * Keeps the shield holder just left of the hero and half its height up. At scale 1, a 120 px
	 * tall sprite at (250, 695) puts the holder at (230, 655). setX and setY below apply the same
	 * offsets on one axis.
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		shieldHolder.setPosition(x - shieldOffsetX,
				y - getHeight() * .5f + shieldOffsetX);
	}

	@Override
	public void setX(float x) {
		super.setX(x);
		shieldHolder.setX(x - shieldOffsetX);
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		shieldHolder.setY(y - getHeight() * .5f + shieldOffsetX);
	}

	public void setHudListener(HudListener hudListener) {
		this.hudListener = hudListener;
	}

	public void setSkillBar(SkillBar skillBar) {
		this.skillBar = skillBar;
	}

	public void setCameraHelper(CameraHelper cameraHelper) {
		this.cameraHelper = cameraHelper;
	}

	/**
	 * glideAccel cancels gravity in the main step, so a glide rises at constant speed and falls
	 * with only the bounce-factor extra, 450 px/s² at scale 1.
	 */
	public void setGliding(boolean glide) {
		if (glide) {
			glideAccel = -gravity;
			return;
		}
		glideAccel = 0f;
	}

	/**
	 * Charge ratio protocol: a negative value is a press that tries a jump, and -2 is a cancel
	 * sent by tryRiseTo and tryDiveTo. A value from 0 to 0.3 after a successful press starts the
	 * glide and jump2, and above 0.3 ends the glide; so 0.2 after a jump glides and 0.5 stops
	 * gliding. rising is cleared before the lock and ground checks, so any call stops a rise.
	 */
	@Override
	public void onJumpInput(float pChargeRatio) {
		rising = false;

		if (locked) {
			return;
		}
		if (!onGround) {
			return;
		}

		if (pChargeRatio > 0.3F) {
			setGliding(false);
			return;
		}

		if (pChargeRatio == -2.0F) {
			setGliding(false);
			return;
		}
		if (pChargeRatio < 0.0F) {

			jumpHeld = tryJump();
		} else if (jumpHeld) {
			setJumpState(FLAG_ON);
			setGliding(true);
		}
	}

	/**
	 * Picks the airborne or landing animation: FLAG_OFF loops fall1 (roll during a roll), and
	 * FLAG_ON plays fall2 once with startRun at its end. Nothing plays while locked. While
	 * attacking, the fall loop is queued, and a landing instead sets STATE_RUN and clears the
	 * queue so the swing's end starts the run.
	 */
	public void setAttackState(int newState) {
		if (newState == attackState) {
			return;
		}

		attackState = newState;
		if (locked) {
			return;
		}

		// Both branches read the frame rate after this change, so played or queued animations run
		// at 1.25 times the default.
		setFrameRate(getDefaultFrameRate() * 1.25F);

		float originalFrameRate;
		String animationName;

		final float rate;

		if (!rollMode) {
			if (newState == FLAG_OFF) {
				originalFrameRate = getFrameRate();
				animationName = "fall1";
			} else {
				rate = getFrameRate();
				FrameAnimSprite.FrameListener listener = new FrameAnimSprite.FrameListener() {

					@Override
					public void onAnimationStarted(FrameAnimSprite pAnimatedSprite) {
					}

					@Override
					public void onFrameChanged(FrameAnimSprite pAnimatedSprite,
							int pOldFrameIndex) {
					}

					@Override
					public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
						startRun();
					}
				};
				if (attacking) {
					state = STATE_RUN;
					queuedAnimation = null;
					queuedCallback = null;
					queuedLoop = 0;
					queuedValue = rate;
					return;
				}
				play("fall2", 0, listener);
				setFrameRate(rate);
				queuedAnimation = null;
				queuedCallback = null;

				return;
			}
		} else {
			if (newState == FLAG_OFF) {
				originalFrameRate = getFrameRate();
				animationName = "roll";
			} else {
				rate = getFrameRate();
				FrameAnimSprite.FrameListener listener = new FrameAnimSprite.FrameListener() {

					@Override
					public void onAnimationStarted(FrameAnimSprite pAnimatedSprite) {
					}

					@Override
					public void onFrameChanged(FrameAnimSprite pAnimatedSprite,
							int pOldFrameIndex) {
					}

					@Override
					public void onAnimationFinished(FrameAnimSprite pAnimatedSprite) {
						startRun();
					}
				};
				if (attacking) {
					state = STATE_RUN;
					queuedAnimation = null;
					queuedCallback = null;
					queuedLoop = 0;
					queuedValue = rate;
					return;
				}
				play("fall2", 0, listener);
				setFrameRate(rate);
				queuedAnimation = null;
				queuedCallback = null;

				return;
			}

		}

		if (attacking) {
			this.queuedAnimation = animationName;
			this.queuedCallback = null;
			this.queuedLoop = -1;
			this.queuedValue = originalFrameRate;
		} else {
			play(animationName, -1, null);
			setFrameRate(originalFrameRate);
			queuedAnimation = null;
			queuedCallback = null;

		}
	}

	@Override
	public void tryDiveTo(float targetY) {
		float px = mX;
		float centerY = groundY;

		for (Obstacle look : HousePool.getInstance().getLiveHouses()) {
			if (look.getKind() != 0) {
				if (!look.isInSpan(px) || !(targetY < look.getTop())) {
					continue;
				}

				centerY = groundY;
			} else {
				if (!look.isInSpan(px)) {
					continue;
				}
				float supY = look.getTop();
				float lowerY = look.getCenterY();

				if (!(targetY <= supY)) {
					continue;
				}
				centerY = lowerY;
			}
			break;
		}

		for (SlopeActor actor : BridgePool.getInstance().getActiveActors()) {
			if (actor.containsX(px)) {
				return;
			}
		}

		if (centerY > 0f) {
			play("blur");
			onJumpInput(-2.0F);
			diving = true;
			verticalSpeed = 0.0F;
			bounceTargetY = centerY;
		}
	}

	/**
	 * Stores the new phase even when locked, but plays nothing then. Frame rates are chosen so
	 * jump1 lasts 0.3 s and jump2 0.2 s; a 6-frame jump1 plays at 20 fps. A roll loops at 1.25
	 * times the default and resets lowestY for a new climb. While attacking, the choice is queued
	 * instead of played.
	 */
	public void setJumpState(int newState) {
		if (newState == jumpState) {
			return;
		}

		jumpState = newState;
		if (locked) {
			return;
		}

		String animationName;
		final float frameRate;
		int animationLoops = 0;

		if (!rollMode) {
			if (newState == PHASE_START) {
				animationName = "jump1";
				frameRate = getFrameCount(animationName) / 0.3F;
			} else {
				animationName = "jump2";
				frameRate = getFrameCount(animationName) / 0.2F;
			}
		} else {
			lowestY = RGame.CAMERA_HEIGHT;
			frameRate = getDefaultFrameRate() * 1.25F;
			animationName = "roll";
			animationLoops = -1;
		}

		if (attacking) {
			queuedAnimation = animationName;
			queuedCallback = null;
			queuedLoop = animationLoops;
			queuedValue = frameRate;

		} else {
			play(animationName, animationLoops);
			setFrameRate(frameRate);
			queuedAnimation = null;
			queuedCallback = null;

		}
	}

	public void setTutorialPending(boolean pending) {
		tutorialPending = pending;
	}
}
