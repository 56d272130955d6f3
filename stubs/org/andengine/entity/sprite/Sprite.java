// Stand-in for AndEngine's Sprite (no GL, renders nothing).
package org.andengine.entity.sprite;

import android.opengl.GLES20;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.vbo.HighPerformanceSpriteVertexBufferObject;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.HighPerformanceVertexBufferObject;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributesBuilder;

/** Sized like its region unless a size is given; the constructors only assign fields. */
public class Sprite extends RectangularShape {
	/** 4 vertices of x, y, packed colour, u, v. */
	public static final int SPRITE_SIZE = 4 * 5;
	public static final VertexBufferObjectAttributes VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT = new VertexBufferObjectAttributesBuilder(3)
			.add(0, "a_position", 2, GLES20.GL_FLOAT, false).add(1, "a_color", 4, GLES20.GL_UNSIGNED_BYTE, true)
			.add(3, "a_textureCoordinates", 2, GLES20.GL_FLOAT, false).build();

	protected final ITextureRegion mTextureRegion;
	protected final ISpriteVertexBufferObject mSpriteVertexBufferObject;
	protected boolean mFlippedHorizontal;
	protected boolean mFlippedVertical;

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pWidth, pHeight, pTextureRegion,
				new HighPerformanceSpriteVertexBufferObject(pVertexBufferObjectManager, SPRITE_SIZE, DrawType.DYNAMIC, true, VERTEXBUFFEROBJECTATTRIBUTES_DEFAULT), null);
	}

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final ISpriteVertexBufferObject pSpriteVertexBufferObject, final ShaderProgram pShaderProgram) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion, pSpriteVertexBufferObject, pShaderProgram);
	}

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final ISpriteVertexBufferObject pSpriteVertexBufferObject,
			final ShaderProgram pShaderProgram) {
		// AndEngine's constructor also sets up blending and fills the vertex buffer with vertices,
		// colour and texture coordinates.
		super(pX, pY, pWidth, pHeight, pShaderProgram);
		this.mTextureRegion = pTextureRegion;
		this.mSpriteVertexBufferObject = pSpriteVertexBufferObject;
		if (pSpriteVertexBufferObject instanceof HighPerformanceVertexBufferObject) {
			this.mVertexBufferObjectManager = ((HighPerformanceVertexBufferObject) pSpriteVertexBufferObject).getVertexBufferObjectManager();
		}
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	/** The object passed in (or made by the VertexBufferObjectManager constructors). */
	public ISpriteVertexBufferObject getVertexBufferObject() {
		return this.mSpriteVertexBufferObject;
	}

	public boolean isFlippedHorizontal() {
		return this.mFlippedHorizontal;
	}

	/**
	 * Stores only the flag, as setFlippedVertical does; AndEngine also calls
	 * onUpdateTextureCoordinates in both.
	 */
	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	public boolean isFlippedVertical() {
		return this.mFlippedVertical;
	}

	public void setFlippedVertical(final boolean pFlippedVertical) {
		this.mFlippedVertical = pFlippedVertical;
	}

	/**
	 * Empty here; AndEngine's version sets a premultiplied-alpha blend function when the region's
	 * texture uses premultiplied alpha.
	 */
	protected void initBlendFunction(final ITextureRegion pTextureRegion) {
	}

	protected void onUpdateVertices() {
		if (this.mSpriteVertexBufferObject != null) {
			this.mSpriteVertexBufferObject.onUpdateVertices(this);
		}
	}

	protected void onUpdateColor() {
		if (this.mSpriteVertexBufferObject != null) {
			this.mSpriteVertexBufferObject.onUpdateColor(this);
		}
	}

	protected void onUpdateTextureCoordinates() {
		if (this.mSpriteVertexBufferObject != null) {
			this.mSpriteVertexBufferObject.onUpdateTextureCoordinates(this);
		}
	}
}
