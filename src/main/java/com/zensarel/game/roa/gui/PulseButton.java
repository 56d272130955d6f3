/*
 * Composite button made of a two-tile sprite, a tweened sprite centred over it and a looping glow,
 * all children of one entity that scales up while pressed. A press fires the listener, hides the
 * glow and starts the tween. Further presses are ignored while the tween runs, and when it ends
 * setEnabled is run again to restore the tile and glow. The enabled flag, the tween state and the
 * glow's visibility are shared by the touch handler, hide and setEnabled. Presses reach the button
 * only after registerTouch.
 */
package com.zensarel.game.roa.gui;

import com.zensarel.game.roa.sprite.TweenSprite;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import com.zensarel.game.roa.scene.SceneListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class PulseButton extends Entity
{
	private float normalScale;
	private float pressedScale;

	private TiledSprite button;
	private TweenSprite mover;
	private Sprite glow;

	private boolean enabled = true;
	private PulseClickListener listener;
	private float duration = 2;

	public PulseButton(ITextureRegion moverRegion, ITiledTextureRegion normalRegion, ITextureRegion glowRegion,
			VertexBufferObjectManager pVertexBufferObjectManager)
	{
		mover = new TweenSprite(0, 0, moverRegion, pVertexBufferObjectManager);
		button = new TiledSprite(0, 0, normalRegion, pVertexBufferObjectManager)
		{

			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Returning false leaves the touch unconsumed when the whole button is hidden or
				// disabled.
				if (!PulseButton.this.isVisible() || !enabled)
				{
					return false;
				}

				if (pAreaTouchEvent.isActionDown())
				{
					// Only a press while the tween is idle counts; taps during the tween are
					// consumed but do nothing until it finishes.
					if (!mover.isRunning())
					{
						if (listener != null)
						{
							listener.onClick(PulseButton.this);
						}

						glow.setVisible(false);
						mover.start(mover.getSpriteHeight(), 0, duration, 0, new TweenSprite.FinishListener()
						{
							@Override
							public void onFinish()
							{
								// Passes in the stored flag so setEnabled can re-evaluate the tile
								// and glow now that the tween has ended.
								PulseButton.this.setEnabled(enabled);
							}
						});
						onSelected();
					}
				}
				else if (pAreaTouchEvent.isActionUp())
				{
					onUnselected();
				}
				else if (pAreaTouchEvent.isActionMove())
				{
					onUnselected();
				}

				return true;
			}
		};

		attachChild(button);

		// Centres the mover on the button: a 100x100 button and a 40x40 mover give the position
		// (30, 30).
		mover.setPosition(button.getWidth() / 2 - mover.getWidth() / 2, button.getHeight() / 2 - mover.getHeight() / 2);

		attachChild(mover);

		normalScale = 1f;
		pressedScale = 1.1f;
		// The group scales about the mover's centre, which is the button's.
		setScaleCenter(button.getWidth() / 2, button.getHeight() / 2);

		glow = new Sprite(0, 0, glowRegion, pVertexBufferObjectManager);
		glow.setScaleCenter(glow.getWidth() / 2, glow.getHeight() / 2);
		attachChild(glow);

		// Starting at 1.3 matches the first frame of the pulse below, so the glow does not jump
		// when it appears.
		glow.setScale(1.3f);
		glow.setVisible(false);

		// Glow pulse: shrinks while fading in, repeated forever
		ParallelEntityModifier blinkAnimation = new ParallelEntityModifier(
				new SequenceEntityModifier(new ScaleModifier(0.7f, 1.3f, 1.0f)),
				new SequenceEntityModifier(new AlphaModifier(0.7f, 0.0f, 1.0f)));

		glow.registerEntityModifier(new LoopEntityModifier(blinkAnimation));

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

	public void hide()
	{
		// Same tween as a press but at half the duration, with the same re-apply of the enabled
		// state when it ends.
		mover.start(mover.getSpriteHeight(), 0, duration / 2, 0, new TweenSprite.FinishListener()
		{
			@Override
			public void onFinish()
			{
				setEnabled(enabled);
			}
		});
		glow.setVisible(false);
		mover.setSlowdown(0);
	}

	public void setProgress(float progress)
	{
		mover.setSlowdown(progress);
	}

	public void registerTouch(SceneListener scene)
	{
		scene.registerTouchArea(button);
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;

		// Tile 0 when enabled; tile 1 only when disabled with the tween idle, so disabling
		// mid-tween keeps the current tile until the finish callback runs this again.
		if (enabled)
		{
			button.setCurrentTileIndex(0);
		}
		else if (!mover.isRunning())
		{
			button.setCurrentTileIndex(1);
		}

		// The glow ends up visible only when the button is enabled and the tween is idle.
		glow.setVisible(enabled);

		if (mover.isRunning())
		{
			glow.setVisible(false);
		}
	}

	public void setListener(PulseClickListener listener)
	{
		this.listener = listener;
	}

	public void setDuration(float duration)
	{
		this.duration = duration;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void reset()
	{
		// Puts the mover back to zero height progress and marks it not running; the enabled flag,
		// tile and glow are left as they are.
		mover.setHeightProgress(0);
		mover.setRunning(false);
	}

	public interface PulseClickListener
	{
		public void onClick(PulseButton button);
	}

}
