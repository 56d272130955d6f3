package com.zensarel.game.roa.pool;

import android.opengl.GLES20;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Blood splats drawn over the screen when the hero is hurt. Each splat fades out over one second
 * and goes back to the pool.
 */
public class BloodPool
{
    private static BloodPool instance;
    private Pool<Sprite> pool;
    private Array<Sprite> liveSplats;

    private BloodPool(final IEntity parent, final VertexBufferObjectManager vbo) {
        this.liveSplats = new Array<Sprite>();
        this.pool = new Pool<Sprite>() {
            @Override
            protected Sprite newObject() {
                final Sprite sprite = new Sprite(0.0f, 0.0f, TextureCache.getRegion("blood_drop.png"), vbo);
                sprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                parent.attachChild(sprite);
                return sprite;
            }
        };
    }

    public static BloodPool getInstance() {
        return BloodPool.instance;
    }

    /**
     * Pre-creates six splats, the most one hit draws, so they are attached in the scene's order
     * at this point rather than on top of later layers.
     */
    public static BloodPool init(final IEntity entity, final VertexBufferObjectManager vbo) {
        BloodPool.instance = new BloodPool(entity, vbo);
        for (int i = 0; i < 6; ++i) {
            BloodPool.instance.liveSplats.add(BloodPool.instance.pool.obtain());
        }
        BloodPool.instance.recycleAll();
        return BloodPool.instance;
    }

    /**
     * Shows a splat centred on x, y at a random size and angle.
     */
    public void obtain(final float x, final float y) {
        final Sprite sprite = this.pool.obtain();
        sprite.clearEntityModifiers();
        sprite.setVisible(true);
        sprite.setIgnoreUpdate(false);
        sprite.setAlpha(1.0f);
        sprite.setScale(MathUtils.random(2.0f, 4.0f));
        sprite.setRotation(MathUtils.random(0, 360));
        sprite.setPosition(x - sprite.getWidth() * 0.5f, y - sprite.getHeight() * 0.5f);
        this.liveSplats.add(sprite);
        sprite.registerEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                BloodPool.this.recycle(sprite);
            }
        }));
    }

    public void recycle(final Sprite sprite) {
        sprite.setVisible(false);
        sprite.setIgnoreUpdate(true);
        if (this.liveSplats.removeValue(sprite, true)) {
            this.pool.free(sprite);
        }
    }

    public void recycleAll() {
        for (int i = this.liveSplats.size - 1; i >= 0; --i) {
            this.recycle(this.liveSplats.get(i));
        }
    }
}
