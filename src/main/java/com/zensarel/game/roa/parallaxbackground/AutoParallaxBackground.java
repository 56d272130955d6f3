package com.zensarel.game.roa.parallaxbackground;

/**
 * A parallax background whose value grows by its speed every second.
 */
public class AutoParallaxBackground extends ParallaxBackground
{
    private float speed;

    public AutoParallaxBackground(final float speed)
    {
        this.speed = speed;
    }

    public void setSpeed(final float speed)
    {
        this.speed = speed;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed)
    {
        this.parallaxValue += this.speed * pSecondsElapsed;
        super.onManagedUpdate(pSecondsElapsed);
    }
}
