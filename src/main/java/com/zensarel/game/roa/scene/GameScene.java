/*
 * Runs the main play scene of a side-scrolling runner. initGame builds the scroll layers, object
 * pools, hero, HUD and every menu child scene, so it must run after the constructor and before any
 * other method that touches those fields. startGame begins a run, updateGameplay pushes the
 * current speed to the backgrounds and every live pooled actor, and onManagedUpdate advances the
 * session with time scaled by fades. Touches become hold, release and swipe input for the hero. A
 * static currentState, set through changeState and a few direct writers, decides which child scene
 * shows and whether a banner appears, while onStageSelected drives the tutorial stage by stage.
 */
package com.zensarel.game.roa.scene;

import android.opengl.GLES20;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.GSActivity;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.platform.AdManager;
import com.zensarel.game.common.platform.PromoteAdsScene;
import com.zensarel.game.roa.MainActivity;
import com.zensarel.game.roa.actor.Hero;
import com.zensarel.game.roa.actor.Obstacle;
import com.zensarel.game.roa.actor.PooledSprite;
import com.zensarel.game.roa.actor.ScrollingTiles;
import com.zensarel.game.roa.actor.ShooterEnemy;
import com.zensarel.game.roa.actor.SlopeActor;
import com.zensarel.game.roa.bullet.Bullet;
import com.zensarel.game.roa.data.upgrade.OmnislashUpgrade;
import com.zensarel.game.roa.data.upgrade.ShadowCloneUpgrade;
import com.zensarel.game.roa.data.upgrade.BladeFuryUpgrade;
import com.zensarel.game.roa.gui.FadingSprite;
import com.zensarel.game.roa.gui.GameHud;
import com.zensarel.game.roa.handler.SpawnController;
import com.zensarel.game.roa.parallaxbackground.AutoParallaxBackground;
import com.zensarel.game.roa.parallaxbackground.ParallaxBackground;
import com.zensarel.game.roa.pool.ArrowPool;
import com.zensarel.game.roa.pool.BloodPool;
import com.zensarel.game.roa.pool.BridgePool;
import com.zensarel.game.roa.pool.EffectPool;
import com.zensarel.game.roa.pool.EnemyPool;
import com.zensarel.game.roa.pool.ExplosionPool;
import com.zensarel.game.roa.pool.HousePool;
import com.zensarel.game.roa.pool.KillTextPool;
import com.zensarel.game.roa.pool.ScoreBoardPool;
import com.zensarel.game.roa.pool.ShadowPool;
import com.zensarel.game.roa.pool.StonePool;
import com.zensarel.game.roa.scene.view.ReviveView;
import com.zensarel.game.roa.sprite.FriendScoreFlag;
import com.zensarel.game.roa.sprite.ManagedSpriteGroup;
import com.zensarel.game.roa.sprite.PhysicsSprite;
import com.zensarel.game.roa.sprite.SpritePool;
import com.zensarel.game.roa.sprite.TweenSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.SaveData;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.SpriteCache;
import com.zensarel.game.roa.utils.TextureCache;

import game.core.GameState;
import game.core.HeroData;
import hud.CameraHelper;
import hud.HudListener;
import display.ScreenScale;

import com.badlogic.gdx.utils.Array;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.util.modifier.IModifier;

public class GameScene extends Scene implements HudListener, CameraHelper, IOnSceneTouchListener, SceneListener {
    /**
     * Values stored in the static currentState. changeState acts on playing, main menu, options,
     * over, restart, pause, cutscene, item shop and countdown; for the other ids it only records
     * the value.
     */
    public static final int STATE_PLAYING = 0;
    public static final int STATE_UNSET = -1;
    public static final int STATE_LEVEL = 1;
    public static final int STATE_BOSS = 2;
    public static final int STATE_REWARD = 3;
    public static final int STATE_RESTART = 4;
    public static final int STATE_MAIN_MENU = 5;
    public static final int STATE_OPTIONS = 6;
    public static final int STATE_SHOP = 8;
    public static final int STATE_PAUSE = 9;
    public static final int STATE_OVER = 10;
    public static final int STATE_CUTSCENE = 14;
    public static final int STATE_ITEM_SHOP = 15;
    public static final int STATE_COUNTDOWN = 16;
    public static final int STATE_REVIVE = 17;
    /**
     * Indices into worldLayer's children as read by getChildEntity: 4 is the layer given to
     * ArrowPool, and 5 is the second layer given to BridgePool.
     */
    public static final int LAYER_ARROW = 4;
    public static final int LAYER_TOP = 5;
    /**
     * Equals the number of empty layer entities that initGame attaches after the ground parallax
     * at index 0, so layer indices run from 1 to 5.
     */
    private static final int LAYER_COUNT = 5;

    /**
     * Static, so it is shared by every GameScene and can be read through getCurrentState without
     * an instance; the constructor resets it to STATE_UNSET.
     */
    private static int currentState;

    private AutoParallaxBackground bgParallax, groundParallax;
    private Hero player;
    private SpawnController spawnController;
    private ScrollingTiles mainBackground;
    private GameState sessionManager;
    private GameHud hudPanel;
    private ManagedSpriteGroup characterSprite;
    /**
     * worldLayer holds the ground parallax and the five layer entities and moves 1.2 times the
     * scroll offset; skyLayer holds the stones and moves 0.9 times it.
     */
    private Entity worldLayer, skyLayer; // Scrolling Layers
    private UncoloredSprite houseBackground;
    /**
     * Loaded from saved data in the constructor; startGame clears it and saves the new value on
     * the first play.
     */
    private boolean isFirstPlay = true;

    // State Flags
    private boolean isInGame = true;
    /**
     * When true, onManagedUpdate runs the session, fading and hold charging on scaled time;
     * changeState clears it on every transition.
     */
    private boolean isTimeScaled;
    /**
     * touchStartY is the finger Y at the press, which later move events are compared with to
     * detect swipes; heroTouchY is the hero's Y at that press and is the target passed to
     * tryDiveTo and tryRiseTo.
     */
    private float touchStartY;
    private float heroTouchY;
    /**
     * Set once a swipe has been handled for the current press; while it is set, further swipe
     * moves return early and the up event skips the release branch.
     */
    private boolean isSwipeTriggered;
    private boolean isHolding;
    /**
     * Records whether the hero was on a surface at the press; a swipe down only dives when this is
     * false.
     */
    private boolean wasRunning;
    private boolean canSwipe; // Prevents swipe after action starts
    /**
     * Seconds the current press has been held, counted in real time rather than scaled time, and
     * fed to the hero every frame while holding.
     */
    private float holdTime;

    // Visual Effects
    private FadingSprite bloodOverlay;

    // Transition State
    private boolean isFadingOut, isFadingIn;
    /**
     * Seconds since the current fade began; onManagedUpdate stops their growth once they pass 0.25
     * and 0.5.
     */
    private float fadeOutTime, fadeInTime;
    /**
     * Gate for onSceneTouchEvent: when false, touches fall through unconsumed. startGame turns it
     * on, and onStageSelected sets it for each tutorial stage.
     */
    private boolean touchEnabled;

