/*
 * Two-tile toggle whose touch handler calls the listener on each press while the button is on; the
 * listener, not the button, decides what a toggle means. setOn keeps the state in the enabled flag
 * and shows tile 0 for on and tile 1 for off. While it is off, touches are consumed but do
 * nothing. Touches arrive only after registerTouch.
 */
package com.zensarel.game.roa.gui;

import org.andengine.entity.Entity;
import com.zensarel.game.roa.scene.SceneListener;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ToggleButton extends Entity
{
	private float normalScale;
	private float pressedScale;

	private float pressDelta;

	private TiledSprite toggleSprite;

	private boolean enabled = true;
	private ToggleListener listener;

	public ToggleButton(ITextureRegion normalRegion, ITiledTextureRegion toggle, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		toggleSprite = new TiledSprite(0, 0, toggle, pVertexBufferObjectManager)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Returning true still swallows the touch, so touch areas beneath it do not
				// receive it.
				if (!enabled)
				{
					return true;
				}

				if (pAreaTouchEvent.isActionDown())
				{
					onSelected();

					if (listener != null)
					{
						// Fires on the down event, so one tap notifies once even if the finger
						// later slides off.
						listener.onToggle();
					}

					pressed = true;
				}
				else if (pAreaTouchEvent.isActionUp())
				{
					onUnselected();

					if (pressed)
					{
						pressed = false;
					}
				}
				else if (pAreaTouchEvent.isActionMove())
				{
					if (isOutside(pTouchAreaLocalX, pTouchAreaLocalY))
					{
						onUnselected();
						pressed = false;
					}
				}
				return true;
			}

		};

		attachChild(toggleSprite);

		normalScale = 1f;
		// Both scales are equal, so pressing does not visibly resize the button.
		pressedScale = 1f;
		onUnselected();
	}

	private void onSelected()
	{
		setScale(pressedScale);
	}

	private void onUnselected()
	{
		setScale(normalScale);
	}

	private boolean pressed = false;

	protected boolean isOutside(final float x, final float y)
	{
		// Same bounds test as the sprite version, but made against the child sprite's scaled size.
		return x < 0 || x > toggleSprite.getWidthScaled() || y < 0 || y > toggleSprite.getHeightScaled();
	}

	public void registerTouch(SceneListener scene)
	{
		scene.registerTouchArea(toggleSprite);
	}

	public void setOn(boolean on)
	{
		// Setting the current state again returns early and leaves the tile as it is.
		if (enabled == on)
		{
			return;
		}

		enabled = on;

		toggleSprite.setCurrentTileIndex(on ? 0 : 1);
	}

	public void setListener(ToggleListener listener)
	{
		this.listener = listener;
	}

	public void setPressDelta(float pressDelta)
	{
		this.pressDelta = pressDelta;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
	}

	public interface ToggleListener
	{
		public void onToggle();
	}

}
