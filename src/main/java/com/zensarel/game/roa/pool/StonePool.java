/*
 * Holds two decorative stone sprites, created once, attached to the parent, scaled 2x from their
 * top-left corner, parked at x -1000 and hidden. obtain moves a randomly chosen free stone to the
 * active list and shows it, and recycle parks it and returns it to the free list. Callers position
 * and move active stones through getActiveStones. init replaces the singleton, and getInstance
 * returns null before init.
 */
package com.zensarel.game.roa.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.actor.PooledSprite;
import com.zensarel.game.roa.utils.TextureCache;
import display.ScreenScale;

import org.andengine.entity.IEntity;

public class StonePool
{
    private static StonePool instance;

    private Array<PooledSprite> freeStones;
    private Array<PooledSprite> activeStones;

    /**
     * The y leaves a random gap of 50 to 100 scaled units between the stone's bottom edge and
     * CAMERA_HEIGHT; for example, height 800, scaled height 100, random 70 and scale 1 give y 630.
     */
    public StonePool(IEntity entity)
    {
        activeStones = new Array<PooledSprite>();
        freeStones = new Array<PooledSprite>();

        PooledSprite stone = new PooledSprite(TextureCache.getRegion("stone_1.png"), RGame.vbo);
        entity.attachChild(stone);
        stone.setScaleCenter(0, 0);
        stone.setScale(2f);
        stone.setY(RGame.CAMERA_HEIGHT - stone.getHeightScaled()
                - MathUtils.random(50, 100) / ScreenScale.getScale());
        // Kind distinguishes the two stone textures: 0 for stone_1 and 1 for stone_2.
        stone.setKind(0);
        stone.setX(-1000f);
        stone.setVisible(false);
        freeStones.add(stone);

        PooledSprite secondStone = new PooledSprite(TextureCache.getRegion("stone_2.png"), RGame.vbo);
        entity.attachChild(secondStone);
        secondStone.setScaleCenter(0, 0);
        secondStone.setScale(2f);
        // placed using the first stone's scaled height
        secondStone.setY(RGame.CAMERA_HEIGHT - stone.getHeightScaled()
                - MathUtils.random(50, 100) / ScreenScale.getScale());
        secondStone.setKind(1);
        secondStone.setX(-1000f);
        secondStone.setVisible(false);
        freeStones.add(secondStone);
    }

    public static StonePool getInstance()
    {
        return instance;
    }

    public static StonePool init(IEntity entity)
    {
        instance = new StonePool(entity);
        return instance;
    }

    /**
     * Only zeroes the horizontal velocity of active stones; they stay active and visible.
     */
    public void resetAll()
    {
        for (int i = activeStones.size - 1; i >= 0; i--)
        {
            activeStones.get(i).setVelocityX(0);
        }
    }

    /**
     * The stone must currently be active; it is parked off-screen at x -1000 and hidden.
     */
    public void recycle(PooledSprite stone)
    {
        stone.setX(-1000);
        stone.setVisible(false);
        freeStones.add(stone);
        activeStones.removeValue(stone, true);
    }

    /**
     * Runs backwards because recycle removes the current element from activeStones.
     */
    public void recycleAll()
    {
        for (int i = activeStones.size - 1; i >= 0; i--)
        {
            recycle(activeStones.get(i));
        }
    }

    /**
     * Returns the live array, so callers that recycle while iterating should go backwards, as
     * recycleAll does.
     */
    public Array<PooledSprite> getActiveStones()
    {
        return activeStones;
    }

    /**
     * Returns null when both stones are already active, so callers must check the result.
     */
    public PooledSprite obtain()
    {
        PooledSprite stone = null;
        int length = freeStones.size;
        if (length == 0)
        {
            return null;
        }
        stone = freeStones.removeIndex(MathUtils.random(0, length - 1));
        activeStones.add(stone);

        stone.setVisible(true);

        return stone;
    }
}