    // UI Scenes
    private int stage;
    private TutorialScene tutorialScene;
    /**
     * Set for tutorial stages 2 and 3. The stage-3 touch handler clears it and advances the
     * tutorial once the hero is rolling at a tap.
     */
    private boolean isWaitingUnlock;

    /**
     * A full-screen black rectangle attached last so it covers everything; startGame fades it from
     * opaque to clear.
     */
    private Rectangle fadeRect;

    /**
     * Resting Y values for the background and house layers, divided by the screen scale.
     * setOffset adds the scroll offset on top of them.
     */
    private float baseBgY = (-10f / ScreenScale.getScale());
    /**
     * For a scale of 2, baseBgY is -5 and baseHouseY is 95.
     */
    private float baseHouseY = (190f / ScreenScale.getScale());

    private MainMenuScene mainMenuScene;
    private OptionsScene optionsScene;
    private PauseScene pauseScene;
    private GameOverScene gameOverScene;
    private CutsceneScene cutsceneScene;
    private ReviewAndLikeScene reviewScene;
    private ItemShopScene itemShopScene;
    private ReviveView reviveView;
    private CountdownScene countdownScene;

    /**
     * Read from saved data with a default of true; onStageSelected clears and saves it when the
     * tutorial passes stage 12. It changes the touch rules, the pause behavior and which scenes
     * open.
     */
    private boolean showTutorial;

    /**
     * Only reads the saved flags and sets touch options; none of the scene content exists until
     * initGame runs.
     */
    public GameScene() {
        // Binds the scene listener and touch areas to whatever is hit on action down, so later
        // move and up events of that touch keep going to it; areas are tested front to back.
        this.setOnSceneTouchListenerBindingOnActionDownEnabled(true);
        this.setTouchAreaBindingOnActionDownEnabled(true);
        this.setTouchAreaBindingOnActionMoveEnabled(true);
        this.setOnAreaTouchTraversalFrontToBack();

        SaveData data = SaveData.getInstance();
        // Both flags default to true when nothing has been saved, so a fresh install starts with
        // the tutorial and the cutscene.
        showTutorial = data.getBoolean("NINJAI_SHOW_TUTORIAL", true);
        isFirstPlay = data.getBoolean("NINJAI_IS_FIST_PLAY", true);

        this.setOnSceneTouchListener(this);
        GameScene.currentState = GameScene.STATE_UNSET;
    }

    public static int getCurrentState() {
        return GameScene.currentState;
    }

    @Override
    public void setOffset(float scrollOffset) {
        // Example: a scrollOffset of 10 puts the world at Y 12, the background at baseBgY + 1, the
        // houses at baseHouseY + 3 and the sky at 9, so nearer layers move further.
        final float parallaxY = 1.2f * scrollOffset;

        // Compares exact floats, so the update is skipped only when the offset gives precisely the
        // current world Y.
        if (parallaxY == this.worldLayer.getY()) {
            return;
        }

        this.worldLayer.setY(parallaxY);


        this.mainBackground.setY(baseBgY + scrollOffset * 0.1f);
        this.houseBackground.setY(baseHouseY + scrollOffset * 0.3f);
        this.skyLayer.setY(scrollOffset * 0.9f);
    }


    @Override
    public void onBecomeActive() {
        // In the tutorial, the session is disabled and step 1 is shown; goToStep then runs
        // onStageSelected(1) through the override built in initGame.
        if (showTutorial) {
            this.spawnController.setState(2);
            this.tutorialScene.goToStep(1);
            GameState.getInstance().setEnabled(false);
        } else {
            GameState.getInstance().setEnabled(true);
            this.spawnController.reset();
            // Outside the tutorial, the session is enabled, spawning is reset and the revive view
            // is refreshed.
            this.reviveView.refresh();
        }
    }

