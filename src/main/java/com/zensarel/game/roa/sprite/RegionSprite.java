/*
 * Lets a sprite's texture region be replaced after construction: applyTextureRegion stores the new
 * region, resizes the sprite to it and refreshes the vertex, color and texture-coordinate data,
 * while getTextureRegion reports the stored region. The constructors fill in defaults step by
 * step: size from the region, static draw type, the default position-color-texture shader, and a
 * high-performance buffer built from the manager. All of them end in the last one, which calls
 * Sprite and then records the region.
 */
package com.zensarel.game.roa.sprite;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.HighPerformanceSpriteVertexBufferObject;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.shader.PositionColorTextureCoordinatesShaderProgram;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RegionSprite extends Sprite {
	/**
	 * Region reported by getTextureRegion; it stays null until the last constructor's super call
	 * returns.
	 */
	protected ITextureRegion textureRegion;

	public RegionSprite(ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		// Places the sprite at (0, 0) with the region's own size.
		this(0, 0, pTextureRegion, pVertexBufferObjectManager);
	}

	public void applyTextureRegion(ITextureRegion textureRegion) {
		this.textureRegion = textureRegion;
		// Size is set first so the vertex refresh below uses the new region's dimensions.
		setSize(textureRegion.getWidth(), this.textureRegion.getHeight());
		setBlendingEnabled(true);
		initBlendFunction(textureRegion);
		// Vertices, color and texture coordinates are pushed to the buffer again so the new size
		// and region are drawn.
		this.onUpdateVertices();
		this.onUpdateColor();
		this.onUpdateTextureCoordinates();
	}

	@Override
	public ITextureRegion getTextureRegion() {
		// The null branch covers calls made while Sprite's constructor runs, before the field is
		// assigned.
		return textureRegion == null ? super.getTextureRegion() : textureRegion;
	}

	public RegionSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// The region's width and height become the sprite size, so a 64x32 region gives a 64x32
		// sprite.
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				pTextureRegion, pVertexBufferObjectManager, DrawType.STATIC);
	}

	public RegionSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			ShaderProgram pShaderProgram) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				pTextureRegion, pVertexBufferObjectManager, DrawType.STATIC,
				pShaderProgram);
	}

	public RegionSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			DrawType pDrawType) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				pTextureRegion, pVertexBufferObjectManager, pDrawType);
	}

	public RegionSprite(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			DrawType pDrawType, ShaderProgram pShaderProgram) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				pTextureRegion, pVertexBufferObjectManager, pDrawType,
				pShaderProgram);
	}

	public RegionSprite(float pX, float pY, ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				pTextureRegion, pSpriteVertexBufferObject);
	}

	public RegionSprite(float pX, float pY, ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject,
			ShaderProgram pShaderProgram) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(),
				pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
	}

	public RegionSprite(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pWidth, pHeight, pTextureRegion,
				pVertexBufferObjectManager, DrawType.STATIC);
	}

	public RegionSprite(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			ShaderProgram pShaderProgram) {
		this(pX, pY, pWidth, pHeight, pTextureRegion,
				pVertexBufferObjectManager, DrawType.STATIC, pShaderProgram);
	}

	public RegionSprite(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			DrawType pDrawType) {
		this(pX, pY, pWidth, pHeight, pTextureRegion,
				pVertexBufferObjectManager, pDrawType,
				PositionColorTextureCoordinatesShaderProgram.getInstance());
	}

	public RegionSprite(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			DrawType pDrawType, ShaderProgram pShaderProgram) {
		// Builds a buffer for one sprite of Sprite.SPRITE_SIZE floats with the given draw type;
		// the true flag is its auto-dispose setting.
		this(
				pX,
				pY,
				pWidth,
				pHeight,
				pTextureRegion,
				new HighPerformanceSpriteVertexBufferObject(
						pVertexBufferObjectManager,
						Sprite.SPRITE_SIZE,
						pDrawType,
						true,
						Sprite.VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT),
				pShaderProgram);
	}

	public RegionSprite(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		// Without a shader argument the default PositionColorTextureCoordinatesShaderProgram
		// instance is used.
		this(pX, pY, pWidth, pHeight, pTextureRegion,
				pSpriteVertexBufferObject,
				PositionColorTextureCoordinatesShaderProgram.getInstance());
	}

	public RegionSprite(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject,
			ShaderProgram pShaderProgram) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pSpriteVertexBufferObject, pShaderProgram);
		// Stored only after super returns, so the region given here is what getTextureRegion
		// reports until applyTextureRegion replaces it.
		this.textureRegion = pTextureRegion;
	}
}
