/*
 * Shows a sprite with a red text label attached as a child, placed near its bottom edge and
 * centered horizontally whenever its text is set; alpha, update-ignoring and visibility changes
 * are passed on to the label as well.
 */
package com.zensarel.game.roa.sprite;

import display.ScreenScale;
import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class LabelSprite extends PhysicsSprite {
	private Text label;

	public LabelSprite(ITextureRegion pTextureRegion, IFont pFont,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pTextureRegion, pVertexBufferObjectManager);

		// The label starts empty, with room for five characters, which is the capacity passed to
		// Text.
		label = new Text(0, 0, pFont, "",
				5, pVertexBufferObjectManager);
		label.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		label.setY(mHeight - 20 / ScreenScale.getScale());
		label.setColor(1, 0, 0);
		this.attachChild(label);
	}

	public void setLabelText(String text) {
		this.label.setText(text);
		// Centering uses the label width after setText, so it must follow that call: a 100-wide
		// sprite with a 30-wide label gives x 35.
		this.label.setX(mWidth * 0.5f - label.getWidth() * 0.5f);
	}

	@Override
	public void setAlpha(float pAlpha) {
		super.setAlpha(pAlpha);
		this.label.setAlpha(pAlpha);
	}

	@Override
	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		super.setIgnoreUpdate(pIgnoreUpdate);
		this.label.setIgnoreUpdate(pIgnoreUpdate);
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		this.label.setVisible(pVisible);
	}
}
