/*
 * Builds and runs the in-run overlay. The skill and knife buttons pass taps to the PlayerListener.
 * The game calls the SkillBar and StatisticsListener methods to push hp, score, coin, combo, kill
 * text, quest and ink-skill updates into it. Most of those calls only set state; onManagedUpdate
 * then advances the kill-text spacing, the ink countdown overlay, the hp gauge tween and the head
 * flash each frame on GameState's delta time. Quest banners live on a separate camera HUD created
 * in the constructor, which pulls the next queued banner every frame. reset returns the counters,
 * buttons, gauge, ink, head and queues to their starting state.
 */
package com.zensarel.game.roa.gui;

import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.roa.data.upgrade.BladeFuryUpgrade;
import com.zensarel.game.roa.data.upgrade.OmnislashUpgrade;
import com.zensarel.game.roa.data.upgrade.ShadowCloneUpgrade;
import com.zensarel.game.roa.effect.HitEffect;
import com.zensarel.game.roa.pool.KillTextPool;
import com.zensarel.game.roa.pool.ScoreBoardPool;
import com.zensarel.game.roa.quest.DailyQuest;
import com.zensarel.game.roa.scene.SceneListener;
import com.zensarel.game.roa.scene.TutorialScene;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.sprite.TweenSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import hud.PlayerListener;
import hud.SkillBar;
import game.core.GameState;
import display.ScreenScale;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

/**
 * HUD layer for one run: skill buttons, knife toggle, pause, hp and power bars, head portrait,
 * coin, score and combo counters, and the ink countdown. It advances on the game's delta time, so
 * every timer here pauses or slows with the game.
 */
public class GameHud extends Entity implements SkillBar, GameStatistics.StatisticsListener
{
    /**
     * Seconds until the last queued kill text appears. showKillText uses it to space texts 0.3 s
     * apart, and onManagedUpdate counts it down to 0.
     */
    private float pendingDelay;

    /**
     * Kept from the last setSkillNUpgrade call; each button's duration is copied from the upgrade
     * at that moment.
     */
    private ShadowCloneUpgrade skill1Upgrade;
    private OmnislashUpgrade skill2Upgrade;
    private BladeFuryUpgrade skill3Upgrade;

    private TweenSprite hpBar;
    /**
     * Width of hp.png at full hp, read before any resize. Every gauge fraction is multiplied by
     * it.
     */
    private float hpBarFullWidth;

    /**
     * gaugeValue and gaugeTarget are fractions of the full bar as passed to startGauge, not
     * clamped. gaugeStep is the signed change per second, and gaugeAnimating tells onManagedUpdate
     * to keep moving the bar.
     */
    private float gaugeValue;
    private float gaugeTarget;
    private float gaugeStep;
    private boolean gaugeAnimating;

    /**
     * Becomes true only at the end of the constructor. While false, setCharging is
     * ignored.
     */
    private boolean ready;

    /**
     * Portrait position saved by flashHead and put back when the flash ends. headFlashElapsed
     * counts up to headFlashDuration in game seconds.
     */
    private float headX;
    private float headY;
    private boolean headFlashActive;
    private float headFlashDuration;
    private float headFlashHold;
    private float headFlashElapsed;

    private QuestBanner questBanner;

    private PlayerListener controller;

    private SelectableSprite pauseButton;

    private Text scoreText;
    private Text comboText;
    private Text coinText;

    private HitEffect coinEffect;

    /**
     * Ink countdown state: inkElapsed runs from 0 to inkDuration, and the dark overlay on inkIcon
     * grows by inkHeightPerSecond until it covers the icon.
     */
    private boolean inkActive;
    private Sprite inkSprite;
    private Rectangle inkOverlay;
    private RegionSprite inkIcon;
    private float inkDuration;
    private float inkElapsed;
    private float inkHeightPerSecond;

    private PulseButton skill1Button;
    private PulseButton skill2Button;
    private PulseButton skill3Button;
    private TiledSprite headSprite;
    private ToggleButton knifeButton;
    private UncoloredSprite powerBar;

