package com.zensarel.game.roa.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;
import com.zensarel.game.roa.actor.SlopeActor;
import com.zensarel.game.roa.utils.TextureCache;

import org.andengine.entity.IEntity;

/**
 * Holds three bridges created up front, two flat ones and one curved one, and never creates more.
 * Each bridge is drawn on the bridge layer, behind the hero, and its front part on the front
 * layer, over the hero.
 */
public class BridgePool
{
    private static BridgePool instance;
    private Array<SlopeActor> freeActors;
    private Array<SlopeActor> activeActors;

    public BridgePool(final IEntity bridgeLayer, final IEntity frontLayer) {
        this.freeActors = new Array<SlopeActor>();
        this.activeActors = new Array<SlopeActor>();
        final int[] kinds = { SlopeActor.TYPE_FLAT, SlopeActor.TYPE_FLAT, SlopeActor.TYPE_CURVE };
        for (int i = 0; i < kinds.length; ++i) {
            // Region names by kind: bridge_1 is flat, bridge_2 curved.
            final String name = "bridge_" + (kinds[i] + 1);
            final SlopeActor actor = new SlopeActor(kinds[i], TextureCache.getRegion(name + ".png"),
                    TextureCache.getRegion(name + "_front.png"), frontLayer, RGame.vbo);
            bridgeLayer.attachChild(actor);
            actor.setPosition(-1000.0f, -1000.0f);
            actor.setVisible(false);
            this.freeActors.add(actor);
        }
    }

    public static BridgePool getInstance() {
        return BridgePool.instance;
    }

    public static BridgePool init(final IEntity bridgeLayer, final IEntity frontLayer) {
        BridgePool.instance = new BridgePool(bridgeLayer, frontLayer);
        return BridgePool.instance;
    }

    /**
     * Stops the active bridges but leaves them active and visible.
     */
    public void resetAll() {
        for (int i = this.activeActors.size - 1; i >= 0; --i) {
            this.activeActors.get(i).setVelocityX(0.0f);
        }
    }

    public void recycle(final SlopeActor actor) {
        actor.setPosition(-1000.0f, -1000.0f);
        actor.setVisible(false);
        if (this.activeActors.removeValue(actor, true)) {
            this.freeActors.add(actor);
        }
    }

    public void recycleAll() {
        for (int i = this.activeActors.size - 1; i >= 0; --i) {
            this.recycle(this.activeActors.get(i));
        }
    }

    public Array<SlopeActor> getActiveActors() {
        return this.activeActors;
    }

    /**
     * Returns the first free bridge of the given kind, or a random free one if none has that
     * kind; null only when all three are live.
     */
    public SlopeActor obtainByType(final int type) {
        if (this.freeActors.size == 0) {
            return null;
        }
        int index = MathUtils.random(0, this.freeActors.size - 1);
        for (int i = 0; i < this.freeActors.size; ++i) {
            if (this.freeActors.get(i).getKind() == type) {
                index = i;
                break;
            }
        }
        final SlopeActor actor = this.freeActors.removeIndex(index);
        actor.setPaused(false);
        actor.setVisible(true);
        this.activeActors.add(actor);
        return actor;
    }
}
