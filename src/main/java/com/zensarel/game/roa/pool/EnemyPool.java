/*
 * Keeps six recycling pools of shooter enemies, one per layer 0 to 5, each building enemies with
 * its own sprite sheet and attaching them to one parent entity. A single instance is created by
 * init, which pre-builds nine enemies and frees them straight back so early obtain calls reuse
 * them. Enemies handed out by obtain are tracked in a live list, which stopAll, recycleAll and
 * countType walk. recycle puts an enemy back into the pool chosen by its layer, so the layer set
 * at obtain must stay in range.
 */
package com.zensarel.game.roa.pool;

import android.util.SparseArray;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.roa.actor.Hero;
import com.zensarel.game.roa.actor.ShooterEnemy;
import com.zensarel.game.roa.sprite.SpritePool;
import com.zensarel.game.roa.sprite.SpriteSheetData;
import com.zensarel.game.roa.utils.Logger;
import com.zensarel.game.roa.utils.SpriteCache;

import org.andengine.entity.IEntity;

public class EnemyPool
{
    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static EnemyPool instance;
    
    private Array<ShooterEnemy> liveEnemies;
    /**
     * Index is the enemy layer, 0 to 5; recycle picks the pool from getLayer(), so any layer
     * outside that range fails with an index error.
     */
    private Pool<ShooterEnemy>[] pools;
    private Hero hero;
    /**
     * Keys 0 to 5 match the pool index; each sheet is fetched once here and shared by every enemy
     * built for that layer.
     */
    private SparseArray<SpriteSheetData> sprites;
    
    @SuppressWarnings("unchecked")
	public EnemyPool(final IEntity parent, final SpritePool spritePool)
    {
        this.pools = (Pool<ShooterEnemy>[]) new Pool[6];
        this.liveEnemies = new Array<ShooterEnemy>();
        this.sprites = new SparseArray<SpriteSheetData>();
        this.sprites.put(0, SpriteCache.getSprite("gfx/game/e0.json"));
        this.sprites.put(1, SpriteCache.getSprite("gfx/game/e1.json"));
        this.sprites.put(2, SpriteCache.getSprite("gfx/game/e2.json"));
        this.sprites.put(3, SpriteCache.getSprite("gfx/game/e5.json"));
        this.sprites.put(4, SpriteCache.getSprite("gfx/game/e6.json"));
        this.sprites.put(5, SpriteCache.getSprite("gfx/game/e7.json"));
        // Each newObject attaches the enemy to parent when it is created, so pooled enemies stay
        // in the scene and are hidden rather than detached on recycle.
        this.pools[0] = new Pool<ShooterEnemy>() {
            @Override
            protected ShooterEnemy newObject() {
                final ShooterEnemy shooterEnemy = new ShooterEnemy(spritePool);
                shooterEnemy.setLayer(0);
                shooterEnemy.setPack(EnemyPool.this.sprites.get(0), null);
                parent.attachChild(shooterEnemy);
                return shooterEnemy;
            }
        };
        this.pools[1] = new Pool<ShooterEnemy>() {
            @Override
            protected ShooterEnemy newObject() {
                final ShooterEnemy shooterEnemy = new ShooterEnemy(spritePool);
                shooterEnemy.setLayer(1);
                shooterEnemy.setPack(EnemyPool.this.sprites.get(1), null);
                parent.attachChild(shooterEnemy);
                return shooterEnemy;
            }
        };
        this.pools[2] = new Pool<ShooterEnemy>() {
            @Override
            protected ShooterEnemy newObject() {
                final ShooterEnemy shooterEnemy = new ShooterEnemy(spritePool);
                shooterEnemy.setLayer(2);
                shooterEnemy.setPack(EnemyPool.this.sprites.get(2), null);
                parent.attachChild(shooterEnemy);
                return shooterEnemy;
            }
        };
        this.pools[3] = new Pool<ShooterEnemy>() {
            @Override
            protected ShooterEnemy newObject() {
                final ShooterEnemy shooterEnemy = new ShooterEnemy(spritePool);
                shooterEnemy.setLayer(3);
                shooterEnemy.setPack(EnemyPool.this.sprites.get(3), null);
                parent.attachChild(shooterEnemy);
                return shooterEnemy;
            }
        };
        this.pools[4] = new Pool<ShooterEnemy>() {
            @Override
            protected ShooterEnemy newObject() {
                final ShooterEnemy shooterEnemy = new ShooterEnemy(spritePool);
                shooterEnemy.setLayer(4);
                shooterEnemy.setPack(EnemyPool.this.sprites.get(4), null);
                parent.attachChild(shooterEnemy);
                return shooterEnemy;
            }
        };
        this.pools[5] = new Pool<ShooterEnemy>() {
            @Override
            protected ShooterEnemy newObject() {
                final ShooterEnemy shooterEnemy = new ShooterEnemy(spritePool);
                shooterEnemy.setLayer(5);
                shooterEnemy.setPack(EnemyPool.this.sprites.get(5), null);
                parent.attachChild(shooterEnemy);
                return shooterEnemy;
            }
        };
    }
    
