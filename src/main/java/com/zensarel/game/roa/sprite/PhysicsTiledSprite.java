/*
 * Moves a tiled sprite with its own registered PhysicsHandler, where velocity is the only motion
 * setter. collidesWith tests it as a scene-space polygon against the other physics sprite classes
 * or plain rectangles. The polygon defaults to the full rectangle and can be replaced by
 * setVertices; hiding stops updates and zeroes velocity.
 */
package com.zensarel.game.roa.sprite;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.sprite.vbo.ITiledSpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;

public class PhysicsTiledSprite extends TiledSprite {
	/**
	 * Local polygon as flat x,y pairs, built lazily as the full rectangle or set by setVertices.
	 */
	private float[] vertices;
	/**
	 * Reused output buffer, overwritten by every getSceneVertices call.
	 */
	private float[] sceneVertices;

	protected PhysicsHandler physicsHandler;

	public PhysicsTiledSprite(ITiledTextureRegion mTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		// Starts at (-500, -500); the handler moves the sprite only while updates are not ignored.
		super(-500, -500, mTextureRegion, pVertexBufferObjectManager);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
	}

	public float[] getSceneVertices() {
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

		// Mirroring x inside the width keeps a custom polygon on the flipped image; the full
		// rectangle maps onto itself.
		if (this.isFlippedHorizontal()) {
			for (int i = 0; i < vertexCount; i += 2) {
				sceneVertices[i] = getWidth() - sceneVertices[i];
			}
		}

		this.getLocalToSceneTransformation().transform(sceneVertices);

		return sceneVertices;
	}

	/**
	 * Keeps the caller's array by reference, so later edits to it change the collision shape; an
	 * empty array makes collidesWith return false.
	 */
	public void setVertices(final float[] vertices) {
		this.vertices = vertices;
		sceneVertices = new float[vertices.length];
	}

	public void setVelocity(float vX, float vY) {
		physicsHandler.setVelocity(vX, vY);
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

		// The RectangularShape branch comes last because the physics classes are also rectangles
		// and would otherwise lose their own polygons.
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

	public PhysicsTiledSprite(ITiledTextureRegion pTiledTextureRegion,
			ITiledSpriteVertexBufferObject pTiledSpriteVertexBufferObject) {
		super(-500, -500, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
		physicsHandler = new PhysicsHandler(this);
		registerUpdateHandler(physicsHandler);
	}
}
