/*
 * Spawns short particle bursts, explosion or smoke, from one shared pool of sprites that all use
 * the same texture and are attached to one layer entity. spawn picks the burst type, plays its
 * sound, and hands off to spawnSmall or spawnLarge. Each particle gets a ring position, an outward
 * velocity and a parallel scale, fade and spin animation whose finish listener calls recycle.
 * Separate counters per type cap how many particles of each kind are live, and recycle lowers the
 * counter matching the type it is given. init pre-creates 80 sprites and recycles them so later
 * bursts reuse them.
 */
package com.zensarel.game.roa.pool;

import android.opengl.GLES20;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.roa.sprite.PhysicsSprite;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SoundUtils;
import com.zensarel.game.roa.utils.TextureCache;

import game.core.GameState;
import display.ScreenScale;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class ExplosionPool
{
    private static ExplosionPool instance;
    IEntity layer;
    /**
     * liveSmallCount counts live explosion particles and liveLargeCount smoke particles; the spawn
     * methods stop adding at 100 of each.
     */
    private  int liveSmallCount;
    private  int liveLargeCount;
    private Pool<PhysicsSprite> pool;
    private Array<PhysicsSprite> liveSprites;
    /**
     * Subtracted from the x velocity of each new particle; refreshed from the game's current speed
     * on every spawn call.
     */
    private float drift;
    public static final int TYPE_EXPLOSION = 0;
    public static final int TYPE_SMOKE = 1;
    /**
     * Base particle speeds, recomputed from the screen scale in the constructor.
     */
    public static int widthLimit = 500;
    public static int heightLimit = 500;
    
    public ExplosionPool(final IEntity parent, final VertexBufferObjectManager vbo) {
        // The scale is cast to int before dividing, so scale 2.5 gives 500 / 2 = 250.
        ExplosionPool.widthLimit = 500 / (int) ScreenScale.getScale();
        ExplosionPool.heightLimit = 500 / (int) ScreenScale.getScale();
        this.layer = parent;
        this.liveSmallCount = 0;
        this.liveLargeCount =0;
        this.liveSprites = new Array<PhysicsSprite>();
        // Every pooled sprite shares the pts_4.png region with standard alpha blending and is
        // attached to the parent once, when created.
        this.pool = new Pool<PhysicsSprite>() {
            @Override
            protected PhysicsSprite newObject() {
                final PhysicsSprite sprite = new PhysicsSprite(TextureCache.getRegion("pts_4.png"), vbo);
                sprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                parent.attachChild(sprite);
                return sprite;
            }
        };
    }
    
    /**
     * Makes 40 particles for a burst or 15 otherwise; each one is skipped once 100 explosion
     * particles are live, so a burst can add fewer.
     */
    private void spawnSmall(final float x, final float y, final boolean isBurst) {
        for (int i = 0; i < (isBurst ? 40 : 15); ++i) {
            if (this.liveSmallCount < 100) {
                ++this.liveSmallCount;
                final PhysicsSprite sprite = this.pool.obtain();
                sprite.setKind(TYPE_EXPLOSION);
                sprite.setVisible(true);
                sprite.setIgnoreUpdate(false);
                sprite.clearEntityModifiers();
                this.liveSprites.add(sprite);
                // Speed is 75% to 100% of widthLimit. The angle steps 24 degrees per index plus 12
                // to 24 degrees of jitter, so i = 3 gives 84 to 96 degrees. Fifteen steps cover
                // one turn, and forty wrap round more than twice.
                final float speed = ExplosionPool.widthLimit * MathUtils.random(0.75f, 1.0f);
                final float angle = i * 24 + MathUtils.random(12, 24);
                final float scope = MathUtils.random(5, 45);
                final float rotation = MathUtils.random(0, 360);
                // The particle starts 5 to 45 units from (x, y) along its own angle, so a burst
                // begins as a ring rather than a single point.
                sprite.setPosition(x + MathUtils.sinDeg(angle) * scope, y + scope * MathUtils.cosDeg(angle));
                sprite.setRotation(rotation);
                // Subtracting drift lowers every particle's x velocity by the same amount.
                sprite.setVelocity(MathUtils.sinDeg(angle) * speed - this.drift, speed * MathUtils.cosDeg(angle));
                // With life 0.4 the sprite shrinks from 1.25 to 0.25 over 0.4 s, waits 0.18 s and
                // fades to zero by 0.3 s, and spins 90 to 360 degrees. The parallel modifier ends
                // with its longest child at 0.4 s, and its listener then recycles the sprite.
                final float life = MathUtils.random(0.25f, 0.5f);
                sprite.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
                    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pItem) {
                        ExplosionPool.this.recycle(sprite, sprite.getKind());
                    }
                    
                    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pItem) {
                    }
                }, new ScaleModifier(life, 1.25f, 0.25f), new SequenceEntityModifier(new DelayModifier(life * 0.45f), new AlphaModifier(0.3f * life, 1.0f, 0.0f)), new RotationModifier(life, rotation, MathUtils.random(90, 360) + rotation)));
            }
        }
    }
    
    /**
     * Same pattern as spawnSmall, but marked as smoke, with speed from heightLimit, a life of 0.4
     * to 0.7 s and its own cap of 100.
     */
    private void spawnLarge(final float x, final float y, final boolean isBurst) {
        for (int i = 0; i < (isBurst ? 40 : 15); ++i) {
            if (this.liveLargeCount < 100) {
                ++this.liveLargeCount;
                final PhysicsSprite sprite = this.pool.obtain();
                sprite.setKind(TYPE_SMOKE);
                sprite.setVisible(true);
                sprite.clearEntityModifiers();
                this.liveSprites.add(sprite);
                final float speed = ExplosionPool.heightLimit * MathUtils.random(0.75f, 1.0f);
                final float angle = i * 24 + MathUtils.random(12, 24);
                final float scope = MathUtils.random(5, 45);
                final float rotation = MathUtils.random(0, 360);
                sprite.setPosition(x + MathUtils.sinDeg(angle) * scope, y + scope * MathUtils.cosDeg(angle));
                sprite.setRotation(rotation);
                sprite.setVelocity(MathUtils.sinDeg(angle) * speed - this.drift, speed * MathUtils.cosDeg(angle));
                final float life = MathUtils.random(0.4f, 0.7f);
                sprite.registerEntityModifier(new ParallelEntityModifier(new IEntityModifier.IEntityModifierListener() {
                    public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pItem) {
                        ExplosionPool.this.recycle(sprite, sprite.getKind());
                    }
                    
                    public void onModifierStarted(final IModifier<IEntity> pEntityModifier, final IEntity pItem) {
                    }
                }, new ScaleModifier(life, 1.25f, 0.25f), new SequenceEntityModifier(new DelayModifier(life * 0.45f), new AlphaModifier(0.3f * life, 1.0f, 0.0f)), new RotationModifier(life, rotation, MathUtils.random(90, 360) + rotation)));
            }
        }
    }
    
    public static ExplosionPool getInstance() {
        return ExplosionPool.instance;
    }
    
    /**
     * Replaces any earlier instance and creates 80 sprites that go straight back to the pool, so
     * the first bursts need no new allocations.
     */
    public static ExplosionPool init(final IEntity entity, final VertexBufferObjectManager vbo) {
        ExplosionPool.instance = new ExplosionPool(entity, vbo);
        for (int i = 0; i < 80; ++i) {
            ExplosionPool.instance.liveSprites.add(ExplosionPool.instance.pool.obtain());
        }
        ExplosionPool.instance.recycleAll();
        // The pre-created sprites were never counted live, so their recycle must not count down.
        ExplosionPool.instance.liveSmallCount = 0;
        return ExplosionPool.instance;
    }
    
    /**
     * The type argument, not the sprite's stored kind, decides which counter goes down. Alpha is
     * reset because the fade leaves it at zero.
     */
    public void recycle(final PhysicsSprite sprite, final int type) {
        sprite.setPosition(-500.0f, -500.0f);
        sprite.setVisible(false);
        sprite.setIgnoreUpdate(true);
        sprite.setAlpha(1.0f);
        // Removal compares by identity; the sprite is freed to the pool whatever the result.
        this.liveSprites.removeValue(sprite, true);
        this.pool.free(sprite);
        if (type == TYPE_EXPLOSION) {
            --this.liveSmallCount;
        }
        else if (type == TYPE_SMOKE) {
            --this.liveLargeCount;
        }
    }
    
    public Array<PhysicsSprite> getLiveSprites() {
        return this.liveSprites;
    }
    
    public void recycleAll() {
        // Walks backwards because recycle removes from liveSprites.
        for (int i = this.liveSprites.size - 1; i >= 0; --i) {
            final PhysicsSprite sprite = this.liveSprites.get(i);
            this.recycle(sprite, sprite.getKind());
        }
    }
    
    /**
     * Does nothing when 80 or more particles are live; the check runs once, before the burst, so a
     * single call can add up to 40 more. A type other than the two constants spawns nothing and
     * only logs.
     */
    public void spawn(final float x, final float y, final int type) {
        if (this.liveSprites.size >= 80) {
            return;
        }
        this.drift = Math.abs(GameState.getInstance().getCurrentSpeed());
        if (type == TYPE_EXPLOSION) {
            this.spawnSmall(x, y, true);
            SoundUtils.playSound(14);
        }
        else if (type == TYPE_SMOKE) {
            this.spawnLarge(x, y, true);
            SoundUtils.playSound(15);
        }
        Logger.logWarning("PoolExplosion::obtain() - mOnLive.size = ", this.liveSprites.size);
    }
}
