/*
 * A two-tile button sprite that shows tile 0 while on and tile 1 while off, and flips between them
 * when a tap completes. Pressing enlarges it to the selected scale. Dragging outside shrinks it
 * back and cancels the press, while dragging back inside re-arms it. Releasing restores normal
 * scale and, if the press still stands and a listener is set, toggles the tile, notifies the
 * listener and plays a sound. The sprite gets touches only after it is registered as a scene touch
 * area, which attachTo does together with attaching it to a parent.
 */
package com.zensarel.game.roa.gui;

import com.zensarel.game.roa.utils.SoundUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TouchToggleSprite extends TiledSprite
{
    private boolean tileOn = true;
    /**
     * pressed records whether the current touch still counts as a tap; selected records whether
     * the sprite is currently shown at the enlarged scale.
     */
    private boolean pressed;
    private boolean interactive = true;
    private boolean selected;

    private float normalScale = 1;
    private float selectedScale = 1.1f;
    private SelectionListener listener;

    public static interface SelectionListener
    {
        public void onSelect(TouchToggleSprite sprite);
    }

    /**
     * Keeps the field scales 1 and 1.1 and does not call setScale, unlike the other constructor.
     */
    public TouchToggleSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pTiledVertexBufferObject)
    {
        super(pX, pY, pTiledTextureRegion, pTiledVertexBufferObject);
        this.normalScale = 1;
        this.selectedScale = 1.1f;
    }

    /**
     * Non-positive scales fall back to defaults: passing 0 and -1 gives normal scale 1 and
     * selected scale 1.2, not the field default of 1.1.
     */
    public TouchToggleSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, float normalScale, float selectedScale, VertexBufferObjectManager pTiledVertexBufferObject)
    {
        super(pX, pY, pTiledTextureRegion, pTiledVertexBufferObject);
        if (normalScale > 0)
        {
            this.normalScale = normalScale;
        }
        else
        {
            this.normalScale = 1;
        }

        if (selectedScale > 0)
        {
            this.selectedScale = selectedScale;
        }
        else
        {
            this.selectedScale = 1.2f;
        }
        setScale(this.normalScale);
    }

    private void toggle()
    {
        tileOn = !tileOn;
        updateTile();
    }

    private void updateTile()
    {
        if (tileOn)
        {
            setCurrentTileIndex(0);
        }
        else
        {
            setCurrentTileIndex(1);
        }
    }

    private void onSelected()
    {
        selected = true;
        setScale(selectedScale);
    }

    private void onUnselected()
    {
        selected = false;
        setScale(normalScale);
    }

    public void attachTo(IEntity pParent, Scene scene)
    {
        attachToParent(pParent);
        registerTouch(scene);
    }

    public void attachToParent(IEntity pParent)
    {
        pParent.attachChild(this);
    }

    public boolean isTileOn()
    {
        return this.tileOn;
    }

    /**
     * A point counts as outside when it lies left of or above 0, or beyond the scaled width or
     * height.
     */
    protected boolean isOutside(float pX, float pY)
    {
        return (pX < 0)
            || (pX > getWidthScaled())
            || (pY < 0)
            || (pY > getHeightScaled());
    }

    public void registerTouch(Scene scene)
    {
        scene.registerTouchArea(this);
    }

    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    public void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the tile directly without notifying the listener or playing a sound.
     */
    public void setTileOn(boolean on)
    {
        this.tileOn = on;
        updateTile();
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
    {
        // Returning false for an invisible or non-interactive sprite leaves the event unhandled
        // here.
        if (!isVisible() || !interactive)
        {
            return false;
        }

        if (!selected && pSceneTouchEvent.isActionDown())
        {
            onSelected();
            pressed = true;
        }
        else if (selected && pSceneTouchEvent.isActionUp())
        {
            onUnselected();

            // Without a listener, a release only restores the scale and the tile does not flip.
            if (pressed && listener != null)
            {
                toggle();
                listener.onSelect(this);
                SoundUtils.playSound(0);
            }
        }
        else if (selected && pSceneTouchEvent.isActionMove())
        {
            // A drag outside cancels the tap, and a drag back inside re-arms it.
            if (isOutside(pTouchAreaLocalX, pTouchAreaLocalY))
            {
                onUnselected();
                pressed = false;
            }
            else
            {
                onSelected();
                pressed = true;
            }
        }

        // Every event is consumed while the sprite is visible and interactive, including ones that
        // change nothing.
        return true;
    }

}
