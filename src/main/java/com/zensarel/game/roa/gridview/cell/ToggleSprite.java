/*
 * ToggleSprite is a sprite that swaps between two texture regions depending on a selected flag. It
 * starts in the unselected state with the normal region.
 */
package com.zensarel.game.roa.gridview.cell;

import com.zensarel.game.roa.sprite.RegionSprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ToggleSprite extends RegionSprite {
	private ITextureRegion selectedRegion;
	private ITextureRegion normalRegion;
	protected int index;

	private boolean selected;


	public ToggleSprite(int index, ITextureRegion selectedRegion, ITextureRegion normalRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, normalRegion, pVertexBufferObjectManager);

		this.selectedRegion = selectedRegion;
		this.normalRegion = normalRegion;

		this.index = index;
	}

	/**
	 * This always returns false, whatever the coordinates.
	 */
	public boolean hitTest(final float pX, float pY) {
		return false;
	}

	/**
	 * Setting the same state again does nothing, so the region is only reapplied when the flag
	 * actually changes.
	 */
	public void setSelected(boolean selected) {
		if (this.selected == selected) {
			return;
		}

		this.selected = selected;
		if (selected) {
			applyTextureRegion(selectedRegion);
		} else {
			applyTextureRegion(normalRegion);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * deselect is shorthand for setSelected(false), and it does nothing if the sprite is already
	 * unselected.
	 */
	public void deselect() {
		setSelected(false);
	}

	public void onPress(int id) {

	}

	public void onRelease(int id) {

	}

	@Override
	protected void onManagedUpdate(final float secondsElapsed) {
		
		super.onManagedUpdate(secondsElapsed);
	}
}
