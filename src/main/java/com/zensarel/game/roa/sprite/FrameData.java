package com.zensarel.game.roa.sprite;

/**
 * One part of one animation frame: which part sprite, its offset from the anchor, rotation, scale
 * and alpha.
 */
public class FrameData {
	public int spriteIndex;
	public float offsetX;
	public float offsetY;
	public float rotation;
	public float scaleX;
	public float scaleY;
	public float alpha;

	public FrameData(int spriteIndex, float offsetX, float offsetY, float rotation, float scaleX,
			float scaleY, float alpha) {
		this.spriteIndex = spriteIndex;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.alpha = alpha;
	}
}
