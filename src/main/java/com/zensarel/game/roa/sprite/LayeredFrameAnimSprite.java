/*
 * Keeps the layer in its own field, so setLayer and getLayer bypass the base class's layer field.
 */
package com.zensarel.game.roa.sprite;

public class LayeredFrameAnimSprite extends FrameAnimSprite {

	private int layerIndex;

	public LayeredFrameAnimSprite(SpritePool pool) {
		super(pool);
	}

	@Override
	public void setLayer(int pLayerIndex) {
		this.layerIndex = pLayerIndex;
	}

	@Override
	public int getLayer() {
		return layerIndex;
	}
}
