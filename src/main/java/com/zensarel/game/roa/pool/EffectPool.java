package com.zensarel.game.roa.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.roa.sprite.FrameAnimSprite;
import com.zensarel.game.roa.sprite.SpritePool;
import com.zensarel.game.roa.utils.SpriteCache;

import org.andengine.entity.IEntity;

/**
 * Pools the short effect animations: type 0 is the hit sparks (animations active1 to active5),
 * type 1 the dust of jumps and landings (animation active). Both play from the hero's sheet, so
 * the type only names what the caller will play. The caller positions and plays the effect and
 * recycles it when the animation finishes.
 */
public class EffectPool
{
    private static EffectPool instance;
    private Pool<FrameAnimSprite> pool;
    private Array<FrameAnimSprite> liveEffects;

    private EffectPool(final IEntity parent, final SpritePool spritePool) {
        this.liveEffects = new Array<FrameAnimSprite>();
        this.pool = new Pool<FrameAnimSprite>() {
            @Override
            protected FrameAnimSprite newObject() {
                // The effect animations live in the hero's sheet, so both types share it.
                final FrameAnimSprite effect = new FrameAnimSprite(spritePool);
                effect.setPack(SpriteCache.getSprite("gfx/game/mc.json"), null);
                parent.attachChild(effect);
                return effect;
            }
        };
    }

    public static EffectPool getInstance() {
        return EffectPool.instance;
    }

    public static EffectPool init(final IEntity entity, final SpritePool spritePool) {
        EffectPool.instance = new EffectPool(entity, spritePool);
        return EffectPool.instance;
    }

    /**
     * A reused effect keeps its last scale, flip, alpha and modifiers, so all four are reset here.
     * Effects draw over the hero.
     */
    public FrameAnimSprite obtain(final int type) {
        final FrameAnimSprite effect = this.pool.obtain();
        effect.clearEntityModifiers();
        effect.setScale(1.0f);
        effect.setFlippedHorizontal(false);
        effect.setAlpha(1.0f);
        effect.setVisible(true);
        effect.setZIndexBatched(1100, true);
        this.liveEffects.add(effect);
        return effect;
    }

    /**
     * Freed only while live, so a second recycle of the same effect does not add it twice.
     */
    public void recycle(final FrameAnimSprite effect) {
        effect.setVisible(false);
        effect.setPosition(-1000.0f, -1000.0f);
        if (this.liveEffects.removeValue(effect, true)) {
            this.pool.free(effect);
        }
    }
}