    /**
     * Skill buttons sit at fixed offsets from the bottom-right corner. Every offset is in
     * reference pixels divided by ScreenScale.getScale().
     */
    public GameHud(SceneListener scene, PlayerListener controller)
    {
        super();

        this.controller = controller;

        skill1Button = new PulseButton(TextureCache.getRegion("skill_mask.png"), TextureCache.createTiledRegion("i_skill1.png", TextureCache.getRegion("i_skill1.png"), TextureCache.getRegion("circle.png")), TextureCache.getRegion("circle2.png"), RGame.vbo);
        // At scale 1 this puts the button's top-left corner 100 px left of the right edge and 240
        // px above the bottom edge. skill2 and skill3 follow at (210, 210) and (240, 100), around
        // the knife button at (150, 150).
        skill1Button.setPosition(RGame.CAMERA_WIDTH - 100 / ScreenScale.getScale(), RGame.CAMERA_HEIGHT - 240 / ScreenScale.getScale());
        skill1Button.registerTouch(scene);
        skill1Button.setListener(new PulseButton.PulseClickListener()
        {
            @Override
            public void onClick(PulseButton button)
            {
                // Switch the portrait to tile 2 (head_angry.png) before the cast. flashHead or
                // clear later sets it back to tile 0.
                headSprite.setCurrentTileIndex(2);

                controller.useSkill1();
            }
        });
        attachChild(skill1Button);

        skill2Button = new PulseButton(TextureCache.getRegion("skill_mask.png"), TextureCache.createTiledRegion("i_skill2.png", TextureCache.getRegion("i_skill2.png"), TextureCache.getRegion("circle.png")), TextureCache.getRegion("circle2.png"), RGame.vbo);
        skill2Button.setPosition(RGame.CAMERA_WIDTH - 210 / ScreenScale.getScale(), RGame.CAMERA_HEIGHT - 210 / ScreenScale.getScale());
        skill2Button.registerTouch(scene);
        skill2Button.setListener(new PulseButton.PulseClickListener()
        {
            @Override
            public void onClick(PulseButton button)
            {
                headSprite.setCurrentTileIndex(2);

                // This button is wired to useSkill3, and skill3Button below is wired to useSkill4.
                controller.useSkill3();
            }
        });
        attachChild(skill2Button);

        skill3Button = new PulseButton(TextureCache.getRegion("skill_mask.png"), TextureCache.createTiledRegion("i_skill3.png", TextureCache.getRegion("i_skill3.png"), TextureCache.getRegion("circle.png")), TextureCache.getRegion("circle2.png"), RGame.vbo);
        skill3Button.setPosition(RGame.CAMERA_WIDTH - 240 / ScreenScale.getScale(), RGame.CAMERA_HEIGHT - 100 / ScreenScale.getScale());
        skill3Button.registerTouch(scene);
        skill3Button.setListener(new PulseButton.PulseClickListener()
        {
            @Override
            public void onClick(PulseButton button)
            {
                headSprite.setCurrentTileIndex(2);

                controller.useSkill4();
            }
        });
        attachChild(skill3Button);

        knifeButton = new ToggleButton(
                TextureCache.getRegion("skill_mask.png"),
                TextureCache.createTiledRegion("b_knife.png",
                        TextureCache.getRegion("b_knife.png"),
                        TextureCache.getRegion("b_knife_delay.png")),
                RGame.vbo);
        knifeButton.setPosition(RGame.CAMERA_WIDTH - 150 / ScreenScale.getScale(), RGame.CAMERA_HEIGHT - 150 / ScreenScale.getScale());
        attachChild(knifeButton);
        knifeButton.registerTouch(scene);

        knifeButton.setListener(new ToggleButton.ToggleListener()
        {
            @Override
            public void onToggle()
            {
                // Toggling while the tutorial is on step 5 moves it to step 6 before the attack.
                // Other steps, and a tutorial that is not running, are left alone.
                TutorialScene tutorialScene = TutorialScene.getInstance();
                if (tutorialScene.isRunning())
                {
                    if (tutorialScene.getStep() == 5)
                    {
                        tutorialScene.goToStep(6);
                    }
                }

                controller.attack();
            }
        });

        pauseButton = new SelectableSprite(0, 5f, TextureCache.getRegion("b_pause.png"), RGame.vbo);
        // Right-aligned 5 px from the right edge using the sprite's own width, and 10 px from the
        // top.
        pauseButton.setPosition(RGame.CAMERA_WIDTH - pauseButton.getWidth() - 5f / ScreenScale.getScale(), 10 / ScreenScale.getScale());
        pauseButton.setListener(new SelectableSprite.SelectableClickListener()
        {
            @Override
            public void onClick(SelectableSprite button)
            {
                scene.openPauseScene();
            }
        });
        scene.registerTouchArea(pauseButton);
        attachChild(pauseButton);

        float xPowerBar = 15 / ScreenScale.getScale();
        float yPowerBar = 13 / ScreenScale.getScale();
        UncoloredSprite spritePowerBg = new UncoloredSprite(xPowerBar, yPowerBar, TextureCache.getRegion("power2.png"), RGame.vbo);
        attachChild(spritePowerBg);

        // Drawn at the same position after its background, so it covers power2.png.
        powerBar = new UncoloredSprite(xPowerBar, yPowerBar, TextureCache.getRegion("power.png"), RGame.vbo);
        attachChild(powerBar);

        float xHp = 12 / ScreenScale.getScale();
        float yHp = 10 / ScreenScale.getScale();
        UncoloredSprite hpBg = new UncoloredSprite(xHp, yHp, TextureCache.getRegion("hp2.png"), RGame.vbo);
        attachChild(hpBg);

        // Dark gray copy of hp.png placed under hpBar inside hpBg. It shows wherever the bar's
        // width has shrunk.
        Sprite black = new Sprite(115 / ScreenScale.getScale(), 37 / ScreenScale.getScale(), TextureCache.getRegion("hp.png"), RGame.vbo);
        black.setColor(61 / 255f, 61 / 255f, 61 / 255f);
        hpBg.attachChild(black);

        hpBar = new TweenSprite(115 / ScreenScale.getScale(), 37 / ScreenScale.getScale(), TextureCache.getRegion("hp.png"), RGame.vbo);
        hpBar.setMode(1);
        hpBarFullWidth = hpBar.getWidth();
        hpBg.attachChild(hpBar);

        // Tiles: 0 is head.png (normal), 1 is outch.png (set by flashHead), 2 is head_angry.png
        // (set by the skill buttons).
        headSprite = new TiledSprite(
                31 / ScreenScale.getScale(),
                24 / ScreenScale.getScale(),
                TextureCache.createTiledRegion("head",
                        TextureCache.getRegion("head.png"),
                        TextureCache.getRegion("outch.png"),
                        TextureCache.getRegion("head_angry.png")),
                RGame.vbo);
        attachChild(headSprite);

        // Coin
        UncoloredSprite spriteCoin = new UncoloredSprite(15 / ScreenScale.getScale(), 135 / ScreenScale.getScale(), TextureCache.getRegion("coin2.png"), RGame.vbo);
        attachChild(spriteCoin);

        // Room for 6 characters. The x sits 5 px right of the coin icon.
        coinText = new Text(spriteCoin.getX() + spriteCoin.getWidth() + 5 / ScreenScale.getScale(), 0, FontCache.getFont("number38.fnt"), "0", 6, RGame.vbo);
        // Centres the text vertically on the icon and raises it 5 px. This needs coinText's
        // height, so the Text is first built with y = 0.
        coinText.setY(spriteCoin.getY() + spriteCoin.getHeight() / 2 - coinText.getHeight() / 2 - 5 / ScreenScale.getScale());

        attachChild(coinText);
        coinText.setColor(198 / 255f, 177 / 255f, 33 / 255f);
        coinText.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // The overrides pass alpha and visibility on to inkIcon and inkOverlay, so fading or
        // hiding inkSprite fades or hides all three. The overlay's alpha stays 0.4 lower: sprite
        // alpha 1 gives overlay 0.6, and anything at or below 0.4 gives 0. Both fields are
        // dereferenced, so neither method may be called on inkSprite before they are assigned
        // below.
        inkSprite = new Sprite(11 / ScreenScale.getScale(), 512 / ScreenScale.getScale(), TextureCache.getRegion("ink.png"), RGame.vbo)
        {
            @Override
            public void setAlpha(float pAlpha)
            {
                inkIcon.setAlpha(pAlpha);
                float overlayAlpha = pAlpha - 0.4f;
                inkOverlay.setAlpha(overlayAlpha > 0 ? overlayAlpha : 0);

                super.setAlpha(pAlpha);
            }

            @Override
            public void setVisible(boolean pVisible)
            {
                inkIcon.setVisible(pVisible);
                inkOverlay.setVisible(pVisible);

                super.setVisible(pVisible);
            }
        };
        attachChild(inkSprite);

        inkIcon = new RegionSprite(0, 0, 84 / ScreenScale.getScale(), 84 / ScreenScale.getScale(), TextureCache.getRegion("skill1.png"), RGame.vbo);
        inkIcon.setPosition(24 / ScreenScale.getScale(), 530 / ScreenScale.getScale());
        attachChild(inkIcon);
        // Black square with the same size and position as inkIcon. onManagedUpdate grows it upward
        // to show elapsed time.
        inkOverlay = new Rectangle(0, 0, 84 / ScreenScale.getScale(), 84 / ScreenScale.getScale(), RGame.vbo);
        inkOverlay.setPosition(24 / ScreenScale.getScale(), 530 / ScreenScale.getScale());
        attachChild(inkOverlay);
        inkOverlay.setColor(0, 0, 0);
        inkOverlay.setAlpha(0.6f);

        questBanner = new QuestBanner(FontCache.getFont("an32.fnt"));
        // Separate HUD installed as the camera's HUD, carrying the quest banner. Its update runs
        // on the engine's elapsed time rather than GameState's delta, and it starts the next
        // queued banner once the current one has gone.
        HUD hudQuest = new HUD()
        {
            @Override
            protected void onManagedUpdate(float pSecondsElapsed)
            {
                super.onManagedUpdate(pSecondsElapsed);

                questBanner.showNextPending();
            }
        };
        RGame.getGameContext().getCamera().setHUD(hudQuest);
        hudQuest.attachChild(questBanner.getView());

        // Shown near the top right by playCoinEffect and hidden by reset.
        coinEffect = new HitEffect();
        attachChild(coinEffect);

        inkActive = false;
        // Hidden until setSkill starts a countdown. By this point inkIcon and inkOverlay exist, so
        // the override can pass the call on.
        inkSprite.setVisible(false);

        // Score text has room for 10 digits. showScore and reset right-align it at x = 270.
        scoreText = new Text(160 / ScreenScale.getScale(), 65 / ScreenScale.getScale(), FontCache.getFont("number42.fnt"), "0", 10, RGame.vbo);
        attachChild(scoreText);

        // Room for 3 characters, for example "x12".
        comboText = new Text(295 / ScreenScale.getScale(), 65 / ScreenScale.getScale(), FontCache.getFont("number42.fnt"), "0", 3, RGame.vbo);
        attachChild(comboText);

        ready = true;
    }

