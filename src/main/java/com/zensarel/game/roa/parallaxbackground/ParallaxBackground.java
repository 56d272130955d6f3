package com.zensarel.game.roa.parallaxbackground;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.util.GLState;

/**
 * An entity that scrolls its layers sideways: each layer is offset by the parallax value times its
 * factor and repeated across the camera width. The shapes keep their own y.
 */
public class ParallaxBackground extends Entity
{
    private final ArrayList<ParallaxEntity> layers = new ArrayList<ParallaxEntity>();
    protected float parallaxValue;

    public void addLayer(final ParallaxEntity layer)
    {
        this.layers.add(layer);
        attachChild(layer);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed)
    {
        for (int i = 0; i < this.layers.size(); i++)
        {
            this.layers.get(i).setParallaxValue(this.parallaxValue);
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    /**
     * One layer: its shape is placed at the first tile's x and drawn once per tile, one scaled
     * width apart, until the camera width is covered.
     */
    public static class ParallaxEntity extends Entity
    {
        private final float factor;
        private final RectangularShape shape;

        public ParallaxEntity(final float factor, final RectangularShape shape)
        {
            this.factor = factor;
            this.shape = shape;
            attachChild(shape);
        }

        /**
         * The first tile starts at or left of 0, so a negative factor scrolls left as the value
         * grows.
         */
        public void setParallaxValue(final float value)
        {
            final float width = this.shape.getWidthScaled();
            if (width <= 0)
            {
                return;
            }
            float x = (value * this.factor) % width;
            if (x > 0)
            {
                x -= width;
            }
            this.shape.setX(x);
        }

        @Override
        protected void onManagedDraw(final GLState pGLState, final Camera pCamera)
        {
            final float firstX = this.shape.getX();
            final float width = this.shape.getWidthScaled();
            if (width <= 0)
            {
                return;
            }
            for (float x = firstX; x < pCamera.getWidth(); x += width)
            {
                this.shape.setX(x);
                super.onManagedDraw(pGLState, pCamera);
            }
            this.shape.setX(firstX);
        }
    }
}
