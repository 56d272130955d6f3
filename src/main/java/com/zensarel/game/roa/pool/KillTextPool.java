/*
 * Shows floating kill-combo labels above the scene. A libGDX Pool creates LabelSprites attached to
 * the parent entity given to init, and showKill takes one, swaps in the texture for the kill type,
 * sets the "+point" text and runs a scale, rise and fade animation. The move part of that
 * animation hands the sprite back to recycle when it finishes. activeTexts holds every sprite
 * currently on show, so recycleAll can hide and free them at once. getInstance returns null until
 * init is called, and each init replaces the singleton with fresh sprites on the new parent.
 */
package com.zensarel.game.roa.pool;

import android.opengl.GLES20;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.sprite.LabelSprite;
import com.zensarel.game.roa.statistics.GameStatistics;
import com.zensarel.game.roa.utils.FontCache;
import com.zensarel.game.roa.utils.TextureCache;
import display.ScreenScale;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class KillTextPool
{
    /**
     * Kill type codes for showKill; any value other than 0, 1 or 2 selects the ultra kill texture.
     */
    public static final int OVER_KILL = 0;
    public static final int DOUBLE_KILL = 1;
    public static final int TRIPLE_KILL = 2;
    public static final int ULTRA_KILL = 3;
    private static KillTextPool instance;

    private Pool<LabelSprite> pool;

    private Array<LabelSprite> activeTexts;

    private KillTextPool(IEntity entity, VertexBufferObjectManager vbo)
    {
        // Unordered array (false) with room for 20; order is irrelevant because removal is by
        // identity.
        activeTexts = new Array<LabelSprite>(false, 20);

        pool = new Pool<LabelSprite>(){
            @Override
            protected LabelSprite newObject()
            {
                // Each new sprite starts with the overkill texture, which showKill replaces on
                // every use; the sprite is attached once and stays attached, and recycling only
                // hides it.
                LabelSprite text = new LabelSprite(
                        TextureCache.getRegion("t_overkill.png"),
                        FontCache.getFont("number72.fnt"), vbo);

                // Standard alpha blending, which the AlphaModifier fade in showKill depends on.
                text.setBlendFunction(GLES20.GL_SRC_ALPHA,
                        GLES20.GL_ONE_MINUS_SRC_ALPHA);

                entity.attachChild(text);

                return text;
            }
        };

        // Three sprites are created here and freed straight away, so the first three showKill
        // calls reuse them instead of creating and attaching sprites during play.
        activeTexts.add(pool.obtain());
        activeTexts.add(pool.obtain());
        activeTexts.add(pool.obtain());

        recycleAll();
    }

    public static KillTextPool getInstance()
    {
        return instance;
    }

    public static KillTextPool init(IEntity entity, VertexBufferObjectManager vbo)
    {
        instance = new KillTextPool(entity, vbo);
        return instance;
    }

    /**
     * Alpha is restored because the fade leaves it at 0, and ignoring updates stops any remaining
     * modifiers. The entity must be a LabelSprite from this pool, or the cast fails.
     */
    public void recycle(IEntity entity)
    {
        entity.setAlpha(1f);
        entity.setVisible(false);
        entity.setIgnoreUpdate(true);
        pool.free((LabelSprite) entity);
        activeTexts.removeValue((LabelSprite) entity, true);
    }

    public void recycleAll()
    {
        // Runs backwards because recycle removes the current element from activeTexts.
        for (int i = activeTexts.size - 1; i >= 0; i--)
        {
            recycle(activeTexts.get(i));
        }
    }

    public void showKill(int point, int type)
    {
        String tex;
        switch (type)
        {
        case OVER_KILL:
            tex = "t_overkill.png";
            break;
        case DOUBLE_KILL:
            tex = "t_doublekill.png";
            break;
        case TRIPLE_KILL:
            tex = "t_triplekill.png";
            break;
        default:
            tex = "t_ultrakill.png";
            break;
        }

        // Statistics are counted on every call, before the label is shown.
        GameStatistics.getInstance().onSpecialKill(type);

        LabelSprite text = pool.obtain();
        // fromY sits 100 scaled units past the vertical centre and toY 300 scaled units back from
        // it; with CAMERA_HEIGHT 800 and scale 1, the label moves from 500 to 200.
        final float fromY = RGame.CAMERA_HEIGHT * 0.5f + 100 / ScreenScale.getScale();
        final float toY = fromY - 300 / ScreenScale.getScale();
        text.applyTextureRegion(TextureCache.getRegion(tex));
        text.setLabelText("+" + point);
        text.setVisible(true);
        text.setIgnoreUpdate(false);
        activeTexts.add(text);
        // Centring uses the width after the new texture and text are applied, so this has to stay
        // after applyTextureRegion and setLabelText.
        text.setPosition(RGame.CAMERA_WIDTH * 0.5f - text.getWidth() * 0.5f, fromY);
        // Drops any animation left over from the sprite's previous use before the new one is
        // registered.
        text.clearEntityModifiers();
        text.setScale(0.75f);
        // The scale pops from 0.75 to 1.25 in 0.1 s, holds for 0.15 s and settles to 1.0 over 0.25
        // s. The fade runs from 0.8 s to 1.4 s, and the 2.5 s rise is the longest branch, so the
        // label is invisible for its last 1.1 s.
        text.registerEntityModifier(new ParallelEntityModifier(
            new SequenceEntityModifier(
                new ScaleModifier(0.1f, 0.75f, 1.25f),
                new DelayModifier(0.15f),
                new ScaleModifier(0.25f, 1.25f, 1.0f)),
            new MoveYModifier(2.5f, fromY, toY,
                new IEntityModifier.IEntityModifierListener(){

                    @Override
                    public void onModifierStarted(
                            IModifier<IEntity> pModifier, IEntity pItem)
                    {

                    }

                    @Override
                    public void onModifierFinished(
                            IModifier<IEntity> pModifier, IEntity pItem)
                    {
                        // Fires when the 2.5 s rise ends, which is when the whole parallel
                        // animation is over.
                        recycle(pItem);
                    }
                }, EaseQuartOut.getInstance()),
            new SequenceEntityModifier(
                new DelayModifier(0.8f),
                new AlphaModifier(0.6f, 1.0f, 0.0f))
        ));
    }
}
