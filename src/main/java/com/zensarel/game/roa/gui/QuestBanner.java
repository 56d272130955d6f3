/*
 * Shows one quest notice at a time as a header that slides down from above the screen, holds, then
 * fades and slides back up. Callers pass in a type and a text. While a notice is on screen, new
 * ones are queued in two parallel arrays. showNextPending must be called repeatedly (GameHud does
 * so every frame) and starts the oldest queued notice once hide has cleared the showing flag.
 * getView returns the background sprite, which carries the title and message as children, for
 * attaching to a HUD.
 */
package com.zensarel.game.roa.gui;

import com.badlogic.gdx.utils.Array;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.common.quest.AbstractQuest;
import com.zensarel.game.roa.quest.DailyQuest;
import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.TextureCache;
import com.zensarel.game.roa.utils.ViewUtil;
import display.ScreenScale;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;

public class QuestBanner
{
    /**
     * These select the title image and its x offset in enqueueOrShow.
     */
    private static final int TYPE_MISSION = 0;
    private static final int TYPE_MISSION_SET = 1;
    private static final int TYPE_DAILY = 2;

    /**
     * Parallel FIFO queues: index i of each array holds one waiting notice's text and type.
     */
    private Array<String> pendingMessages;
    private Array<Integer> pendingTypes;

    private Sprite background;
    private RegionSprite titleSprite;
    private Text messageText;

    /**
     * True from the moment a notice starts sliding in until hide runs after its fade.
     */
    private boolean showing;

    public QuestBanner(IFont font)
    {
        background = new Sprite(0, 0,
                TextureCache.getRegion("bg_header.png"),
                RGame.vbo);

        titleSprite = new RegionSprite(TextureCache
                .getRegion("t_mission_completed.png"),
                RGame.vbo);
        titleSprite.setY(30 / ScreenScale.getScale());
        background.attachChild(titleSprite);

        messageText = new Text(
                0, 55 / ScreenScale.getScale(),
                font,
                "",
                80,
                RGame.vbo);
        ViewUtil.setTextColor(messageText, 0x9B1616);
        background.attachChild(messageText);

        // Center horizontally on the screen
        background.setX((RGame.CAMERA_WIDTH - background.getWidth()) * 0.5f);

        showing = false;

        pendingMessages = new Array<String>();
        pendingTypes = new Array<Integer>();

        // Starts hidden, with showing false.
        hide();
    }

    private void setAllAlpha(float alpha)
    {
        background.setAlpha(alpha);
        titleSprite.setAlpha(alpha);
        messageText.setAlpha(alpha);
    }

    /**
     * Queues the notice and returns false when busy; otherwise shows it now and returns true. Time
     * on screen is 0.8 s slide-in, 3 s hold and 0.8 s fade, about 4.6 s in all.
     */
    private boolean enqueueOrShow(int type, String msg)
    {
        if (showing)
        {
            // Busy atm..
            pendingTypes.add(type);
            pendingMessages.add(msg);

            return false;
        }

        // fadeOut leaves the background at alpha 0, so opacity is restored before the banner is
        // reused.
        setAllAlpha(1);

        // An unknown type keeps whichever title image was set last.
        switch (type)
        {
            case TYPE_MISSION:
                titleSprite.applyTextureRegion(TextureCache
                        .getRegion("t_mission_completed.png"));
                titleSprite.setX(124 / ScreenScale.getScale());
                break;
            case TYPE_MISSION_SET:
                titleSprite.applyTextureRegion(TextureCache
                        .getRegion("t_mission_set_completed.png"));
                titleSprite.setX(89 / ScreenScale.getScale());
                break;
            case TYPE_DAILY:
                titleSprite.applyTextureRegion(TextureCache
                        .getRegion("t_daily_misison_completed.png"));
                titleSprite.setX(73 / ScreenScale.getScale());
                break;
        }

        messageText.setText(msg);
        // Centres the message within the background, using its width after setText.
        messageText.setX((background.getWidth() - messageText.getWidth())
                * 0.5f);
        background.setY(-background.getHeight());
        background.setVisible(true);
        // Drops modifiers left from an earlier notice before starting the slide-in.
        background.clearEntityModifiers();
        showing = true;

        // Slides from fully above the screen to 20 px above the top edge with an overshooting
        // ease, holds 3 s, then calls fadeOut.
        background.registerEntityModifier(new SequenceEntityModifier(
                new MoveYModifier(
                        0.8f,
                        -background.getHeight(),
                        -20 / ScreenScale.getScale(), EaseBackOut
                        .getInstance()),
                new DelayModifier(3.0f, new IEntityModifier.IEntityModifierListener()
                {
                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier,
                            IEntity pItem)
                    {
                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier,
                            IEntity pItem)
                    {
                        fadeOut();
                    }
                })));

        return true;
    }

    /**
     * Fades the background to 0 while easing it back above the screen over 0.8 s. hide runs at the
     * end and frees the banner for the next queued notice. Does nothing when no notice is showing.
     */
    public void fadeOut()
    {
        if (showing)
        {
            setAllAlpha(1);

            AlphaModifier alphaModifier = new AlphaModifier(0.8f, 1, 0,
                    new IEntityModifier.IEntityModifierListener()
                    {
                        @Override
                        public void onModifierStarted(
                                IModifier<IEntity> pModifier,
                                IEntity pItem)
                        {
                        }

                        @Override
                        public void onModifierFinished(
                                IModifier<IEntity> pModifier,
                                IEntity pItem)
                        {
                            hide();
                        }
                    });

            background.registerEntityModifier(new ParallelEntityModifier(
                    alphaModifier, new MoveYModifier(
                    0.8f,
                    -20 / ScreenScale.getScale(),
                    -background
                            .getHeight(),
                    EaseBackIn.getInstance())));
        }
    }

    public boolean showQuestCompleted(DailyQuest dailyQuest)
    {
        return enqueueOrShow(TYPE_DAILY, dailyQuest.getCompletionText());
    }

    public boolean showQuestGoal(AbstractQuest completedQuest)
    {
        return enqueueOrShow(TYPE_MISSION, completedQuest.getName());
    }

    public boolean showMessage(String msg)
    {
        return enqueueOrShow(TYPE_MISSION_SET, msg);
    }

    public RectangularShape getView()
    {
        return background;
    }

    public void hide()
    {
        background.setVisible(false);

        showing = false;
    }

    public void showNextPending()
    {
        if (showing)
        {
            return;
        }
        if (pendingMessages.size > 0)
        {
            // Oldest first. Both arrays are popped together to keep each type paired with its
            // text.
            String msg = pendingMessages.removeIndex(0);
            int type = pendingTypes.removeIndex(0);

            // This cannot queue again here, because showing was checked to be false above.
            enqueueOrShow(type, msg);
        }
    }

    /**
     * Drops every queued notice and hides the current one at once.
     */
    public void clearAll()
    {
        pendingTypes.clear();
        pendingMessages.clear();

        hide();
    }
}
