/*
 * Sprite for a projectile that carries a damage amount and a speed. On each managed update it
 * checks whether it has fully crossed the left screen edge; when it has, it counts a dodged attack
 * in GameStatistics and hands itself back to ArrowPool. The static referenceWidth is shared by
 * every bullet and is recomputed from ScreenScale each time one is constructed.
 */
package com.zensarel.game.roa.bullet;

import com.zensarel.game.roa.pool.ArrowPool;
import com.zensarel.game.roa.sprite.PhysicsSprite;
import com.zensarel.game.roa.statistics.GameStatistics;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import display.ScreenScale;

public class Bullet extends PhysicsSprite
{
    // /////////////////////////////////////////////////
    // FIELDS
    // /////////////////////////////////////////////////
    public static float referenceWidth = 533f;

    /**
     * Damage starts at 1 until setDamage changes it.
     */
    private int damage = 1;
    /**
     * Speed is only stored here and read back through getSpeed; nothing in this class moves the
     * sprite with it.
     */
    private float speed;

    // /////////////////////////////////////////////////
    // CONSTRUCTS
    // /////////////////////////////////////////////////
    public Bullet(ITextureRegion textureRegion, VertexBufferObjectManager vbo)
    {
        // Because referenceWidth is static, the most recently built bullet sets it for all of
        // them; with a scale of 2 it becomes 266.5.
        super(textureRegion, vbo);
        // rescaled every time a bullet is created
        referenceWidth = 533f / ScreenScale.getScale();
    }

    // /////////////////////////////////////////////////
    // GETTERS & SETTERS
    // /////////////////////////////////////////////////
    public int getDamage()
    {
        return damage;
    }

    public float getSpeed()
    {
        return speed;
    }

    public void setDamage(int pDamage)
    {
        damage = pDamage;
    }

    public void setSpeed(float pSpeed)
    {
        speed = pSpeed;
    }

    // /////////////////////////////////////////////////
    // GAME
    // /////////////////////////////////////////////////
    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        // The parent update runs first, so the edge test sees this frame's position.
        super.onManagedUpdate(pSecondsElapsed);

        // recycle once the bullet has fully left the screen on the left side
        if (mX + mWidth <= 0)
        {
            // The right edge must reach x = 0: mX = -40 with mWidth = 40 triggers the recycle,
            // while mX = -39 does not.
            GameStatistics.getInstance().onAttackDodged();
            ArrowPool.getInstance().recycle(this);
        }
    }
}
