/*
 * Sprite that can fade itself out: fadeOut resets it to fully opaque and visible, runs a
 * 0.4-second alpha tween from 1 to 0, then hides it. The setVisible override ties visibility to
 * updating, so a hidden sprite also stops running its updates and modifiers.
 */
package com.zensarel.game.roa.gui;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public class FadingSprite extends Sprite
{

	public FadingSprite(float x, float y, ITextureRegion pTextureRegion, VertexBufferObjectManager vertexBufferObjectManager)
	{
		super(x, y, pTextureRegion, vertexBufferObjectManager);
	}

	public void attachTo(IEntity parent)
	{
		parent.attachChild(this);
	}

	public void fadeOut()
	{
		// Dropping any earlier tween lets a repeated call restart the fade from full alpha instead
		// of stacking modifiers.
		clearEntityModifiers();

		setVisible(true);
		setIgnoreUpdate(false);
		setAlpha(1);

		registerEntityModifier(new AlphaModifier(0.4f, 1, 0, new IEntityModifier.IEntityModifierListener()
		{

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
			{

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
			{
				setVisible(false);
			}
		}));
	}

	@Override
	public void setAlpha(float alpha)
	{
		super.setAlpha(alpha);
	}

	@Override
	public void setVisible(boolean pVisible)
	{
		super.setVisible(pVisible);
		super.setIgnoreUpdate(!pVisible);
	}

}