    @Override
    public void onDeath() {
        // Setting spawn state 0 and starting the fade-out here slows time in onManagedUpdate. The
        // 0.4 s delay below is counted in that scaled time, so it lasts longer in real time.
        this.spawnController.setState(0);
        this.startFadeOut();

        // Disables the same skill list that resetGame re-enables; onResumeGame disables it again
        // after a revive.
        this.hudPanel.setSkillsEnabled(false, 0, 3, 2, 1);

        // Clears any earlier scene modifiers, so only this death chain is pending.
        this.clearEntityModifiers();
        // After 0.4 s of slow-motion fade: stop scrolling, freeze or reset the pools, then offer
        // the revive. If the revive finishes, the state goes to playing and 0.5 s later to
        // STATE_OVER.
        this.registerEntityModifier(new DelayModifier(0.4f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
                GameScene.this.bgParallax.setSpeed(0);
                GameScene.this.groundParallax.setSpeed(0);

                // Stones and bridges are reset, enemies, houses and score boards are stopped, and
                // arrows are only updated.
                StonePool.getInstance().resetAll();
                EnemyPool.getInstance().stopAll();
                HousePool.getInstance().stopAll();
                BridgePool.getInstance().resetAll();
                ScoreBoardPool.getInstance().stopAll();
                ArrowPool.getInstance().updateAll();

                // STATE_REVIVE is written directly rather than through changeState, so time
                // scaling and the child scene are left as they were.
                GameScene.this.setCurrentState(STATE_REVIVE);
                GameScene.this.reviveView.showRevive(1000, new TweenSprite.FinishListener() {
                    @Override
                    public void onFinish() {
                        GameScene.this.setCurrentState(STATE_PLAYING);
                        GameScene.this.clearChildScene();

                        GameScene.this.registerEntityModifier(new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
                                GameScene.this.changeState(GameScene.STATE_OVER);
                            }
                        }));
                    }
                });
            }
        }));
    }

    @Override
    public void updateGameplay(float speed) {
        // Example at speed 400: tile scroll -0.2; enemies, houses and bridges -400; stones of kind
        // 3 or less -100; other stones -20; score labels -200.
        this.mainBackground.setSpeed(-speed * 0.0005f);

        this.bgParallax.setSpeed(speed);
        this.groundParallax.setSpeed(speed);


        Array<ShooterEnemy> liveEnemies = EnemyPool.getInstance().getLiveEnemies();
        for (ShooterEnemy enemy : liveEnemies) {
            enemy.setVelocityX(-speed);
        }

        Array<Obstacle> liveHouses = HousePool.getInstance().getLiveHouses();
        for (Obstacle house : liveHouses) {
            house.setVelocityX(-speed);
        }

        Array<SlopeActor> activeSlabs = BridgePool.getInstance().getActiveActors();
        for (SlopeActor slab : activeSlabs) {
            slab.setVelocityX(-speed);
        }

        Array<PooledSprite> activeStones = StonePool.getInstance().getActiveStones();
        for (PhysicsSprite stone : activeStones) {
            if (stone.getKind() <= 3) {
                stone.setVelocityX(-speed / 4);
            } else {
                stone.setVelocityX(0.05f * -speed);
            }
        }

        Array<Bullet> activeArrows = ArrowPool.getInstance().getActiveArrows();
        for (Bullet arrow : activeArrows) {
            // Uses the session's current speed rather than the speed argument, and passes the
            // arrow's getSpeed value to cosDeg as an angle. A value of 60 gives -0.5 times
            // referenceWidth, minus the current speed.
            arrow.setVelocityX(-Bullet.referenceWidth * MathUtils.cosDeg(arrow.getSpeed())
                    - GameState.getInstance().getCurrentSpeed());
        }

        Array<FriendScoreFlag> liveLabels = ScoreBoardPool.getInstance().getLiveLabels();
        for (FriendScoreFlag label : liveLabels) {
            label.setVelocityX(-speed * 0.5f);
        }

        // Only while the session blends speeds is the hero's animation rate scaled by the
        // multiplier; for example, a default of 10 at multiplier 1.5 gives 15. Otherwise the frame
        // rate keeps its last value.
        if (this.sessionManager.isSpeedBlended()) {
            this.player.setFrameRate(this.player.getDefaultFrameRate()
                    * this.sessionManager.getSpeedMultiplier());
        }
    }

    @Override
    public float getScrollY() {
        // The world layer's Y serves as the scroll value, which is 1.2 times the last offset given
        // to setOffset.
        return this.worldLayer.getY();
    }

    @Override
    public void setFadeIn(boolean in) {
        // Resets the timer only when the flag changes, so repeated calls with the same value let a
        // running fade continue; setFadeInNow restarts it every time.
        if (this.isFadingIn != in) {
            this.isFadingIn = in;
            this.fadeInTime = 0f;
        }
    }

    public void setCharacterId(int id) {
        // Writes to the session's hero data; the hero picks it up at the next applyCharacter, in
        // startGame or onResumeGame.
        GameState.getInstance().getHeroData().setCharacterId(id);
    }

    /**
     * Returns run state to its start: skills re-enabled, statistics, revive view and session
     * reset, spawning set to state 0, and every pool emptied. It does not move the scroll layers;
     * startGame's resetPositions does that.
     */
    public void resetGame() {
        this.isInGame = true;
        this.hudPanel.setSkillsEnabled(true, 0, 3, 2, 1);

        GameStatistics.getInstance().resetRun();

        this.reviveView.reset();
        this.sessionManager.reset();

        this.player.setVelocity(0, 0);

        this.spawnController.setState(0);
        this.hudPanel.reset();

        ExplosionPool.getInstance().recycleAll();
        BloodPool.getInstance().recycleAll();
        ArrowPool.getInstance().recycleAll();
        HousePool.getInstance().recycleAll();
        BridgePool.getInstance().recycleAll();
        EnemyPool.getInstance().recycleAll();
        ShadowPool.getInstance().recycleAll();
        StonePool.getInstance().recycleAll();
        // Score boards are cleared with clearLabels rather than recycled; startGame refills them
        // with setScores.
        ScoreBoardPool.getInstance().clearLabels();
        KillTextPool.getInstance().recycleAll();
    }

    public void onLoadResources() {

    }

    public void onPause() {
    }

    public Scene getCountdownScene() {
        return this.countdownScene;
    }

    @Override
    public void setFadeOut(boolean out) {
        // Same change-only rule as setFadeIn; startFadeOut and setFadingOut always restart the
        // timer.
        if (this.isFadingOut != out) {
            this.isFadingOut = out;
            this.fadeOutTime = 0f;
        }
    }

    public Hero getPlayer() {
        return this.player;
    }

    public IEntity getChildEntity(int index) {
        // Index 0 is the ground parallax and 1 to 5 are the layer entities added in initGame;
        // after initGame only 0 to 5 exist.
        return this.worldLayer.getChildByIndex(index);
    }

    public MainMenuScene getMainMenuScene() {
        return this.mainMenuScene;
    }

    @Override
    public void startBoost(float boostDuration) {
        // Boost and freeze are timed by SpawnController, which is registered as an update handler
        // of this scene.
        this.spawnController.startBoost(boostDuration);
    }

    public ItemShopScene getItemShopScene() {
        return this.itemShopScene;
    }

    @Override
    public void startFreeze(float extraTime) {
        this.spawnController.startFreeze(extraTime);
    }

    public Scene getTutorialScene() {
        return this.tutorialScene;
    }

    /**
     * Hold input for callers other than scene touches. A press sends -1 to onJumpInput,
     * onManagedUpdate then feeds the hold time each frame, and a release sends -2 and tries a dive
     * toward heroTouchY, the hero Y saved at the last scene touch down. Both branches do nothing
     * while the hero is locked.
     */
    public void setPlayerHolding(boolean holding) {
        if (holding) {
            if (this.player.isLocked()) {
                return;
            }

            this.isSwipeTriggered = false;
            this.isHolding = true;
            this.holdTime = 0;

            // Unlike the scene touch, this sets neither canSwipe, touchStartY nor heroTouchY.
            this.wasRunning = this.player.isOnSurface();
            this.player.onJumpInput(-1f);
        } else {
            if (this.player.isLocked()) {
                return;
            }

            this.isSwipeTriggered = true; // Prevent further swipes
            this.isHolding = false;

            this.player.onJumpInput(-2f);

            this.player.tryDiveTo(this.heroTouchY);
        }
    }


    public boolean isInGame() {
        return this.isInGame;
    }

    public boolean isTutorialShown() {
        return this.showTutorial;
    }

    /**
     * Order matters: the session must exist before the parallax backgrounds read its speed,
     * worldLayer's children must exist before pools are given layers by index, and the HUD must
     * exist before the hero, session and statistics are pointed at it.
     */
    public void initGame() {
        GameStatistics.init((MainActivity) RGame.getGameContext());

        this.sessionManager = GameState.newInstance();

        // Hands this scene to the session as its speed listener.
        this.sessionManager.setSpeedHud(this);

        // Background & Parallax
        this.mainBackground = new ScrollingTiles(1, TextureCache.getRegion("bg_2.png"), RGame.vbo) {
            @Override
            protected void preDraw(GLState pGLState, Camera pCamera) {
                // Dithering is enabled before each draw of the background tiles.
                pGLState.enableDither();
                super.preDraw(pGLState, pCamera);
            }
        };
        // Scaled 2x about the top-left corner, so its position stays its top-left corner.
        this.mainBackground.setScaleCenter(0, 0);
        this.mainBackground.setScale(2f);

        this.attachChild(this.mainBackground);

        // Both parallax backgrounds start at the session's current speed; startGame and
        // updateGameplay set it again later.
        this.bgParallax = new AutoParallaxBackground(this.sessionManager.getCurrentSpeed());

        this.houseBackground = new UncoloredSprite(0f, (50f / ScreenScale.getScale()), TextureCache.getRegion("house_bg2.png"), RGame.vbo);
        this.houseBackground.setScaleCenter(0, 0);
        this.houseBackground.setScale(2f);

        // The house layer scrolls at factor -0.02, the wall at -0.5 and the ground at -1, so
        // nearer layers move faster.
        this.bgParallax.addLayer(new ParallaxBackground.ParallaxEntity(-0.02f, this.houseBackground));

        this.attachChild(this.bgParallax);

        // Attach order sets draw order: background, houses, sky, world, then explosions, the blood
        // overlay, the HUD and finally the fade rectangle on top.
        this.skyLayer = new Entity();
        this.attachChild(this.skyLayer);
        this.worldLayer = new Entity(); // mc, enemy, house
        this.attachChild(this.worldLayer);

        this.groundParallax = new AutoParallaxBackground(this.sessionManager.getCurrentSpeed());
        this.groundParallax.addLayer(new ParallaxBackground.ParallaxEntity(-0.5f,
                new UncoloredSprite(0f, RGame.CAMERA_HEIGHT - (275f / ScreenScale.getScale()),
                        TextureCache.getRegion("wall.png"), RGame.vbo)));

        this.groundParallax.addLayer(new ParallaxBackground.ParallaxEntity(-1f,
                new UncoloredSprite(0f, RGame.CAMERA_HEIGHT - 53f / ScreenScale.getScale(),
                        TextureCache.getRegion("ground.png"), RGame.vbo)));
        // The ground parallax is child 0 of worldLayer, so it moves with setOffset while the house
        // parallax does not.
        this.worldLayer.attachChild(this.groundParallax);

        // Adds the five layer entities at indices 1 to 5 that getChildEntity and the pools rely
        // on; later children draw over earlier ones, so layer 5 is above layer 1.
        for (int i = 0; i < 5; i++) {
            this.worldLayer.attachChild(new Entity());
        }

        StonePool.init(this.skyLayer);
        // Layer use: 1 score boards, 2 houses and bridges, 3 characters, effects and shadows, 4
        // arrows, 5 a second bridge layer.
        BridgePool.init(this.getChildEntity(2), this.getChildEntity(5));
        HousePool.init(this.getChildEntity(2));
        ScoreBoardPool.init(this.getChildEntity(1));
        ArrowPool.init(this.getChildEntity(4));

        KillTextPool.init(this, RGame.vbo);

        /* Batch mc&monster and their shadows in one batch */
        this.characterSprite = new ManagedSpriteGroup(TextureCache.getLibrary("mc.xml").get(0).getTexture(),
                1000, RGame.vbo);
        // The group batches up to 1000 sprites from the mc texture and sits in layer 3.
        this.getChildEntity(3).attachChild(this.characterSprite);

        // Enemies, effects, shadows and the hero share this pool, and with it the same batched
        // texture.
        SpritePool spritePool = new SpritePool(this.characterSprite, TextureRegionFactory.extractFromTexture(
                TextureCache.getLibrary("mc.xml").get(0).getTexture(),
                0, 0, 1, 1), RGame.vbo);

        EnemyPool.init(this.getChildEntity(3), spritePool);
        EffectPool.init(this.getChildEntity(3), spritePool);

        // The hero starts in the run animation at (150, 320), and its tutorial-pending flag
        // follows showTutorial.
        this.player = new Hero(spritePool, this.getChildEntity(3));
        this.player.setPack(SpriteCache.getSprite("gfx/game/mc.json"), TextureCache.getLibrary("mc.xml"));
        this.player.play("run");
        this.player.setPosition(150f, 320f);
        this.player.setTutorialPending(this.showTutorial);

        // Attached to layer 3 after the batched character group, so it draws above that group.
        this.getChildEntity(3).attachChild(this.player);

        // A separate batch for explosions, attached to the scene itself, so it does not scroll
        // with worldLayer.
        ManagedSpriteGroup temp = new ManagedSpriteGroup(TextureCache.getRegion("pts_0.png").getTexture(),
                1000, RGame.vbo);
        this.attachChild(temp);
        ExplosionPool.init(temp, RGame.vbo);

        this.bloodOverlay = new FadingSprite(0f, 0f, TextureCache.getRegion("blood.png"), RGame.vbo);
        // Scaled to the camera width; the position centers the unscaled sprite on the camera, and
        // standard alpha blending lets its alpha fade it.
        this.bloodOverlay.setScale(RGame.CAMERA_WIDTH / this.bloodOverlay.getWidth());
        this.bloodOverlay.setPosition(
                RGame.CAMERA_WIDTH * 0.5f - this.bloodOverlay.getWidth() * 0.5f,
                RGame.CAMERA_HEIGHT * 0.5f - this.bloodOverlay.getHeight() * 0.5f);
        this.bloodOverlay.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        this.bloodOverlay.attachTo(this);
        // Hidden and fully transparent until spawnRandomEffects calls fadeOut.
        this.bloodOverlay.setVisible(false);
        this.bloodOverlay.setAlpha(0f);

        BloodPool.init(this, RGame.vbo);

        // The HUD listens to statistics and the session, and the hero uses it as its skill bar.
        this.hudPanel = new GameHud(this, this.player);
        GameStatistics.getInstance().setListener(this.hudPanel);

        this.attachChild(this.hudPanel);

        this.sessionManager.setHud(this.hudPanel);

        ReviveCoinScene.createInstance();

        this.player.setSkillBar(this.hudPanel);
        this.player.setHudListener(this);
        this.player.setCameraHelper(this);

        ShadowPool.init(this.getChildEntity(3), spritePool);

        this.spawnController = new SpawnController();
        // Registered as an update handler, so spawning advances with the scene's update, on scaled
        // time while time scaling is on.
        this.registerUpdateHandler(this.spawnController);

        this.mainMenuScene = new MainMenuScene();
        this.mainMenuScene.buildButtons(this);

        this.optionsScene = new OptionsScene();
        this.optionsScene.build(this, this.mainMenuScene);

        this.pauseScene = new PauseScene();
        this.pauseScene.buildButtons(this);

        this.gameOverScene = new GameOverScene((MainActivity) RGame.getGameContext());
        this.gameOverScene.createLayout(this);

        this.reviewScene = new ReviewAndLikeScene();
        this.cutsceneScene = new CutsceneScene();
        this.cutsceneScene.build(this);

        this.itemShopScene = new ItemShopScene();
        this.itemShopScene.initScene(this);

        this.reviveView = new ReviveView(this);
        // The revive view reports to the hero.
        this.reviveView.setListener(this.player);

        this.countdownScene = new CountdownScene();
        this.countdownScene.showStartingIn(this);

        // Tutorial steps 5 and 10 spawn an actor (not enraged, then enraged) and step 7 a ground
        // object. goToStep also runs onStageSelected with the same number and hides the banner, so
        // step numbers and stage ids are the same values.
        this.tutorialScene = new TutorialScene(this.showTutorial) {
            @Override
            public void setStep(int step) {
                super.setStep(step);

                if (step == 5) {
                    GameScene.this.spawnController.spawnActor(0, 0f, 0f)
                            .setEnraged(false);
                } else if (step == 7) {
                    GameScene.this.spawnController.spawnGroundObject(1);
                } else if (step == 10) {
                    GameScene.this.spawnController
                            .spawnActor(0, 0f, 0f).setEnraged(true);
                }
            }

            @Override
            public void goToStep(int step) {
                super.goToStep(step);

                GameScene.this.onStageSelected(step);
                AdManager.hideBannerAd();
            }
        };
        TutorialScene.setInstance(this.tutorialScene);

        PromoteAdsScene.create();

        // Starts fully opaque black, so the screen stays covered until startGame fades it out.
        this.fadeRect = new Rectangle(0, 0, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT, RGame.vbo);
        this.fadeRect.setColor(0f, 0f, 0f);
        this.fadeRect.setAlpha(1f);
        this.attachChild(this.fadeRect);
    }

    /**
     * In the tutorial the pause scene is attached directly with modal update and touch, and
     * currentState is left unchanged.
     */
    public void openPauseScene() {
        if (this.showTutorial) {
            this.clearChildScene();
            this.player.resetIdleTimer();
            this.pauseScene.show(this);
            // Modal update and touch keep the game scene from updating and receiving touches
            // behind the pause scene.
            this.setChildScene(this.pauseScene, false, true, true);
            this.isTimeScaled = false;
        } else {
            // Outside the tutorial, a dead hero gets no pause scene.
            if (!this.getPlayer().isInState(Hero.STATE_DEAD)) {
                this.changeState(GameScene.STATE_PAUSE);
            }
        }
    }

    /**
     * Re-attaches the tutorial scene for the current stage. Stages 5, 7, 8 and 10 attach it with
     * modal update, which stops the game scene from updating; the others only overlay it. Stage 11
     * and anything above 12 attach nothing.
     */
    public void showSceneForStage() {
        if (this.showTutorial) {
            // Time scaling is turned back on even when the stage has no case below.
            this.isTimeScaled = true;
            this.clearChildScene();

            switch (this.stage) {
                case 1:
                    this.setChildScene(this.tutorialScene, false, false, false);
                    break;
                case 2:
                    this.setChildScene(this.tutorialScene, false, false, false);
                    break;
                case 3:
                    this.setChildScene(this.tutorialScene, false, false, false);
                    break;
                case 4:
                    this.setChildScene(this.tutorialScene, false, false, false);
                    break;
                case 5:
                    this.setChildScene(this.tutorialScene, false, true, false);
                    break;
                case 6:
                    this.setChildScene(this.tutorialScene, false, false, false);
                    break;
                case 7:
                    this.setChildScene(this.tutorialScene, false, true, false);
                    break;
                case 8:
                    this.setChildScene(this.tutorialScene, false, true, false);
                    break;
                case 9:
                    this.setChildScene(this.tutorialScene, false, false, false);
                    break;
                case 10:
                    this.setChildScene(this.tutorialScene, false, true, false);
                    break;
                case 12:
                    this.setChildScene(this.tutorialScene, false, false, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new shader program on each call and sets it only on the house background; pixels
     * becomes the blur step, measured against the camera width.
     */
    public void applyBlurShader(float pixels) {
        final BlurShaderProgram shader = new BlurShaderProgram(pixels);
        this.houseBackground.setShaderProgram(shader);
    }

    public void changeState(int state) {
        // Every transition first clears fading and time scaling. STATE_PLAYING is the only case here
        // that turns time scaling back on.
        GameScene.currentState = state;
        this.isFadingOut = false;
        this.isTimeScaled = false;

        switch (state) {
            case GameScene.STATE_PLAYING:
                this.clearChildScene();
                this.player.resetIdleTimer();
                SoundUtils.playMusicWithVolume(0, 0.5f);
                this.isTimeScaled = true;
                this.player.resetIdleIfActive();
                AdManager.hideBannerAd();
                break;
            case GameScene.STATE_MAIN_MENU:
                AdManager.hideBannerAd();
                this.clearChildScene();
                this.player.resetIdleTimer();
                this.mainMenuScene.showOnScene(this);
                break;
            case GameScene.STATE_OPTIONS:
                // Options open inside the main menu scene, which stays the game scene's child.
                this.mainMenuScene.resetChildScene();
                this.optionsScene.show(this.mainMenuScene);
                break;
            case GameScene.STATE_OVER:
                this.clearChildScene();
                this.player.resetIdleTimer();

                // The interstitial is requested only when the review scene does not show itself on
                // the game-over scene.
                if (!this.reviewScene.canShowOn(this.gameOverScene)) {
                    AdManager.getInstance().showInterstitial(true);
                }

                this.gameOverScene.show(this);
                break;
            case GameScene.STATE_RESTART:
                this.clearChildScene();
                this.player.resetIdleTimer();
                // Restart only resets the run and leaves no child scene; nothing here starts the
                // next run.
                this.resetGame();
                break;
            case GameScene.STATE_PAUSE:
                this.clearChildScene();
                this.player.resetIdleTimer();
                this.pauseScene.show(this);
                break;
            case GameScene.STATE_CUTSCENE:
                this.clearChildScene();
                this.player.resetIdleTimer();
                this.cutsceneScene.playCutscene();

                // The cutscene, item shop and countdown are attached with modal update and touch,
                // so the game scene is frozen and gets no touches beneath them.
                this.setChildScene(this.cutsceneScene, false, true, true);
                AdManager.hideBannerAd();
                break;
            case GameScene.STATE_ITEM_SHOP:
                this.clearChildScene();
                this.player.resetIdleTimer();

                this.itemShopScene.resetToPowerTab();
                this.setChildScene(this.itemShopScene, false, true, true);
                break;
            case GameScene.STATE_COUNTDOWN:
                this.clearChildScene();
                this.countdownScene.startCountdown();

                this.setChildScene(this.countdownScene, false, true, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        // Speed blending advances every frame on real time, whatever the state.
        if (GameState.getInstance() != null) {
            GameState.getInstance().updateSpeedBlend(pSecondsElapsed);
        }

        // Session logic, fading and hold charging run only while time scaling is on. changeState
        // clears it and only STATE_PLAYING and showSceneForStage turn it back on, so in every other
        // state the scene updates at real speed and the session does not advance.
        if (this.isTimeScaled) {
            // Slow down while fading out, speed up while fading in
            float scaledDt = pSecondsElapsed;
            if (this.isFadingOut) {
                // The multiplier is computed before the timer grows. With 0.1 s frames it goes 1,
                // 0.8, 0.6, then stays 0.4 once the timer passes 0.25 and stops.
                scaledDt *= 1 - (this.fadeOutTime * 2);
                if (this.fadeOutTime < 0.25) {
                    this.fadeOutTime += pSecondsElapsed;
                }
            } else if (this.isFadingIn) {
                // With 0.2 s frames the multiplier goes 1, 1.4, 1.8, then stays 2.2 once the timer
                // passes 0.5.
                scaledDt *= 1 + (this.fadeInTime * 2);
                if (this.fadeInTime < 0.5f) {
                    this.fadeInTime += pSecondsElapsed;
                }
            }

            // Once the hero's health reaches 0 the session stops, while entities keep updating at
            // the scaled rate.
            if (this.player.getHealth() > 0) {
                this.sessionManager.update(scaledDt);
            }

            super.onManagedUpdate(scaledDt);

            // Hold time uses real time, so the charging speed does not change during a fade.
            if (this.isHolding) {
                this.holdTime += pSecondsElapsed;
                this.player.onJumpInput(this.holdTime);
            }
        } else {
            super.onManagedUpdate(pSecondsElapsed);
        }

    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
        // Outside the tutorial, touches are not consumed while the hero is locked, dead or off the
        // ground, which a jump is not: isOnGround is false only in a headstart, skill 4 or a
        // skill-3 combo. In the tutorial they always get through to the touchEnabled check.
        if (((this.player.isLocked() || this.player.getHealth() <= 0) || !this.player.isOnGround()) && !this.showTutorial) {
            return false;
        }

        // When touchEnabled is false, the event is returned unconsumed.
        if (this.touchEnabled) {
            if (pSceneTouchEvent.isActionDown()) { // Tap start
                this.isSwipeTriggered = false;
                this.isHolding = true;
                this.holdTime = 0f;

                this.wasRunning = this.player.isOnSurface();
                // Decided once per press: outside the tutorial, a swipe is allowed only if no
                // attack or jump was active at the press.
                this.canSwipe = this.showTutorial || (!this.player.isAttackActive() && !this.player.isJumpActive());

                this.player.onJumpInput(-1f);

                this.touchStartY = pSceneTouchEvent.getY();
                // Saved as the reference for this press's swipe detection and dive or rise target.
                this.heroTouchY = this.player.getY();

                if (this.showTutorial) {
                    final int currentStageId = this.stage;

                    // Tutorial stage 1 advances to step 2 on any tap, stage 3 advances once the
                    // hero is rolling at a tap, and stage 10 jumps to step 12.
                    if (currentStageId == 1) {
                        this.tutorialScene.goToStep(2);
                    } else if (currentStageId == 3) {
                        if (this.isWaitingUnlock) {
                            if (this.player.isRolling()) {
                                this.isWaitingUnlock = false;
                                this.tutorialScene.advanceAfterDelay();
                            }
                        }
                    } else if (currentStageId == 10) {
                        this.tutorialScene.goToStep(12);
                    }
                }


            } else if ((pSceneTouchEvent.isActionCancel()
                    || pSceneTouchEvent.isActionOutside()
                    || pSceneTouchEvent.isActionUp()) && !this.isSwipeTriggered) { // Tap end
                // Ends the hold with the same -2 release value that setPlayerHolding sends;
                // skipped when a swipe has already ended the hold.
                this.isHolding = false;
                this.player.onJumpInput(-2f);
                this.wasRunning = false;

            } else if (pSceneTouchEvent.isActionMove() && (this.canSwipe
                    && !this.player.isAttacking())) { // Swipe

                // A positive deltaY is handled as a swipe down. Example: a press at 300 moved to
                // 325 gives 25, past the 20 threshold, so a swipe down; moved to 290 it gives -10,
                // so nothing happens.
                final float deltaY = pSceneTouchEvent.getY() - this.touchStartY;
                if (deltaY > 20) { // Swipe down
                    if (this.isSwipeTriggered) {
                        return true;
                    }

                    this.isSwipeTriggered = true;
                    this.isHolding = false;
                    this.player.onJumpInput(-2f);

                    // Only a hero that was off a surface at the press tries a dive; for a running
                    // hero, a swipe down just ends the hold.
                    if (!this.wasRunning) {
                        this.player.tryDiveTo(this.heroTouchY);
                        this.wasRunning = false;

                        // In tutorial step 8, a dive attempt moves the tutorial to step 9.
                        if (this.tutorialScene.isRunning() && this.tutorialScene.getStep() == 8) {
                            this.tutorialScene.goToStep(9);
                        }
                    }


                } else if (deltaY < -20) { // Swipe up
                    if (this.isSwipeTriggered) {
                        return true;
                    }

                    // A swipe up counts as handled only when tryRiseTo returns true; otherwise
                    // later moves in the same press can try again.
                    this.isSwipeTriggered = this.player.tryRiseTo(this.heroTouchY);
                    if (this.isSwipeTriggered) {
                        this.isHolding = false;

                        // In step 7, while the tutorial sprite is visible, a rise disables touch
                        // and gives the tutorial scene modal touch while it advances.
                        if (this.showTutorial && this.tutorialScene.getStep() == 7
                                && this.tutorialScene.getTutorialSprite().isVisible()) {
                            this.touchEnabled = false;
                            this.tutorialScene.hideAndAdvance();
                            this.setChildScene(this.tutorialScene, false, false, true);
                        }
                    }
                }
            }

            // Every event is consumed while touch is enabled, even one that matched no branch.
            return true;
        }

        return false;
    }

    @Override
    public void onResumeGame() {
        // STATE_PLAYING is written directly, so the child-scene and time-scaling work in
        // changeState does not run here.
        GameScene.currentState = GameScene.STATE_PLAYING;
        this.hudPanel.setSkillsEnabled(false, 0, 3, 2, 1);

        // Skill buttons are disabled again, and spawning is set to state 3 with a 2 s freeze.
        this.spawnController.setState(3);
        this.spawnController.startFreeze(2f);
        // Clearing the scene's modifiers also cancels a pending game-over chain started by
        // onDeath, so a revive is not followed by STATE_OVER.
        this.clearEntityModifiers();

        this.player.clearEntityModifiers();
        this.isFadingOut = false;
        this.player.applyCharacter(this.sessionManager.getHeroData());

        // Reapplies the current speed to every live pooled actor, since onDeath stopped
        // them.
        this.updateGameplay(this.sessionManager.getCurrentSpeed());

        // The hero restarts running at Hero.startX with zero velocity and free skill 3 started,
        // and the HUD gauge is set full.
        this.player.startRun();
        this.player.startFreeSkill3();
        this.player.setVelocity(0f, 0f);

        this.player.setX(Hero.startX);
        this.hudPanel.setGaugeFraction(1.0f);
    }

    /**
     * For STATE_MAIN_MENU the item shop opens inside the main menu scene. currentState is set before
     * attaching so the banner rule applies.
     */
    public void openSceneWithLevel(int state, int tab) {
        if (state == GameScene.STATE_MAIN_MENU) {
            this.isFadingOut = false;
            this.isTimeScaled = false;
            GameScene.currentState = GameScene.STATE_ITEM_SHOP;

            this.clearChildScene();
            this.player.resetIdleTimer();

            this.mainMenuScene.resetChildScene();
            // The main menu is attached with modal draw and the item shop becomes its own child,
            // so the game scene is not drawn behind them.
            this.setChildScene(this.mainMenuScene, true, true, true);

            this.itemShopScene.openTab(tab);
            this.mainMenuScene.setChildScene(this.itemShopScene, false, true, true);
        } else {
            this.clearChildScene();
            GameScene.currentState = GameScene.STATE_ITEM_SHOP;
            this.isFadingOut = false;
            this.isTimeScaled = false;
            this.player.resetIdleTimer();

            this.itemShopScene.openTab(tab);
            this.setChildScene(this.itemShopScene, false, true, true);
        }
    }

    public void setFadeInNow(boolean fadeInNow) {
        // Always restarts the fade-in timer, unlike setFadeIn.
        this.isFadingIn = fadeInNow;
        this.fadeInTime = 0;
    }

    public void setCurrentState(int currentState) {
        // Writes only the static state; the child scene, fading and time scaling are unchanged.
        GameScene.currentState = currentState;
    }

    /**
     * Fades the black rectangle away, applies the hero data and upgrades, resets scrolling, gives
     * enemies the hero, loads friend scores, then opens the cutscene on the first play or
     * STATE_PLAYING otherwise.
     */
    public void startGame() {
        this.fadeRect.setVisible(true);
        this.fadeRect.setIgnoreUpdate(false);
        this.fadeRect.setAlpha(1f);

        // Alpha goes from 1 to 0 over 0.5 s; after that the rectangle is hidden and skipped in
        // updates.
        this.fadeRect.registerEntityModifier(new AlphaModifier(0.5f, 1f, 0f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
                GameScene.this.fadeRect.setVisible(false);
                GameScene.this.fadeRect.setIgnoreUpdate(true);
            }
        }));

        this.isInGame = true;

        // The session stays disabled here; onBecomeActive or the tutorial's end enables it.
        GameState.getInstance().setEnabled(false);
        this.touchEnabled = true;
        this.hudPanel.setPauseVisible(true);

        this.player.setPack(SpriteCache.getSprite("gfx/game/mc.json"), TextureCache.getLibrary("mc.xml"));

        final HeroData data = this.sessionManager.getHeroData();
        this.player.applyCharacter(data);

        this.player.clearDamageReduction();

        this.hudPanel.reset();

        // The three upgrades from the hero data go to the HUD's skill slots 1 to 3.
        final ShadowCloneUpgrade skillUpgrade = data.getShadowCloneUpgrade();
        final OmnislashUpgrade itemUpgrade = data.getOmnislashUpgrade();
        final BladeFuryUpgrade weaponUpgrade = data.getBladeFuryUpgrade();
        this.hudPanel.setSkill1Upgrade(skillUpgrade);
        this.hudPanel.setSkill2Upgrade(itemUpgrade);
        this.hudPanel.setSkill3Upgrade(weaponUpgrade);

        this.player.setZIndexBatched(1000, true);

        // Main Background
        this.mainBackground.setPosition(0, 0);
        this.mainBackground.reset();
        // Same -0.0005 factor as updateGameplay; for example, speed 400 gives -0.2.
        this.mainBackground.setSpeed(-this.sessionManager.getCurrentSpeed() * 0.0005f);

        // Reset Parallax Layers
        this.bgParallax.setSpeed(this.sessionManager.getCurrentSpeed());
        this.groundParallax.setSpeed(this.sessionManager.getCurrentSpeed());

        // Enemies receive the hero before resetPositions returns every scroll layer to offset 0.
        EnemyPool.getInstance().setHero(this.player);
        this.resetPositions();

        this.player.playEntrance();

        GameStatistics.getInstance().onGamePlayed();

        GSActivity activity = (MainActivity) RGame.getGameContext();
        String currentPlayerId = "";

        // If reading the player id throws, the exception is swallowed and the initial id is kept,
        // so the scores still load.
        try {
            currentPlayerId = activity.getCurrentPlayer().getPlayerId();
        } catch (final Exception e) {

        }

        // Friend scores come from the activity and become score boards, with the current player's
        // id passed along.
        ScoreBoardPool.getInstance().setScores(activity.getScores(), currentPlayerId);

        // isFirstPlay comes from the saved flag, so only the first play of an install shows the cutscene.
        if (this.isFirstPlay) {
            this.isFirstPlay = false;
            // Saved immediately with the new false value.
            SaveData.getInstance().putBoolean("NINJAI_IS_FIST_PLAY", this.isFirstPlay, true);

            // The cutscene path skips the daily quest refresh that runs before STATE_PLAYING.
            this.changeState(GameScene.STATE_CUTSCENE);
        } else {
            GameStatistics.getInstance().getDailyQuest().refreshState();
            this.changeState(GameScene.STATE_PLAYING);
        }
    }

    /**
     * A banner is shown for every child scene except while the state is STATE_MAIN_MENU or STATE_UNSET,
     * or when the child is the tutorial scene. Callers set currentState before calling this, so
     * that order decides whether the banner appears.
     */
    @Override
    public void setChildScene(Scene pChildScene, boolean pModalDraw, boolean pModalUpdate, boolean pModalTouch) {
        super.setChildScene(pChildScene, pModalDraw, pModalUpdate, pModalTouch);

        if (GameScene.currentState == GameScene.STATE_MAIN_MENU || GameScene.currentState == GameScene.STATE_UNSET
                || pChildScene == this.tutorialScene) {
            return;
        }

        AdManager.showBanner(4);
    }

    public void startFadeOut() {
        this.isFadingOut = true;
        this.fadeOutTime = 0;
    }

    /**
     * Same as startFadeOut, but it can also stop the fade.
     */
    public void setFadingOut(boolean fadingOut) {
        this.isFadingOut = fadingOut;
        this.fadeOutTime = 0;
    }

    /**
     * Flashes the HUD head, fades the blood overlay, and scatters between 3 and 6 splats, both
     * ends included, near the screen edges.
     */
    @Override
    public void spawnRandomEffects() {
        this.hudPanel.flashHead();
        this.bloodOverlay.fadeOut();

        final int count = MathUtils.random(3, 6);

        for (int i = 0; i < count; i++) {
            final float posX;
            final float posY;

            // Half the splats land in a top or bottom band that spans the width minus 100 on each
            // side; the rest land in a left or right band that spans the height minus 30. Example
            // for width 800 at scale 1: a top splat has X from 100 to 700 and Y from 30 to 100.
            if (MathUtils.randomBoolean()) {
                posX = MathUtils.random(100f / ScreenScale.getScale(),
                        RGame.CAMERA_WIDTH - 100f / ScreenScale.getScale());

                if (MathUtils.randomBoolean()) {
                    posY = MathUtils.random(30f / ScreenScale.getScale(),
                            100f / ScreenScale.getScale());
                } else {
                    posY = MathUtils.random(RGame.CAMERA_HEIGHT - 100f / ScreenScale.getScale(),
                            RGame.CAMERA_HEIGHT - 30f / ScreenScale.getScale());
                }
            } else {
                posY = MathUtils.random(30f / ScreenScale.getScale(),
                        RGame.CAMERA_HEIGHT - 30f / ScreenScale.getScale());

                if (MathUtils.randomBoolean()) {
                    posX = MathUtils.random(30f / ScreenScale.getScale(),
                            100f / ScreenScale.getScale());
                } else {
                    posX = MathUtils.random(RGame.CAMERA_WIDTH - 100f / ScreenScale.getScale(),
                            RGame.CAMERA_WIDTH - 30f / ScreenScale.getScale());
                }
            }
            BloodPool.getInstance().obtain(posX, posY);
        }
    }

    /**
     * Same layout as setOffset(0). After this, a later setOffset(0) returns early
     * because the world Y already matches.
     */
    public void resetPositions() {
        this.worldLayer.setY(0f);

        this.mainBackground.setY(baseBgY + 0f);
        this.houseBackground.setY(baseHouseY + 0f);
        this.skyLayer.setY(0f);
    }

    /**
     * Horizontal blur: nine samples at offsets from -4 to 4 times blurSize along X, with symmetric
     * weights that peak at the center. blurSize is the radius formatted into the shader, divided
     * by CAMERA_WIDTH - 1.
     */
    public static class BlurShaderProgram extends ShaderProgram {

        public static final String FRAGMENT_SHADER_SOURCE =
                "precision lowp float;\n"
                        + "uniform sampler2D u_texture_0;\n"
                        + "varying mediump vec2 v_textureCoordinates;\n"
                        + "const float blurSize = %s/" + (RGame.CAMERA_WIDTH - 1.0f) + ";\t\n"
                        + "void main()\t\n"
                        + "{\t\t\t\t\n"
                        + "\tvec4 sum = vec4(0.0);\t\n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - 4.0*blurSize, v_textureCoordinates.y)) * 0.05; \n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - 3.0*blurSize, v_textureCoordinates.y)) * 0.09; \n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - 2.0*blurSize, v_textureCoordinates.y)) * 0.12; \n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x - blurSize, v_textureCoordinates.y)) * 0.15; \n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x, v_textureCoordinates.y)) * 0.16; \n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + blurSize, v_textureCoordinates.y)) * 0.15; \n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + 2.0*blurSize, v_textureCoordinates.y)) * 0.12;\t\n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + 3.0*blurSize, v_textureCoordinates.y)) * 0.09;\t\n"
                        + "\tsum += texture2D(u_texture_0, vec2(v_textureCoordinates.x + 4.0*blurSize, v_textureCoordinates.y)) * 0.05;\t\n"
                        + "\tgl_FragColor = sum;\t\n" + "}\t\t\t\t\t\t\n";

        /**
         * Static, so every instance shares them; each link overwrites them with that program's
         * locations, and bind uses whatever was stored last.
         */
        public static int mvpMatrixLocation = -1;
        public static int textureLocation = -1;

        /**
         * Private, so instances come only from code inside GameScene, namely applyBlurShader.
         */
        private BlurShaderProgram(final float blurRadius) {
            super("uniform mat4 u_modelViewProjectionMatrix;\n"
                    + "attribute vec4 a_position;\n"
                    + "attribute vec2 a_textureCoordinates;\n"
                    + "varying vec2 v_textureCoordinates;\n"
                    + "void main() {\n"
                    + "\tv_textureCoordinates = a_textureCoordinates;\n"
                    + "\tgl_Position = u_modelViewProjectionMatrix * a_position;\n" + "}", String.format(
                    BlurShaderProgram.FRAGMENT_SHADER_SOURCE, blurRadius));
        }

        @Override
        public void bind(final GLState pGLState,
                         final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
            // Attribute array 1 is disabled for the draw and re-enabled in unbind, so bind and
            // unbind must stay paired.
            GLES20.glDisableVertexAttribArray(1);
            super.bind(pGLState, pVertexBufferObjectAttributes);
            GLES20.glUniformMatrix4fv(BlurShaderProgram.mvpMatrixLocation, 1, false,
                    pGLState.getModelViewProjectionGLMatrix(), 0);
            // The sampler reads texture unit 0.
            GLES20.glUniform1i(BlurShaderProgram.textureLocation, 0);

        }

        @Override
        protected void link(final GLState pGLState) throws ShaderProgramLinkException {
            // Attribute locations take effect only when bound before linking: position at 0 and
            // texture coordinates at 3.
            GLES20.glBindAttribLocation(this.mProgramID, 0, "a_position");
            GLES20.glBindAttribLocation(this.mProgramID, 3, "a_textureCoordinates");

            super.link(pGLState);

            BlurShaderProgram.mvpMatrixLocation = this
                    .getUniformLocation("u_modelViewProjectionMatrix");
            BlurShaderProgram.textureLocation = this.getUniformLocation("u_texture_0");
        }

        @Override
        public void unbind(final GLState pGLState) throws ShaderProgramException {
            GLES20.glEnableVertexAttribArray(1);
            super.unbind(pGLState);
        }
    }

    /**
     * Clears the child scene, disables the session and touch, and stores the stage; then each case
     * sets touch, HUD and skills and chooses how the tutorial scene is attached. Any stage above
     * 12 ends the tutorial instead.
     */
    public void onStageSelected(int pStageId) {
        this.isInGame = false;

        GameState.getInstance().setEnabled(false);
        this.touchEnabled = false;
        this.hudPanel.setEnabled(true);

        this.stage = pStageId;

        this.clearChildScene();

        final Entity knifeButton = this.hudPanel.getKnifeButton();
        knifeButton.setVisible(true);

        // Ending the tutorial turns the session and touch on, resets the spawner, refreshes the
        // revive view and saves showTutorial as false, so later launches skip it.
        if (this.stage > 12) {
            GameState.getInstance().setEnabled(true);
            this.clearChildScene();

            this.showTutorial = false;
            this.touchEnabled = true;
            this.hudPanel.setPauseVisible(true);
            this.hudPanel.setEnabled(true);
            this.spawnController.reset();
            this.reviveView.refresh();
            this.isInGame = true;

            SaveData.getInstance().putBoolean("NINJAI_SHOW_TUTORIAL", this.showTutorial, true);

            // Marks the tutorial as done on the session.
            GameState.getInstance().setTutorialDone(!this.showTutorial);
            return;
        }

        this.hudPanel.setPauseVisible(false);

        switch (pStageId) {
            // Touch stays off for stages 4, 5, 6, 9 and 11, so taps then go unconsumed; stages 5,
            // 7, 8 and 10 attach the tutorial with modal update, as showSceneForStage does.
            case 1:
                this.touchEnabled = true;
                this.hudPanel.setEnabled(false);
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.setChildScene(this.tutorialScene, false, false, false);
                break;
            case 2:
                this.touchEnabled = true;
                this.hudPanel.setEnabled(false);
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.setChildScene(this.tutorialScene, false, false, false);
                // falls through
            case 3:
                this.isWaitingUnlock = true;
                this.touchEnabled = true;
                this.hudPanel.setEnabled(false);
                this.hudPanel.setSkillsEnabled(false, 0, 3, 2, 1);
                this.setChildScene(this.tutorialScene, false, false, false);
                break;
            case 4:
                this.touchEnabled = false;
                this.hudPanel.setEnabled(false);
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.setChildScene(this.tutorialScene, false, false, false);
                break;
            case 5:
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                // Among the stages with a case, 5 is the only one that hides the knife button and
                // leaves the HUD enabled.
                knifeButton.setVisible(false);
                this.setChildScene(this.tutorialScene, false, true, false);
                break;
            case 6:
                this.hudPanel.setEnabled(false);
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.setChildScene(this.tutorialScene, false, false, false);
                break;
            case 7:
                this.touchEnabled = true;
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.hudPanel.setEnabled(false);
                this.setChildScene(this.tutorialScene, false, true, false);
                break;
            case 8:
                this.touchEnabled = true;
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.hudPanel.setEnabled(false);
                this.setChildScene(this.tutorialScene, false, true, false);
                break;
            case 9:
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.hudPanel.setEnabled(false);
                this.setChildScene(this.tutorialScene, false, false, false);
                break;
            case 10:
                this.touchEnabled = true;
                this.hudPanel.setSkillsEnabled(false, 3, 2, 1);
                this.hudPanel.setEnabled(false);
                this.setChildScene(this.tutorialScene, false, true, false);
                break;
            case 12:
                this.touchEnabled = true;
                // Like stage 3, stage 12 also disables skill 0.
                this.hudPanel.setSkillsEnabled(false, 0, 3, 2, 1);
                this.hudPanel.setEnabled(false);
                this.setChildScene(this.tutorialScene, false, false, false);
                break;
            default:
                break;
        }
    }
}