    /**
     * Shows the quest set's multiplier, plus 5 while the bonus is active; for example, multiplier
     * 3 with the bonus shows "x8". Clearing modifiers first restarts the 0.3 s pop from 1.25 to 1
     * instead of stacking scale tweens.
     */
    private void updateComboText()
    {
        int multiplier = GameStatistics.getInstance().getQuestSet().getMultiplier();
        if (GameState.getInstance().isBonusActive())
        {
            multiplier += 5;
        }
        comboText.setText("x" + multiplier);
        comboText.clearEntityModifiers();
        comboText.registerEntityModifier(new ScaleModifier(0.3f, 1.25f, 1f));
    }

    /**
     * Hides each skill button that is currently visible. The knife button is left as it is.
     */
    @Override
    public void updateSkillButtons()
    {
        if (skill3Button.isVisible())
        {
            skill3Button.hide();
        }

        if (skill2Button.isVisible())
        {
            skill2Button.hide();
        }

        if (skill1Button.isVisible())
        {
            skill1Button.hide();
        }
    }

    @Override
    public void setCharging(boolean isEnabled)
    {
        if (!ready)
        {
            return;
        }
        knifeButton.setOn(isEnabled);
    }

    /**
     * Start a progressive update animation for the hp bar.
     * <p>
     * The bar moves from {@code fromValue} towards {@code toValue} at a
     * constant rate that covers the distance in {@code duration} seconds.
     * The update is performed inside {@code onManagedUpdate}.
     *
     * @param fromValue Start value as a fraction of the full bar width
     * @param toValue   Target value as a fraction of the full bar width
     * @param duration  Duration of the transition in seconds
     */
    @Override
    public void startGauge(final float fromValue, final float toValue, final float duration)
    {
        this.gaugeValue = fromValue;
        this.gaugeTarget = toValue;
        // Rate per second. For example, 0.5 → 1 over 2s gives 0.25 per second. onManagedUpdate
        // applies it until the value reaches or passes the target, then sets the bar to the
        // target.
        this.gaugeStep = (toValue - fromValue) / duration;
        // If fromValue equals toValue, the step is 0 and the first update already meets the stop
        // test, so the bar just snaps to the target.
        this.gaugeAnimating = true;
    }

