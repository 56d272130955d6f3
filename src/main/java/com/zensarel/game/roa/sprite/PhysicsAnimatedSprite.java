/*
 * Moves an animated sprite with a PhysicsHandler registered as its update handler, which applies
 * the velocity and acceleration given by the setters each frame. collidesWith maps a local polygon
 * into scene coordinates and tests it with ShapeCollisionChecker against the other physics sprite
 * classes or plain rectangles. The polygon is the full frame rectangle by default, or one set by
 * setVertices. Hiding stops updates and zeroes velocity, and the scene vertex and center arrays
 * are reused buffers.
 */
package com.zensarel.game.roa.sprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;

public class PhysicsAnimatedSprite extends AnimatedSprite {
	public static final int ROLE_NONE = 0;
	public static final int ROLE_LEFT = 1;
	public static final int ROLE_RIGHT = 2;
	public static final int ROLE_UP = 3;
	public static final int ROLE_DOWN = 4;
	public static final int ROLE_ATTACK = 6;
	public static final int ROLE_HIT = 7;
	public static final int ROLE_DEAD = 8;
	public static final int ROLE_JUMP = 9;
	public static final int ROLE_FALL = 10;
	public static final int ROLE_CAST = 11;
	public static final int ROLE_BLOCK = 12;
	public static final int ROLE_STUN = 13;
	
	/**
	 * Category number that is set and read only through setKind and getKind.
	 */
	protected int kind;
	private float[] vertices;
	/**
	 * Output buffer refilled by each getSceneVertices call and returned as is, so a caller that
	 * keeps the array sees it change on the next call.
	 */
	private float[] sceneVertices;
	/**
	 * Polygon center in local coordinates; it is half the size by default and is replaced by
	 * setVertices.
	 */
	private float[] localCenter = new float[] { 0, 0 };
	private float[] sceneCenter = new float[] { 0, 0 };

	/**
	 * Copies of the last values passed to the setters; setVisible(false) zeroes the handler's
	 * velocity without touching them.
	 */
	protected float accelerationX, accelerationY;
	protected float velocityX, velocityY;

	protected PhysicsHandler physicsHandler;

	public PhysicsAnimatedSprite(ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(-500, -500, pTextureRegion, pVertexBufferObjectManager);
		physicsHandler = new PhysicsHandler(this);
		// The handler runs only while updates are not ignored, and setVisible toggles that.
		registerUpdateHandler(physicsHandler);
		localCenter[0] = this.getWidth() * 0.5f;
		localCenter[1] = this.getHeight() * 0.5f;
	}

	public float[] getSceneVertices() {
		// Built once on first use as the corners (0,0), (w,0), (w,h), (0,h), using the size at
		// that moment; later size changes do not rebuild it.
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
		for (int i = 0; i < vertexCount; i++) {
			sceneVertices[i] = vertices[i];
		}

		// Mirrors x across the width so the polygon follows the flipped image: with width 40, x 10
		// becomes 30.
		if (this.isFlippedHorizontal()) {
			for (int i = 0; i < vertexCount; i += 2) {
				sceneVertices[i] = getWidth() - sceneVertices[i];
			}
		}

		// Transforms in place into scene coordinates, applying position, rotation, scale and
		// parent transforms.
		this.getLocalToSceneTransformation().transform(sceneVertices);

		return sceneVertices;
	}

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
		this.accelerationX = ax;
		this.accelerationY = ay;
		physicsHandler.setAcceleration(ax, ay);
	}

	public void setAccelerationX(float ax) {
		this.accelerationX = ax;
		physicsHandler.setAccelerationX(ax);
	}

	public void setAccelerationY(float ay) {
		this.accelerationY = ay;
		physicsHandler.setAccelerationY(ay);
	}

	/**
	 * The sums are int, so each float is truncated when added and the center uses integer
	 * division: x values 0,5,5,0 give 10*2/8 = 2. An empty array throws ArithmeticException after
	 * it has already been stored.
	 */
	public void setVertices(final float[] vertices) {
		this.vertices = vertices;

		final int vertexCount = vertices.length;
		int xSum = 0;
		int ySum = 0;
		for (int i = 0; i < vertexCount / 2; i++) {
			xSum += vertices[i * 2 + 0];
			ySum += vertices[i * 2 + 1];
		}
		localCenter[0] = (xSum * 2 / vertexCount);
		localCenter[1] = (ySum * 2 / vertexCount);

		sceneVertices = new float[vertices.length];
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
		// The three physics classes are tested before RectangularShape, which they also extend, so
		// their own polygons and flips are used instead of the plain box.
		if (pOtherShape instanceof PhysicsAnimatedSprite) {
			vertices2 = ((PhysicsAnimatedSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsSprite) {
			vertices2 = ((PhysicsSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof PhysicsTiledSprite) {
			vertices2 = ((PhysicsTiledSprite) pOtherShape).getSceneVertices();
		} else if (pOtherShape instanceof RectangularShape) {
			final RectangularShape otherShape = (RectangularShape) pOtherShape;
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
		}
	}

	public PhysicsAnimatedSprite(ITiledTextureRegion pTextureRegion,
			ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(-500, -500, pTextureRegion, pTiledSpriteVertexBufferObject);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
		localCenter[0] = this.getWidth() * 0.5f;
		localCenter[1] = this.getHeight() * 0.5f;
	}
}
