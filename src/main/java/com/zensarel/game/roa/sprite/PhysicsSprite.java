/*
 * Gives a region sprite polygon collision and handler-driven motion. A registered PhysicsHandler
 * moves it each frame. collidesWith maps its local polygon to scene coordinates before testing it
 * against other physics sprites or rectangles. Beyond linear motion it accepts angular velocity,
 * which hiding also zeroes. The scene vertex and center arrays are reused buffers.
 */
package com.zensarel.game.roa.sprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;

public class PhysicsSprite extends RegionSprite {
	protected int kind;
	/**
	 * Local polygon as flat x,y pairs; it is null until getSceneVertices builds the default
	 * rectangle or setVertices supplies one.
	 */
	private float[] vertices;
	/**
	 * Refilled and returned by each getSceneVertices call; a caller must copy it to keep a
	 * snapshot.
	 */
	private float[] sceneVertices;
	private float[] localCenter = new float[] { 0, 0 };
	private float[] sceneCenter = new float[] { 0, 0 };

	/**
	 * Only the velocity setters write these fields here; setAcceleration passes its values
	 * straight to the handler without storing them.
	 */
	protected float accelerationX, accelerationY;
	protected float velocityX, velocityY;

	protected PhysicsHandler physicsHandler;

	public PhysicsSprite(ITextureRegion mTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// Starts at (-500, -500) and sets the default center from the region's size.
		super(-500, -500, mTextureRegion, pVertexBufferObjectManager);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);

		localCenter[0] = this.getWidth() * 0.5f;
		localCenter[1] = this.getHeight() * 0.5f;
	}

	public float[] getSceneVertices() {
		// The default polygon is the full rectangle, clockwise from the top-left in local space,
		// sized once at first use.
		if (vertices == null) {
			vertices = new float[8];
			sceneVertices = new float[8];
			final float width = this.getWidth();
			final float height = this.getHeight();
			vertices[0] = 0f;
			vertices[1] = 0f;
			vertices[2] = width;
			vertices[3] = 0f;
			vertices[4] = width;
			vertices[5] = height;
			vertices[6] = 0f;
			vertices[7] = height;
		}
		final int vertexCount = vertices.length;
		// Copying keeps the local polygon intact, since the transform below writes into its array.
		for (int i = 0; i < vertexCount; i++) {
			sceneVertices[i] = vertices[i];
		}

		// A horizontal flip mirrors each x as width minus x, so x 0 on a 64-wide sprite becomes
		// 64.
		if (this.isFlippedHorizontal()) {
			for (int i = 0; i < vertexCount; i += 2) {
				sceneVertices[i] = getWidth() - sceneVertices[i];
			}
		}

		this.getLocalToSceneTransformation().transform(sceneVertices);

		return sceneVertices;
	}

	/**
	 * Transforms the stored center into scene space in a shared array, so each call overwrites the
	 * previous result.
	 */
	public float[] getSceneCenter() {
		for (int i = 0; i < 2; i++) {
			sceneCenter[i] = localCenter[i];
		}
		getLocalToSceneTransformation().transform(sceneCenter);
		return sceneCenter;
	}

	public int getKind() {
		return kind;
	}

	public void setAcceleration(float ax, float ay) {
		physicsHandler.setAcceleration(ax, ay);
	}

	/**
	 * Angular velocity is not mirrored in a field; only the handler holds it.
	 */
	public void setAngularVelocity(float pAngularVelocity) {
		physicsHandler.setAngularVelocity(pAngularVelocity);
	}

	/**
	 * Keeps the caller's array of flat x,y pairs by reference, not a copy. The center is the mean
	 * of the points, so x values 0,5,5,0 give 2.5. An empty array gives NaN.
	 */
	public void setVertices(final float[] vertices) {
		this.vertices = vertices;

		final int vertexCount = vertices.length;
		float xSum = 0;
		float ySum = 0;
		// With an odd length the last value has no partner and is skipped, but the divisor below
		// still counts it.
		for (int i = 0; i < vertexCount / 2; i++) {
			xSum += this.vertices[i * 2 + 0];
			ySum += this.vertices[i * 2 + 1];
		}
		localCenter[0] = (xSum * 2 / vertexCount);
		localCenter[1] = (ySum * 2 / vertexCount);

		// Resized so getSceneVertices can copy the new polygon without going out of bounds.
		sceneVertices = new float[this.vertices.length];
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setVelocity(float vX, float vY) {
		this.velocityX = vX;
		this.velocityY = vY;
		physicsHandler.setVelocity(vX, vY);
	}

	public void setVelocityX(float vX) {
		this.velocityX = vX;
		physicsHandler.setVelocityX(vX);
	}

	public void setVelocityY(float vY) {
		this.velocityY = vY;
		physicsHandler.setVelocityY(vY);
	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		if (!isVisible()) {
			return false;
		}
		final float[] vertices1 = getSceneVertices();
		if (vertices1.length == 0) {
			return false;
		}
		float[] vertices2 = null;

		// The physics classes are tested before RectangularShape because each of them is one too;
		// the box fallback would ignore custom polygons and flips.
		if (pOtherShape instanceof PhysicsAnimatedSprite) {
			vertices2 = ((PhysicsAnimatedSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsSprite) {
			vertices2 = ((PhysicsSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsTiledSprite) {
			vertices2 = ((PhysicsTiledSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof RectangularShape) {
			final RectangularShape otherShape = (RectangularShape) pOtherShape;
			// Plain rectangles get a fresh eight-float array holding their four transformed
			// corners on each call.
			vertices2 = new float[8];
			RectangularShapeCollisionChecker.fillVertices(otherShape, vertices2);
		} else {
			return false;
		}

		if (vertices2.length == 0) {
			return false;
		}
		return ShapeCollisionChecker.checkCollision(vertices1,
				vertices1.length / 2, vertices2, vertices2.length / 2);
	}

	@Override
	public void setVisible(boolean pVisible) {
		if (pVisible) {
			setIgnoreUpdate(false);
			super.setVisible(true);
		} else {
			setIgnoreUpdate(true);
			super.setVisible(false);
			physicsHandler.setVelocity(0);
			physicsHandler.setAngularVelocity(0);
		}
	}

	public PhysicsSprite(ITextureRegion mTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		super(-500, -500, mTextureRegion, pSpriteVertexBufferObject);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
		localCenter[0] = this.getWidth() * 0.5f;
		localCenter[1] = this.getHeight() * 0.5f;
	}

	public PhysicsSprite(ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			ShaderProgram pShaderProgram) {
		super(-500, -500, pTextureRegion, pVertexBufferObjectManager,
				pShaderProgram);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
		localCenter[0] = this.getWidth() * 0.5f;
		localCenter[1] = this.getHeight() * 0.5f;
	}
}