    /**
     * Kill texts are spaced 0.3 s apart. With three kills in one frame, the first shows now, the
     * second after 0.3 s and the third after 0.6 s, leaving pendingDelay at 0.9. The DelayModifier
     * runs on this entity, so it advances on game time, and reset drops any that are still
     * waiting.
     */
    @Override
    public void showKillText(final int id, final int score)
    {
        if (pendingDelay > 0f)
        {
            // Another kill text is still animating, show this one after it
            registerEntityModifier(new DelayModifier(pendingDelay, new IEntityModifier.IEntityModifierListener()
            {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
                {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
                {
                    KillTextPool.getInstance().showKill(score, id);
                }
            }));

            // Moves the end of the queue back, so the next kill waits behind this one.
            pendingDelay += 0.3f;
        }
        else
        {
            KillTextPool.getInstance().showKill(score, id);
            pendingDelay = 0.3f;
        }
    }

    /**
     * The x is the right edge minus the rendered width; for example, at scale 1 a text 90 px wide
     * starts at x = 180. Then ScoreBoardPool is asked to show its next score.
     */
    @Override
    public void showScore(int score)
    {
        scoreText.setText("" + score);
        scoreText.setX(270 / ScreenScale.getScale() - scoreText.getWidth());
        ScoreBoardPool.getInstance().showNextScore();
    }

    /**
     * Same refresh as updateComboText, run only when bonus is true. A false call leaves the combo
     * text unchanged.
     */
    @Override
    public void updateCombo(boolean bonus)
    {
        if (bonus)
        {
            int multiplier = GameStatistics.getInstance().getQuestSet().getMultiplier();
            if (GameState.getInstance().isBonusActive())
            {
                multiplier += 5;
            }
            comboText.setText("x" + multiplier);

            comboText.clearEntityModifiers();
            comboText.registerEntityModifier(new ScaleModifier(0.3f, 1.25f, 1f));
        }

    }

    @Override
    public void onScoreChanged(int newScore)
    {
        // Nothing...
    }

    /**
     * Each change restarts a 0.25 s pop: the number starts invisible at double size, then fades in
     * while shrinking to normal size.
     */
    @Override
    public void showCoinCount(int coins)
    {
        coinText.setText(String.valueOf(coins));
        coinText.setAlpha(0);
        coinText.setScale(2);
        coinText.clearEntityModifiers();
        coinText.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.25f, 2, 1), new AlphaModifier(0.25f, 0, 1)));
    }

    public ToggleButton getKnifeButton()
    {
        return knifeButton;
    }

    /**
     * Shows the outch tile for 0.75 s of game time. onManagedUpdate then restores tile 0 and the
     * position saved here.
     */
    public void flashHead()
    {
        headSprite.setCurrentTileIndex(1);
        headX = headSprite.getX();
        headY = headSprite.getY();
        headFlashActive = true;
        headFlashDuration = 0.75f;
        headFlashHold = 1f;
        headFlashElapsed = 0;
    }

    /**
     * A level above 0 shows the button, using the upgrade's current value as its duration; level 0
     * hides it. The other two upgrade setters follow the same rule.
     */
    public void setSkill3Upgrade(final BladeFuryUpgrade upgrade)
    {
        this.skill3Upgrade = upgrade;

        if (upgrade.getLevel() > 0)
        {
            skill3Button.setDuration(upgrade.getCurrentValue());
            skill3Button.setVisible(true);
        }
        else
        {
            skill3Button.setVisible(false);
        }
    }

    /**
     * Also gates setCharging. While disabled, later calls to it are ignored.
     */
    public void setEnabled(boolean enabled)
    {
        this.ready = enabled;
        knifeButton.setOn(enabled);
    }

    /**
     * Only changes the button's enabled state; its visibility is not touched here.
     */
    public void setPauseVisible(boolean show)
    {
        pauseButton.setEnabled(show);
    }

    public void setSkill2Upgrade(final OmnislashUpgrade upgrade)
    {
        this.skill2Upgrade = upgrade;

        if (upgrade.getLevel() > 0)
        {
            skill2Button.setDuration(upgrade.getCurrentValue());
            skill2Button.setVisible(true);
        }
        else
        {
            skill2Button.setVisible(false);
        }
    }

    public void setSkill1Upgrade(final ShadowCloneUpgrade upgrade)
    {
        this.skill1Upgrade = upgrade;

        if (upgrade.getLevel() > 0)
        {
            skill1Button.setDuration(upgrade.getCurrentValue());
            skill1Button.setVisible(true);
        }
        else
        {
            skill1Button.setVisible(false);
        }
    }

    /**
     * Shown with the mission-set title. The combo text is refreshed too, since the quest set's
     * multiplier feeds it.
     */
    @Override
    public void showMessage(String msg)
    {
        questBanner.showMessage(msg);
        updateComboText();
    }

    /**
     * The reward is credited through GameState before the banner call, so the coins are added even
     * when the banner has to queue.
     */
    @Override
    public void onQuestsUpdated(DailyQuest dailyQuest)
    {
        GameState.getInstance().addCoinsAndSave(dailyQuest.getReward(), true);
        questBanner.showQuestCompleted(dailyQuest);
    }

    @Override
    public void onQuestCompleted(AbstractQuest quest)
    {
        questBanner.showQuestGoal(quest);
    }

    @Override
    public void setSkillsEnabled(boolean isEnabled, int... ids)
    {
        int id;
        for (int i = 0; i < ids.length; i++)
        {
            id = ids[i];

            if (id == 3)
            {
                skill3Button.setEnabled(isEnabled);
            }
            else if (id == 2)
            {
                skill2Button.setEnabled(isEnabled);
            }
            else if (id == 1)
            {
                skill1Button.setEnabled(isEnabled);
            }
            else if (id == 0)
            {
                knifeButton.setOn(isEnabled);
            }
        }
    }

    @Override
    public void playCoinEffect(int delta)
    {
        // Fixed spot 100 px left of the right edge and 250 px down. delta is passed to the effect
        // unchanged.
        coinEffect.show(RGame.CAMERA_WIDTH - 100 / ScreenScale.getScale(), 250 / ScreenScale.getScale(), delta);
    }

    @Override
    public void clear()
    {
        // Only returns the portrait to its normal tile.
        headSprite.setCurrentTileIndex(0);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        // Advance with the game's own delta time instead of the engine's
        float dt = GameState.getInstance().getDeltaTime();
        // Children and this entity's modifiers, including queued kill texts, also run on dt, so
        // all of them stand still while dt is 0.
        super.onManagedUpdate(dt);

        if (pendingDelay > 0)
        {
            // Kept at 0 rather than going negative, so showKillText's greater-than-0 test takes
            // the show-now branch once the queue has drained.
            pendingDelay -= dt;
            if (pendingDelay < 0)
            {
                pendingDelay = 0;
            }
        }

        if (inkActive)
        {
            inkElapsed += dt;
            if (inkElapsed < inkDuration)
            {
                // The overlay grows upward from the icon's bottom edge. With an 84 px icon and a 4
                // s duration the rate is 21 px/s, so at 2 s it is 42 px tall with its top at 530 +
                // 84 − 42 = 572 (scale 1).
                inkOverlay.setHeight(inkElapsed * inkHeightPerSecond);
                inkOverlay.setY(530 / ScreenScale.getScale() + inkIcon.getHeight() - inkElapsed * inkHeightPerSecond);
            }
            else
            {
                // Countdown done: fade inkSprite from 1 to 0 over 0.5 s. Its setAlpha override
                // fades the icon and overlay with it, and the finish listener hides all three.
                inkSprite.clearEntityModifiers();
                inkSprite.registerEntityModifier(new AlphaModifier(0.5f, 1, 0, new IEntityModifier.IEntityModifierListener()
                {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
                    {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
                    {
                        inkSprite.setVisible(false);
                    }
                }));
                // Cleared at once, so the fade is registered only one time.
                inkActive = false;
            }
        }

        if (gaugeAnimating)
        {
            // gaugeValue may pass the target within one frame; the stop test below then snaps the
            // bar to exactly the target. For example, 1 → 0.5 over 1 s gives a step of −0.5, and
            // the first frame where the value is at or below 0.5 ends the tween.
            gaugeValue += gaugeStep * dt;
            hpBar.setWidthProgress(gaugeValue * hpBarFullWidth);

            if (gaugeStep < 0 ? gaugeValue <= gaugeTarget : gaugeValue >= gaugeTarget)
            {
                gaugeAnimating = false;
                hpBar.setWidthProgress(gaugeTarget * hpBarFullWidth);
            }
        }

        if (headFlashActive)
        {
            headFlashElapsed += dt;
            if (headFlashElapsed > headFlashDuration)
            {
                headFlashActive = false;
                headFlashElapsed = 0;

                // Restores the position saved in flashHead and the normal tile.
                headSprite.setPosition(headX, headY);
                headSprite.setCurrentTileIndex(0);
            }
        }
    }

    @Override
    public void reset()
    {
        // Re-enables the knife and all three skill buttons; the order of the ids makes no
        // difference.
        setSkillsEnabled(true, 0, 2, 1, 3);

        coinText.setText("0");
        scoreText.setText("0");
        scoreText.setX(270 / ScreenScale.getScale() - scoreText.getWidth());
        // The combo is rebuilt from the current multiplier rather than set to a fixed text.
        updateComboText();

        skill1Button.reset();
        skill2Button.reset();
        skill3Button.reset();

        questBanner.clearAll();
        coinEffect.setVisible(false);

        // Stops any running tween first; otherwise its next update would move the bar away from
        // the full width set below.
        gaugeAnimating = false;
        setGaugeFraction(1);

        inkActive = false;
        inkSprite.setVisible(false);
        // Drops a pending fade, so a fade left from the previous run cannot hide a countdown
        // started later.
        inkSprite.clearEntityModifiers();

        headSprite.setCurrentTileIndex(0);
        headFlashActive = false;

        pendingDelay = 0;
        // Also cancels kill texts still waiting in DelayModifiers, in line with pendingDelay = 0.
        clearEntityModifiers();
    }

    @Override
    public void updateCooldowns(float dt)
    {
        // The same dt goes to each skill button's setProgress. The knife toggle is not updated
        // here.
        skill3Button.setProgress(dt);
        skill2Button.setProgress(dt);
        skill1Button.setProgress(dt);
    }

    @Override
    public void setGaugeFraction(float gauge)
    {
        // Clamps to 0..1 before scaling by hpBarFullWidth: 1.3 fills the bar, −0.2 empties it, and
        // 0.4 gives 40% of the full width. A running startGauge tween overrides this on every
        // frame until it finishes.
        if (gauge <= 0)
        {
            hpBar.setWidthProgress(0);
        }
        else if (gauge >= 1)
        {
            hpBar.setWidthProgress(hpBarFullWidth);
        }
        else
        {
            hpBar.setWidthProgress(gauge * hpBarFullWidth);
        }
    }

    /**
     * Starts the ink countdown with the given icon. The rate is the icon height divided by
     * duration, so the overlay covers the icon exactly when the countdown ends.
     */
    @Override
    public void setSkill(ITextureRegion textureRegion, float duration)
    {
        inkIcon.applyTextureRegion(textureRegion);

        inkDuration = duration;
        inkElapsed = 0;
        inkHeightPerSecond = inkIcon.getHeight() / inkDuration;
        inkActive = true;
        inkSprite.setVisible(true);
        // Alpha 1 also resets the overlay to 0.6 through the override, undoing a previous fade.
        inkSprite.setAlpha(1);
        inkOverlay.setHeight(0);
        // Zero height, with its top at the icon's bottom edge: the starting point of the upward
        // growth.
        inkOverlay.setY(530 / ScreenScale.getScale() + inkIcon.getHeight());

        // Cancels a fade left from an earlier countdown so it cannot hide this one.
        inkSprite.clearEntityModifiers();
    }
}
