/*
 * Shows a "starting in" image with a one-digit number under it. The number counts 3, 2, 1, 0 in
 * steps of 0.75 seconds, pulses at each change, and at 0 hands control back to the GameScene.
 * showStartingIn must run before startCountdown, because it creates the text that startCountdown
 * and resetTextScale use. The sprite passes its alpha and visibility on to the number, so the two
 * fade and hide together.
 */
package com.zensarel.game.roa.scene;

import display.ScreenScale;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class CountdownScene extends Scene
{
    private UncoloredSprite startingSprite;
    private Text countdownText;
    private GameScene callback;
    private int countdown;

    public CountdownScene()
    {
        // Draws no background of its own, so whatever lies behind this scene stays visible.
        setBackgroundEnabled(false);
        setOnSceneTouchListenerBindingOnActionDownEnabled(true);
        setTouchAreaBindingOnActionDownEnabled(true);
        setTouchAreaBindingOnActionMoveEnabled(true);
        setOnAreaTouchTraversalFrontToBack();
    }

    private void resetTextScale()
    {
        countdownText.setScaleCenter(countdownText.getWidth() / 2, countdownText.getHeight() / 2);
        countdownText.clearEntityModifiers();
        countdownText.setScale(1);
        // The pulse lasts 1 second but the timer ticks every 0.75 seconds. Each tick clears the
        // unfinished pulse and restarts it from scale 1.
        countdownText.registerEntityModifier(new ScaleModifier(1, 1, 1.5f, EaseQuartOut.getInstance()));
    }

    // Back is ignored while counting down
    @Override
    public void back()
    {
    }

    public void showStartingIn(GameScene callback)
    {
        this.callback = callback;
        attachChild(startingSprite = new UncoloredSprite(0, 0, TextureCache.getRegion("t_startingin.png"), RGame.vbo) {
            @Override
            public void setAlpha(float pAlpha)
            {
                countdownText.setAlpha(pAlpha);
                super.setAlpha(pAlpha);
            }

            @Override
            public void setVisible(boolean pVisible)
            {
                countdownText.setVisible(pVisible);
                super.setVisible(pVisible);
            }
        });
        ViewUtil.centerShape(startingSprite, RGame.CAMERA_WIDTH, RGame.CAMERA_HEIGHT);
        startingSprite.setY(startingSprite.getY() - 50.0f / ScreenScale.getScale());
        attachChild(
                countdownText = new Text(0, startingSprite.getY() + startingSprite.getHeight(),
                        FontCache.getFont("number72.fnt"), "1", 1, new TextOptions(HorizontalAlign.CENTER), RGame.vbo));
        ViewUtil.centerTextX(countdownText, RGame.CAMERA_WIDTH);
    }

    public void startCountdown()
    {
        countdown = 3;
        countdownText.setText("" + countdown);
        resetTextScale();
        // Clearing first keeps a second startCountdown call from running two timers on the same
        // text.
        countdownText.clearUpdateHandlers();
        countdownText.registerUpdateHandler(new TimerHandler(0.75f, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler)
            {
                countdown--;
                countdownText.setText("" + countdown);
                resetTextScale();

                // The check is for exactly 0, so the callback runs once, on the third tick, 2.25
                // seconds after the countdown starts.
                if (countdown == 0)
                {
                    if (!callback.isTutorialShown())
                    {
                        callback.changeState(GameScene.STATE_PLAYING);
                    }
                    else
                    {
                        callback.showSceneForStage();
                    }
                }
            }
        }));
    }
}
