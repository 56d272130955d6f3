/*
 * Runs a numbered tutorial overlay made of one pulsing hint sprite, whose texture is picked by the
 * current step, and a pulsing knife icon used only on step 5. goToStep is the hub: it hides the
 * knife, stores the step, and either shows the new hint at once in white or fades the old hint out
 * and then shows the new one in red. Some red hints move on by themselves after two seconds
 * through a timer. Others only store the next step number and hide the sprite, so the next
 * goToStep comes from another caller or from advanceAfterDelay or hideAndAdvance. Steps above 12
 * end the tutorial by clearing running. A static field holds a shared scene set through
 * createInstance or setInstance.
 */
package com.zensarel.game.roa.scene;

import com.zensarel.game.common.activity.RGame;
import display.ScreenScale;
import com.zensarel.game.roa.sprite.TweenSprite.FinishListener;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;

public class TutorialScene extends Scene {
    /**
     * Shared scene; null until createInstance or setInstance assigns it.
     */
    private static TutorialScene instance;
    private Sprite knifeSprite;

    /**
     * Current tutorial step; starts at 0 and picks the hint texture name in showStepSprite, e.g.
     * step 3 loads "t_tutorial3.png".
     */
    private int step;

    private RegionSprite tutorialSprite;

    /**
     * Cleared by goToStep once the step passes 12, so isRunning reports whether the tutorial is
     * still active.
     */
    private boolean running;

    public TutorialScene(boolean isRunning) {
        running = isRunning;

        setBackgroundEnabled(false);

        // Hiding the hint also removes all its entity modifiers (the pulse loop and any fade) and
        // resets the scale to 0.9, so the next showStepSprite starts its pulse from the same base.
        tutorialSprite = new RegionSprite(TextureCache.getRegion("t_tutorial1.png"),
                RGame.vbo) {
            @Override
            public void setVisible(boolean visible) {
                super.setVisible(visible);

                if (!visible) {
                    tutorialSprite.clearEntityModifiers();
                    tutorialSprite.setScale(.9f);
                }
            }
        };

        attachChild(tutorialSprite);

        // The knife's top-left corner sits 150 design units, divided by the screen scale, in from
        // the right and bottom camera edges; at scale 2 that is 75 pixels.
        knifeSprite = new Sprite(RGame.CAMERA_WIDTH - 150
        / ScreenScale.getScale(), RGame.CAMERA_HEIGHT - 150 / ScreenScale.getScale(),
        TextureCache.getRegion("b_knife.png"), RGame.vbo);
        // Centers the scale pivot so the knife's pulse grows and shrinks in place.
        knifeSprite.setScaleCenter(knifeSprite.getWidth() / 2, knifeSprite.getHeight() / 2);
        attachChild(knifeSprite);

        knifeSprite.setVisible(false);
    }

    public static TutorialScene getInstance() {
        return instance;
    }

    public static TutorialScene createInstance(boolean isRunning) {
        instance = new TutorialScene(isRunning);
        return instance;
    }

    public static void setInstance(TutorialScene scene) {
        instance = scene;
    }

