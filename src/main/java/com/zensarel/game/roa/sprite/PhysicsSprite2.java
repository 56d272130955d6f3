/*
 * Moves a region sprite with a PhysicsHandler and tests polygon collision against its outline in
 * scene space. The velocity setters keep a copy in velocityX/velocityY and pass the value to the
 * handler. Hiding the sprite stops updates and zeroes its linear and angular speed.
 * getSceneVertices and getSceneCenter map local points to the scene on each call, and collidesWith
 * compares two such outlines with ShapeCollisionChecker.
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

public class PhysicsSprite2 extends RegionSprite {
	// ===========================================================
	// Fields
	// ===========================================================
	protected float velocityX;

	protected float velocityY;

	/**
	 * These are reused output arrays, so each call to getSceneVertices or getSceneCenter
	 * overwrites the previous result; callers must copy a result to keep it.
	 */
	private float[] localCenter = new float[] { 0, 0 };
	private float[] sceneCenter = new float[] { 0, 0 };
	private float[] localVertices;
	private float[] sceneVertices;

	protected PhysicsHandler physicsHandler;
	/**
	 * A caller-defined tag that is stored and returned unchanged.
	 */
	protected int type;
	protected float unusedX;
	protected float unusedY;

	// ===========================================================
	// Constructors
	// ===========================================================

	public PhysicsSprite2(final ITextureRegion pTextureRegion, final ISpriteVertexBufferObject pRectangleVertexBufferObject) {
		super(-500, -500, pTextureRegion, pRectangleVertexBufferObject);
		physicsHandler = new PhysicsHandler(this);
		this.registerUpdateHandler(physicsHandler);
		// The center defaults to the middle of the sprite's box until setVertices replaces it with
		// the mean of the vertices.
		localCenter[0] = getWidth() * 0.5f;
		localCenter[1] = getHeight() * 0.5f;
	}

	public PhysicsSprite2(final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(-500, -500, pTextureRegion, pVertexBufferObjectManager);
		physicsHandler = new PhysicsHandler(this);
		this.registerUpdateHandler(physicsHandler);
		localCenter[0] = getWidth() * 0.5f;
		localCenter[1] = getHeight() * 0.5f;
	}

	public PhysicsSprite2(final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final ShaderProgram pShaderProgram) {
		super(-500, -500, pTextureRegion, pVertexBufferObjectManager, pShaderProgram);
		physicsHandler = new PhysicsHandler(this);
		this.registerUpdateHandler(physicsHandler);
		this.localCenter[0] = getWidth() * 0.5f;
		this.localCenter[1] = getHeight() * 0.5f;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public float[] getSceneVertices() {

		// When setVertices has not supplied an outline, the box corners (0,0), (w,0), (w,h), (0,h)
		// are built once and kept.
		if (this.localVertices == null) {
			this.localVertices = new float[8];
			this.sceneVertices = new float[8];

			float w = this.getWidth();
			float h = this.getHeight();

			this.localVertices[0] = 0;
			this.localVertices[1] = 0;

			this.localVertices[2] = w;
			this.localVertices[3] = 0;

			this.localVertices[4] = w;
			this.localVertices[5] = h;

			this.localVertices[6] = 0;
			this.localVertices[7] = h;

		}

		final int size = localVertices.length;
		for (int i = 0; i < size; i++) {
			sceneVertices[i] = this.localVertices[i];
		}

		// A horizontal flip mirrors each local x about the width; with width 64, x=10 becomes 54.
		if (this.isFlippedHorizontal()) {
			for (int i = 0; i < size; i += 2) {
				this.sceneVertices[i] = this.getWidth() - this.sceneVertices[i];
			}
		}

		// The transform works in place on the copied vertices, leaving localVertices untouched.
		this.getLocalToSceneTransformation().transform(sceneVertices);
		return this.sceneVertices;
	}

	public float[] getSceneCenter() {

		for (int i = 0; i < 2; i++) {
			sceneCenter[i] = localCenter[i];
		}

		this.getLocalToSceneTransformation().transform(sceneCenter);

		return sceneCenter;
	}

	public int getType() {
		return type;
	}

	public void setAcceleration(float ax, float ay) {
		this.physicsHandler.setAcceleration(ax, ay);
	}

	public void setAngularVelocity(float speed) {
		this.physicsHandler.setAngularVelocity(speed);
	}

	/**
	 * Keeps the given array as the outline, in flat x,y pairs, and sets the center to the mean of
	 * the points. For example, (0,0),(10,0),(10,10),(0,10) gives a center of (5,5). An empty array
	 * gives a NaN center, and collidesWith then returns false.
	 */
	public void setVertices(float[] vertices) {
		localVertices = vertices;
		int vertexCount = vertices.length;

		float x = 0;
		float y = 0;
		for (int i = 0; i < vertexCount / 2; i++) {
			x += localVertices[i * 2 + 0];
			y += localVertices[i * 2 + 1];
		}

		localCenter[0] = x * 2 / vertexCount;
		localCenter[1] = y * 2 / vertexCount;

		sceneVertices = new float[localVertices.length];
	}

	@Override
	public void setVisible(boolean pVisible) {
		// Hiding also stops movement, so the sprite is at rest when it is shown again.
		if (pVisible) {
			this.setIgnoreUpdate(false);
			super.setVisible(true);
		} else {
			this.setIgnoreUpdate(true);
			super.setVisible(false);
			this.physicsHandler.setVelocity(0);
			this.physicsHandler.setAngularVelocity(0);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVelocity(float vx, float vy) {
		velocityX = vx;
		velocityY = vy;
		this.physicsHandler.setVelocity(vx, vy);
	}

	public void setVelocityX(float vx) {
		velocityX = vx;
		this.physicsHandler.setVelocityX(vx);
	}

	public void setVelocityY(float vy) {
		velocityY = vy;
		this.physicsHandler.setVelocityY(vy);
	}

	@Override
	public boolean collidesWith(IShape pOtherShape) {
		// Hidden sprites never collide.
		if (!this.isVisible()) {
			return false;
		}

		float[] areaVertices = this.getSceneVertices();
		if (areaVertices.length == 0) {
			return false;
		}
		float[] otherAreaVertices = null;

		// Physics sprites supply their own outlines, other rectangular shapes use their four
		// corners, and any other shape counts as no collision.
		if (pOtherShape instanceof PhysicsAnimatedSprite) {
			otherAreaVertices = ((PhysicsAnimatedSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsSprite2) {
			otherAreaVertices = ((PhysicsSprite2) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsTiledSprite) {
			otherAreaVertices = ((PhysicsTiledSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof RectangularShape) {
			RectangularShape rect = (RectangularShape) pOtherShape;
			otherAreaVertices = new float[2 * 4];
			RectangularShapeCollisionChecker.fillVertices(rect, otherAreaVertices);
		} else {
			return false;
		}
		if (otherAreaVertices.length == 0) {
			return false;
		}
		// Each vertex takes two floats, so vertex counts are half the array lengths.
		return ShapeCollisionChecker.checkCollision(areaVertices, areaVertices.length / 2, otherAreaVertices, otherAreaVertices.length / 2);
	}

}
