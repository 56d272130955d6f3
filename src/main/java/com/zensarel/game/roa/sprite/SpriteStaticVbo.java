/*
 * Provides a static vertex buffer whose data comes only from updateVertexData; all three sprite
 * update callbacks do nothing. Each vertex is five interleaved floats: x, y, packed color, u and
 * v. updateVertexData fills them from position arrays and a texture region, then marks the buffer
 * dirty so it is uploaded again.
 */
package com.zensarel.game.roa.sprite;

import android.opengl.GLES20;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributesBuilder;
import org.andengine.util.color.Color;

public class SpriteStaticVbo extends HighPerformanceVertexBufferObject implements ISpriteVertexBufferObject {

	/**
	 * This must match ATTRIBUTES: two position floats, one float holding four packed color bytes,
	 * and two texture coordinates.
	 */
	private static final int FLOATS_PER_VERTEX = 5;

	private static final int POSITION_X_INDEX = 0;
	private static final int POSITION_Y_INDEX = 1;
	private static final int COLOR_INDEX = 2;
	private static final int TEXCOORD_U_INDEX = 3;
	private static final int TEXCOORD_V_INDEX = 4;

	public static final VertexBufferObjectAttributes ATTRIBUTES = new VertexBufferObjectAttributesBuilder(3).add(0, "a_position", 2, GLES20.GL_FLOAT, false)
			.add(1, "a_color", 4, GLES20.GL_UNSIGNED_BYTE, true).add(3, "a_textureCoordinates", 2, GLES20.GL_FLOAT, false).build();

	// ===========================================================
	// Constructors
	// ===========================================================

	public SpriteStaticVbo(final VertexBufferObjectManager pVertexBufferObjectManager, final int pVertexCount) {
		super(pVertexBufferObjectManager, pVertexCount, DrawType.STATIC, true, ATTRIBUTES);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdateVertices(final Sprite pSprite) {
	}

	@Override
	public void onUpdateColor(final Sprite pSprite) {
	}

	@Override
	public void onUpdateTextureCoordinates(final Sprite pSprite) {
	}

	protected static void fillInterleavedData(float[] pPositionXs, float[] pPositionYs, final ITextureRegion region, float[] pBufferData) {
		final float textureWidth = region.getTexture().getWidth() * region.getScale();
		final float textureHeight = region.getTexture().getHeight() * region.getScale();
		int bufferDataOffset = 0;
		// The vertex count comes from pPositionXs, so pPositionYs must be at least as long and
		// pBufferData at least five times that length.
		for (int i = 0; i < pPositionXs.length; i++) {
			bufferDataOffset = (i * SpriteStaticVbo.FLOATS_PER_VERTEX);
			{
				pBufferData[bufferDataOffset + SpriteStaticVbo.POSITION_X_INDEX] = pPositionXs[i];
				pBufferData[bufferDataOffset + SpriteStaticVbo.POSITION_Y_INDEX] = pPositionYs[i];

				// Every vertex is white, so the texture is not tinted.
				pBufferData[bufferDataOffset + SpriteStaticVbo.COLOR_INDEX] = Color.WHITE_ABGR_PACKED_FLOAT;

				// Positions also act as texture offsets: u is the position plus the region's
				// scaled origin, divided by the scaled texture width. For example, x=16,
				// textureX=32, scale 1 and texture width 256 give u=48/256=0.1875.
				pBufferData[bufferDataOffset + SpriteStaticVbo.TEXCOORD_U_INDEX] = (pPositionXs[i] + region.getTextureX() * region.getScale()) / textureWidth;
				pBufferData[bufferDataOffset + SpriteStaticVbo.TEXCOORD_V_INDEX] = (pPositionYs[i] + region.getTextureY() * region.getScale()) / textureHeight;
			}
		}
	}

	public void updateVertexData(float[] pPositionXs, float[] pPositionYs, final ITextureRegion region) {
		fillInterleavedData(pPositionXs, pPositionYs, region, mBufferData);
		this.setDirtyOnHardware();
	}

}
