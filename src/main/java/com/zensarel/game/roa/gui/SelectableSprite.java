/*
 * Sprite button that scales up while a finger is down on it and, when the finger lifts still
 * inside, reports a click to its listener and plays a sound. onAreaTouched drives two flags:
 * selected mirrors the current scale, and pressed records whether the release should count. Both
 * flags are set through onSelected and onUnselected and by the move handling. Touches arrive only
 * after attachTo or another touch-area registration.
 */
package com.zensarel.game.roa.gui;

import com.zensarel.game.roa.sprite.RegionSprite;
import com.zensarel.game.roa.utils.SoundUtils;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SelectableSprite extends RegionSprite
{
	private float unselectedScale;
	private float selectedScale;

	private boolean selected;
	private boolean pressed;
	private boolean enabled = true;

	private SelectableClickListener listener;

	public SelectableSprite(float pX, float pY, ITextureRegion pTextureRegion, float unselectedScale,
			float selectedScale, VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

		// Non-positive scales fall back to defaults: passing (0, 1.2) gives an unselected scale of
		// 1 and a selected scale of 1.2.
		if (unselectedScale > 0)
		{
			this.unselectedScale = unselectedScale;
		}
		else
		{
			this.unselectedScale = 1f;
		}

		if (selectedScale > 0)
		{
			this.selectedScale = selectedScale;
		}
		else
		{
			this.selectedScale = 1.1f;
		}

		onUnselected();
	}

	private void onSelected()
	{
		selected = true;
		setScale(selectedScale);
	}

	private void onUnselected()
	{
		selected = false;
		setScale(unselectedScale);
	}

	public void attachTo(IEntity parent, Scene scene)
	{
		parent.attachChild(this);
		scene.registerTouchArea(this);
	}

	public SelectableClickListener getListener()
	{
		return listener;
	}

	protected boolean isOutside(final float x, final float y)
	{
		// Tests the local touch point against the scaled bounds; a point exactly on an edge counts
		// as inside.
		return x < 0 || x > getWidthScaled() || y < 0 || y > getHeightScaled();
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public void setListener(SelectableClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	{
		// Hidden or disabled sprites return false, so the touch is left unconsumed.
		if (!isVisible() || !enabled)
		{
			return false;
		}

		// A down while already selected is ignored, and the else-if chain means each event takes
		// at most one branch.
		if (!selected && pAreaTouchEvent.isActionDown())
		{
			onSelected();
			pressed = true;
		}
		else if (selected && pAreaTouchEvent.isActionUp())
		{
			onUnselected();

			// A release after dragging out has pressed false, so it only restores the scale
			// without clicking; the sound plays only after a listener has run.
			if (pressed && listener != null)
			{
				listener.onClick(this);
				SoundUtils.playSound(0);
			}
		}
		else if (selected && pAreaTouchEvent.isActionMove())
		{
			// Dragging back inside selects the sprite again and re-arms the click.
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

		return true;
	}

	public SelectableSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

		unselectedScale = 1f;
		selectedScale = 1.1f;

		onUnselected();
	}

	public SelectableSprite(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);

		unselectedScale = 1f;
		selectedScale = 1.1f;

		onUnselected();
	}

	public interface SelectableClickListener
	{
		public void onClick(SelectableSprite sprite);
	}
}
