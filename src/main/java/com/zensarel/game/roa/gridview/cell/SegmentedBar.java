/*
 * SegmentedBar is an invisible rectangle container that stacks three sprites vertically: a top
 * cap, a stretched middle and a bottom cap. It switches between a collapsed height and an expanded
 * height. The middle piece takes up whatever height the two caps leave, and the container's own
 * size follows the total.
 */
package com.zensarel.game.roa.gridview.cell;

import display.ScreenScale;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SegmentedBar extends Rectangle {

	private Sprite topSprite;
	private Sprite middleSprite;
	private Sprite bottomSprite;

	private int index;
	private boolean expanded;
	private float expandedHeight;
	private float collapsedHeight;

	public SegmentedBar(int pIndex, ITextureRegion pTopRegion, ITextureRegion pMiddleRegion, ITextureRegion pBottomRegion, float pCollapsedHeight,
			float pExpandedHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		// The 100 by 100 scaled size is only temporary, because the constructor ends by resizing
		// to the top sprite's width and the collapsed height. Alpha 0 hides the rectangle's own
		// fill while the child sprites still draw.
		super(0, 0, 100f / ScreenScale.getScale(), 100f / ScreenScale.getScale(), pVertexBufferObjectManager);
		setAlpha(0.0f);
		
		index = pIndex;

		expandedHeight = pExpandedHeight;
		collapsedHeight = pCollapsedHeight;

		topSprite = new Sprite(0f, 0f, pTopRegion, pVertexBufferObjectManager);
		attachChild(topSprite);

		middleSprite = new Sprite(0f, topSprite.getHeight(), pMiddleRegion, pVertexBufferObjectManager);
		attachChild(middleSprite);

		bottomSprite = new Sprite(0f, 0f, pBottomRegion, pVertexBufferObjectManager);
		attachChild(bottomSprite);

		// For a collapsed height of 100 with top and bottom caps each 20 high, the middle is 60
		// high and the bottom cap sits at y 80.
		middleSprite.setHeight(pCollapsedHeight - topSprite.getHeight() - bottomSprite.getHeight());
		bottomSprite.setY(middleSprite.getY() + middleSprite.getHeight());

		setSize(topSprite.getWidth(), pCollapsedHeight);
	}

	/**
	 * This always returns false, whatever the coordinates.
	 */
	public boolean hitTest(final float pX, float pY) {
		return false;
	}

	/**
	 * The bar starts collapsed. Setting the state it already has returns early. Otherwise the
	 * middle is resized, the bottom cap moves to the middle's new bottom edge, and the container's
	 * height becomes the target height.
	 */
	public void setExpanded(boolean expanded) {
		if (this.expanded == expanded) {
			return;
		}

		this.expanded = expanded;
		if (expanded) {
			middleSprite.setHeight(expandedHeight - topSprite.getHeight() - bottomSprite.getHeight());
			bottomSprite.setY(middleSprite.getY() + middleSprite.getHeight());
			setSize(topSprite.getWidth(), expandedHeight);
		} else {
			middleSprite.setHeight(collapsedHeight - topSprite.getHeight() - bottomSprite.getHeight());
			bottomSprite.setY(middleSprite.getY() + middleSprite.getHeight());
			setSize(topSprite.getWidth(), collapsedHeight);
		}

	}

	public boolean isExpanded() {
		return expanded;
	}

	public void collapse() {
		setExpanded(false);
	}

	public void onPress(int id) {

	}

	public void onRelease(int id) {

	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}
}
