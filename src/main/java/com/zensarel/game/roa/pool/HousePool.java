/*
 * Manages a fixed set of five house obstacles, one per kind 0 to 4, built once, attached hidden to
 * the given entity, and kept in a free list. obtain takes a random free house and obtainByType
 * prefers one of a given kind; both move it to the live list and unpause it. recycle moves a house
 * off-screen, hides it, and puts it back in the free list. Nothing creates more houses, so at most
 * five can be live at once.
 */
package com.zensarel.game.roa.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.actor.Obstacle;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.IEntity;

public class HousePool
{
    private static HousePool instance;
    /**
     * Houses not currently in play; all five start here.
     */
    private Array<Obstacle> freeHouses;
    private Array<Obstacle> liveHouses;
    
    public HousePool(final IEntity entity) {
        this.freeHouses = new Array<Obstacle>();
        this.liveHouses = new Array<Obstacle>();
        // Each house is scaled 2x around its top-left corner, so its position stays its top-left
        // corner at any scale. Kind 0 to 4 tells the textures apart, and kind order does not
        // follow the file numbers.
        final Obstacle house0 = new Obstacle(TextureCache.getRegion("house_1.png"), RGame.vbo);
        house0.setScaleCenter(0.0f, 0.0f);
        house0.setScale(2.0f);
        house0.setKind(0);
        house0.setVisible(false);
        entity.attachChild(house0);
        final Obstacle house5 = new Obstacle(TextureCache.getRegion("house_5.png"), RGame.vbo);
        house5.setScaleCenter(0.0f, 0.0f);
        house5.setScale(2.0f);
        house5.setKind(1);
        house5.setVisible(false);
        entity.attachChild(house5);
        final Obstacle house6 = new Obstacle(TextureCache.getRegion("house_3.png"), RGame.vbo);
        house6.setScaleCenter(0.0f, 0.0f);
        house6.setScale(2.0f);
        house6.setKind(2);
        house6.setVisible(false);
        entity.attachChild(house6);
        final Obstacle house7 = new Obstacle(TextureCache.getRegion("house_4.png"), RGame.vbo);
        house7.setScaleCenter(0.0f, 0.0f);
        house7.setScale(2.0f);
        house7.setKind(3);
        house7.setVisible(false);
        entity.attachChild(house7);
        final Obstacle house8 = new Obstacle(TextureCache.getRegion("house_2.png"), RGame.vbo);
        house8.setScaleCenter(0.0f, 0.0f);
        house8.setScale(2.0f);
        house8.setKind(4);
        house8.setVisible(false);
        entity.attachChild(house8);
        this.freeHouses.add(house0);
        this.freeHouses.add(house5);
        this.freeHouses.add(house6);
        this.freeHouses.add(house7);
        this.freeHouses.add(house8);
    }
    
    public static HousePool getInstance() {
        return HousePool.instance;
    }
    
    /**
     * Replaces any earlier instance; the five houses are attached to the given entity.
     */
    public static HousePool init(final IEntity entity) {
        HousePool.instance = new HousePool(entity);
        return HousePool.instance;
    }
    
    public void stopAll() {
        for (int i = this.liveHouses.size - 1; i >= 0; --i) {
            this.liveHouses.get(i).setVelocityX(0.0f);
        }
    }
    
    /**
     * Only x is moved off-screen; y keeps its last value. Removal from the live list compares by
     * identity.
     */
    public void recycle(final Obstacle sprite) {
        sprite.setX(-1000.0f);
        sprite.setVisible(false);
        this.freeHouses.add(sprite);
        this.liveHouses.removeValue(sprite, true);
    }
    
    public void recycleAll() {
        for (int i = this.liveHouses.size - 1; i >= 0; --i) {
            this.recycle(this.liveHouses.get(i));
        }
    }
    
    public Array<Obstacle> getLiveHouses() {
        return this.liveHouses;
    }
    
    /**
     * Returns null when no house is free. Unlike obtainByType it does not make the house visible,
     * so the house stays hidden as the constructor or recycle left it.
     */
    public Obstacle obtain() {
        if (this.freeHouses.size == 0) {
            return null;
        }
        final Obstacle sprite = this.freeHouses.removeIndex(MathUtils.random(0, this.freeHouses.size - 1));
        sprite.setPaused(false);
        this.liveHouses.add(sprite);
        return sprite;
    }
    
    /**
     * Takes the first free house of the given kind. If none is free, it falls back to a random
     * free house, so the caller can get another kind; for example, asking for kind 2 while it is
     * live returns one of the other free houses. It returns null only when the free list is empty.
     */
    public Obstacle obtainByType(final int type) {
        if (this.freeHouses.size == 0) {
            return null;
        }
        for (int i = 0; i < this.freeHouses.size; ++i) {
            final Obstacle sprite = this.freeHouses.get(i);
            if (sprite.getKind() == type) {
                this.freeHouses.removeIndex(i);
                sprite.setPaused(false);
                sprite.setVisible(true);
                this.liveHouses.add(sprite);
                return sprite;
            }
        }
        final Obstacle sprite = this.freeHouses.removeIndex(MathUtils.random(0, this.freeHouses.size - 1));
        sprite.setPaused(false);
        sprite.setVisible(true);
        this.liveHouses.add(sprite);
        return sprite;
    }
}