    public static EnemyPool getInstance() {
        return EnemyPool.instance;
    }
    
    /**
     * Replaces any earlier instance. The nine obtains (three of layer 0, two of layer 1, one each
     * of layers 2 to 5) create enemies up front, and recycleAll returns them to their pools before
     * the pool is used.
     */
    public static EnemyPool init(final IEntity entity, final SpritePool spritePool) {
        EnemyPool.instance = new EnemyPool(entity, spritePool);
        instance.liveEnemies.add(instance.pools[0].obtain());
        instance.liveEnemies.add(instance.pools[0].obtain());
        instance.liveEnemies.add(instance.pools[0].obtain());
        instance.liveEnemies.add(instance.pools[1].obtain());
        instance.liveEnemies.add(instance.pools[1].obtain());
        instance.liveEnemies.add(instance.pools[2].obtain());
        instance.liveEnemies.add(instance.pools[3].obtain());
        instance.liveEnemies.add(instance.pools[4].obtain());
        instance.liveEnemies.add(instance.pools[5].obtain());
        instance.recycleAll();
        return EnemyPool.instance;
    }
    
    public void stopAll() {
        // Clears only the horizontal velocity; vertical motion and state are left as they are.
        for (int i = this.liveEnemies.size - 1; i >= 0; --i) {
            this.liveEnemies.get(i).setVelocityX(0.0f);
        }
    }
    
    /**
     * Parks the enemy: state -1, moved to (-1000, -1000), motion stopped and hidden.
     */
    public void recycle(final ShooterEnemy shooterEnemy) {
        shooterEnemy.setState(-1);
        shooterEnemy.setPosition(-1000.0f, -1000.0f);
        shooterEnemy.setVelocity(0.0f, 0.0f);
        shooterEnemy.setVisible(false);
        // removeValue with false compares with equals; the enemy is freed only if it was live, so
        // recycling it twice does not put it into its pool twice.
        if (this.liveEnemies.removeValue(shooterEnemy, false)) {
            this.pools[shooterEnemy.getLayer()].free(shooterEnemy);
        }
    }
    
    public void recycleAll() {
        // Walks backwards because recycle removes from liveEnemies, and a forward walk would skip
        // the entry that shifts into the removed slot.
        for (int i = this.liveEnemies.size - 1; i >= 0; --i) {
            this.recycle(this.liveEnemies.get(i));
        }
    }
    
    /**
     * Linear scan over the live list, so its cost grows with the number of live enemies.
     */
    public int countType(final int layer) {
        int count = 0;
        for (int i = 0; i < this.liveEnemies.size; ++i) {
            if (this.liveEnemies.get(i).getLayer() == layer) {
                ++count;
            }
        }
        return count;
    }
    
    /**
     * Null until setHero is called; nothing else in this class assigns it.
     */
    public Hero getHero() {
        return this.hero;
    }
    
    public Array<ShooterEnemy> getLiveEnemies() {
        return this.liveEnemies;
    }
    
    /**
     * Resets tint to white and sets scale by layer, but not visibility, position, state or
     * velocity; a reused enemy keeps what recycle left.
     */
    public ShooterEnemy obtain(final int layer) {
        final ShooterEnemy shooterEnemy = this.pools[layer].obtain();
        shooterEnemy.setColor(1.0f, 1.0f, 1.0f);
        shooterEnemy.setLayer(layer);
        // Scale by layer: 2 gives 1.1, 3 and 4 give 0.9, 5 gives 0.95, and 0 and 1 give 1.0.
        if (layer == 2) {
            shooterEnemy.setScale(1.1f);
        }
        else if (layer == 3) {
            shooterEnemy.setScale(0.9f);
        }
        else if (layer == 4) {
            shooterEnemy.setScale(0.9f);
        }
        else if (layer == 5) {
            shooterEnemy.setScale(0.95f);
        }
        else {
            shooterEnemy.setScale(1.0f);
        }
        // Once listed here the enemy is seen by stopAll, recycleAll and countType, and the count
        // logged next already includes it.
        this.liveEnemies.add(shooterEnemy);
        Logger.logWarning("PoolEnemy::obtain() - getEnemyCount(", layer, ") = ", this.countType(layer));
        Logger.logWarning("PoolEnemy::obtain() - mOnLiveEnemy.size = ", this.liveEnemies.size);
        return shooterEnemy;
    }
    
    public void setHero(final Hero hero) {
        this.hero = hero;
    }
}
