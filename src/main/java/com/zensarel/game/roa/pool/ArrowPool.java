package com.zensarel.game.roa.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.bullet.Bullet;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.IEntity;

/**
 * Pools the enemies' arrows and kunais. Each bullet is attached to the arrow layer once, at
 * creation; the enemy that fires it sets its region, shape and velocity.
 */
public class ArrowPool
{
    private static ArrowPool instance;
    private Pool<Bullet> pool;
    private Array<Bullet> activeArrows;

    private ArrowPool(final IEntity parent)
    {
        this.activeArrows = new Array<Bullet>();
        this.pool = new Pool<Bullet>() {
            @Override
            protected Bullet newObject() {
                final Bullet bullet = new Bullet(TextureCache.getRegion("e6_arrow.png"), RGame.vbo);
                parent.attachChild(bullet);
                return bullet;
            }
        };
    }

    public static ArrowPool getInstance() {
        return ArrowPool.instance;
    }

    public static ArrowPool init(final IEntity entity) {
        ArrowPool.instance = new ArrowPool(entity);
        return ArrowPool.instance;
    }

    public Bullet obtain() {
        final Bullet bullet = this.pool.obtain();
        bullet.setVisible(true);
        this.activeArrows.add(bullet);
        return bullet;
    }

    /**
     * A bullet can be recycled from several paths in one frame (a hit, a slash, leaving the
     * screen); it is freed only by the first, while it is still active.
     */
    public void recycle(final Bullet bullet) {
        bullet.setPosition(-1000.0f, -1000.0f);
        bullet.setVisible(false);
        if (this.activeArrows.removeValue(bullet, true)) {
            this.pool.free(bullet);
        }
    }

    public void recycleAll() {
        for (int i = this.activeArrows.size - 1; i >= 0; --i) {
            this.recycle(this.activeArrows.get(i));
        }
    }

    /**
     * Freezes the active bullets where they are, as the hero dies.
     */
    public void updateAll() {
        for (int i = this.activeArrows.size - 1; i >= 0; --i) {
            this.activeArrows.get(i).setVelocity(0.0f, 0.0f);
        }
    }

    public Array<Bullet> getActiveArrows() {
        return this.activeArrows;
    }
}