    /**
     * Loads the texture for the current step, resets alpha to 1 to undo an earlier fade, centers
     * the hint horizontally at y 300/scale, and loops a pulse forever (-1): 0.9 to 1 over 0.5 s,
     * then back over 0.3 s. The listener is used only when delay is positive, so callers pass null
     * with a delay of 0.
     */
    public void showStepSprite(float delay, FinishListener finishListener) {
        tutorialSprite.applyTextureRegion(TextureCache.getRegion("t_tutorial" + step + ".png"));
        tutorialSprite.setAlpha(1);
        // Set after the texture swap because the new region can change the sprite's size, which
        // would move the pivot off center.
        tutorialSprite.setScaleCenter(tutorialSprite.getWidth() / 2,
                tutorialSprite.getHeight() / 2);
        ViewUtil.centerShapeX(tutorialSprite, RGame.CAMERA_WIDTH);
        tutorialSprite.setY(300 / ScreenScale.getScale());
        tutorialSprite.setScale(.9f);
        tutorialSprite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                new ScaleModifier(.5f, .9f, 1), new ScaleModifier(.3f, 1, .9f)), -1));

        if (delay > 0) {
            // A TimerHandler built without the auto-reset flag fires once, calling the listener
            // delay seconds after the hint appears.
            tutorialSprite.registerUpdateHandler(new TimerHandler(delay, new ITimerCallback() {

                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    finishListener.onFinish();
                }
            }));
        }
    }

    public RegionSprite getTutorialSprite() {
        return tutorialSprite;
    }

    public int getStep() {
        return step;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The modifier goes on the scene and not on the hint, so hiding the hint, which clears only
     * the hint's modifiers, does not cancel the jump to step 4 two seconds later.
     */
    public void advanceAfterDelay() {
        registerEntityModifier(new DelayModifier(2, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                goToStep(4);
            }
        }));
    }

    /**
     * The hint is hidden at once, stopping its animations, and step 8 follows one second later
     * through a scene-level modifier.
     */
    public void hideAndAdvance() {
        tutorialSprite.setVisible(false);
        registerEntityModifier(new DelayModifier(1, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                goToStep(8);
            }
        }));
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void goToStep(int newStep) {
        // The knife belongs only to step 5, so every step change hides it and stops its pulse
        // loop.
        knifeSprite.setVisible(false);
        knifeSprite.clearEntityModifiers();

        // Stored before the switch so that the delayed fade callbacks call showStepSprite with
        // this step's texture.
        step = newStep;

        // Past the last step only the flag and step change; the hint keeps whatever visibility it
        // has, which is why step 12's callback hides it after calling goToStep(13).
        if (newStep > 12) {
            running = false;
            return;
        }

        // Step 11 and values below 1 match no case, so for them only the final setVisible(true)
        // runs.
        switch (newStep) {
        case 1:
            tutorialSprite.setColor(Color.WHITE);
            showStepSprite(0, null);

            break;
        case 2:
            // Holds the old hint for 0.5 s and fades it from alpha 1 to 0 over 0.5 s. It then
            // shows step 2's hint in red, and two seconds later the timer calls goToStep(3), about
            // three seconds after this call.
            tutorialSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(
                    .5f), new AlphaModifier(.5f, 1, 0, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    tutorialSprite.setColor(Color.RED);

                    showStepSprite(2, new FinishListener() {

                        @Override
                        public void onFinish() {
                            goToStep(3);
                        }
                    });
                }
            })));

            break;
        case 3:
            // Same fade, but the white hint that follows has no timer, so step 3 waits for an
            // outside goToStep.
            tutorialSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(
                    .5f), new AlphaModifier(.5f, 1, 0, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    tutorialSprite.setColor(Color.WHITE);

                    showStepSprite(0, null);
                }
            })));

            break;
        case 4:
            tutorialSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(
                    .5f), new AlphaModifier(.5f, 1, 0, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    tutorialSprite.setColor(Color.RED);

                    showStepSprite(2, new FinishListener() {

                        @Override
                        public void onFinish() {
                            // Only the number is stored; case 5's knife setup does not run until
                            // goToStep(5) is called.
                            setStep(5);

                            tutorialSprite.setVisible(false);
                        }
                    });
                }
            })));

            break;
        case 5:
            knifeSprite.setVisible(true);
            // The pulse's first modifier starts at scale 1, so the 0.9 set here shows only until
            // the loop begins; each cycle then grows to 1.25 over 0.25 s and shrinks back over 0.6
            // s.
            knifeSprite.setScale(.9f);
            knifeSprite
            .registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                    new ScaleModifier(.25f, 1, 1.25f), new ScaleModifier(.6f,
                            1.25f, 1)), -1));

            tutorialSprite.setColor(Color.WHITE);
            showStepSprite(0, null);

            break;
        case 6:
            tutorialSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(
                    .5f), new AlphaModifier(.5f, 1, 0, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    tutorialSprite.setColor(Color.RED);

                    showStepSprite(2, new FinishListener() {

                        @Override
                        public void onFinish() {
                            setStep(7);

                            tutorialSprite.setVisible(false);
                        }
                    });
                }
            })));

            break;
        case 7:
            tutorialSprite.setColor(Color.WHITE);
            showStepSprite(0, null);
            break;
        case 8:
            tutorialSprite.setColor(Color.WHITE);
            showStepSprite(0, null);
            break;
        case 9:
            tutorialSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(
                    .5f), new AlphaModifier(.5f, 1, 0, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    tutorialSprite.setColor(Color.RED);

                    showStepSprite(2, new FinishListener() {

                        @Override
                        public void onFinish() {
                            setStep(10);

                            tutorialSprite.setVisible(false);
                        }
                    });
                }
            })));

            break;
        case 10:
            tutorialSprite.setColor(Color.WHITE);
            showStepSprite(0, null);
            break;
        case 12:
            // After the red hint's two seconds, goToStep(13) ends the tutorial through the step >
            // 12 check, and the hint is then hidden.
            tutorialSprite.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(
                    .5f), new AlphaModifier(.5f, 1, 0, new IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    tutorialSprite.setColor(Color.RED);

                    showStepSprite(2, new FinishListener() {

                        @Override
                        public void onFinish() {
                            goToStep(13);

                            tutorialSprite.setVisible(false);
                        }
                    });
                }
            })));

            break;
        }

        // Runs for every step up to 12, including the fading cases, so the old hint stays visible
        // while it fades.
        tutorialSprite.setVisible(true);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
    }
}
