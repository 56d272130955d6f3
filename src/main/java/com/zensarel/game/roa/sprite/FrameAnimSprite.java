/*
 * Plays frame animations described by a sprite-sheet pack by driving pooled child sprites, one per
 * pack bitmap, from a single entity. setPack or setPackKeepingSprites fills the sprites list from
 * the pool and computes the texture scale. startAnim and the play overloads then pick an animation
 * and draw its start frame. Each tick, onManagedUpdate advances frameIndex by direction at
 * frameRate, and showFrame hides every child before placing, rotating, scaling and fading the
 * children that frame lists. loopCount also serves as the run state, and the same entity handles
 * velocity through its physics handler, a decaying random shake, and polygon collision tests.
 */
package com.zensarel.game.roa.sprite;

import android.graphics.Color;
import android.graphics.PointF;

import com.badlogic.gdx.utils.Array;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.algorithm.collision.RectangularShapeCollisionChecker;
import org.andengine.util.algorithm.collision.ShapeCollisionChecker;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;

import com.zensarel.game.roa.utils.TextureCache;

public class FrameAnimSprite extends Entity {
	/**
	 * Play modes stored in pingPongMode: MODE_ONCE wraps to the opposite end after the end frame,
	 * and MODE_LOOP reverses direction there.
	 */
	public static final int MODE_ONCE = 0;
	public static final int MODE_LOOP = 1;
	public static final int ALIGN_START = 0;
	public static final int ALIGN_END = 1;

	public static interface FrameListener {
		public void onFrameChanged(FrameAnimSprite spr, int frameIndex);

		public void onAnimationStarted(FrameAnimSprite spr);

		public void onAnimationFinished(FrameAnimSprite spr);
	}

	private int pingPongMode = MODE_ONCE;
	/**
	 * Local polygon vertices as x,y pairs, plus a scratch array of the same length that getPolygon
	 * refills with their scene positions on every call.
	 */
	private float[] points, transformedPoints;
	// convenient vars that hold center and world center points of sprite
	private float[] center = { 0, 0 }, worldCenter = { 0, 0 };

	private int layer;

	protected SpritePool spritePool;
	private int direction;
	/**
	 * Texture scale: the first bitmap's region width over the pack's base width. It multiplies the
	 * pack size and every frame offset.
	 */
	private float scale;
	/**
	 * Child sprites indexed like pack.bitmaps and FrameData.spriteIndex. Slots may be null after
	 * setPackKeepingSprites, so every loop checks for null.
	 */
	protected Array<FlippableSprite> sprites;
	private boolean flippedHorizontal, flippedVertical;
	/**
	 * frameRate is in frames per second, and frameTime gathers the seconds since the last frame
	 * step.
	 */
	private float frameRate, frameTime;
	protected float velocityX, velocityY;
	// shaking stuff
	private float shakeTime, shakeDuration, shakeAmplitude, shakeOriginX,
			shakeOriginY;
	private boolean shaking;

	/**
	 * loopCount is -2 when stopped and -1 for endless play; otherwise it counts how many more
	 * times the end frame may be passed before finishing.
	 */
	protected int frameIndex, loopCount, frameCount;

	protected FrameListener listener;
	protected PhysicsHandler physicsHandler;
	protected String animName;

	public SpriteSheetData pack;
	protected TexturePackTextureRegionLibrary textureLibrary;
	private AnimationData currentAnim;

	/**
	 * Registers the physics handler as an update handler, so velocity, acceleration and angular
	 * velocity set through this entity move it each tick. scale ends at 1 and loopCount at -2, so
	 * nothing animates until a pack and an animation are set.
	 */
	public FrameAnimSprite(final SpritePool pool) {
		this.spritePool = pool;

		this.scale = -1;
		this.direction = 1;
		sprites = new Array<FlippableSprite>();
		frameRate = 24;
		scale = 1f;
		loopCount = -2;
		frameIndex = 0;
		frameTime = 0;
		registerUpdateHandler(physicsHandler = new PhysicsHandler(this));
		center[0] = getWidth() * .5f;
		center[1] = getHeight() * .5f;
		animName = "";
	}

	/**
	 * Places one child sprite for a frame entry at this entity's position plus the entry's offset
	 * times scale and this entity's scale. Its scale and alpha are the entry's values times this
	 * entity's. Clearing the child's update handlers first drops anything still attached to the
	 * pooled sprite, and entries whose slot is null are skipped.
	 */
	private void applyFrame(final FrameData frameRawData) {
		final FlippableSprite spr = sprites.get(frameRawData.spriteIndex);
		if (spr != null) {
			spr.clearUpdateHandlers();
			spr.setVisible(true);
			spr.setPositionWithOffset(mX, mY,
					frameRawData.offsetX * scale * getScaleX(), frameRawData.offsetY
							* scale * getScaleY());
			spr.setRotation(frameRawData.rotation);
			spr.setScaleX(frameRawData.scaleX * getScaleX());
			spr.setScaleY(frameRawData.scaleY * getScaleY());
			spr.setAlpha(getAlpha() * frameRawData.alpha);
		}
	}

	/**
	 * Strips the first '#' and everything after it, so "arm#2" gives "arm"; a name without '#'
	 * comes back unchanged.
	 */
	public static String getBaseName(String spriteName) {
		int index = spriteName.indexOf("#");
		if (index < 0) {
			index = spriteName.length();
		}
		return spriteName.substring(0, index);
	}

	/**
	 * Linear search by exact name over the pack's animations. It returns null when no pack is set
	 * or nothing matches, and the first match wins on duplicate names.
	 */
	private AnimationData findAnim(final String animName) {
		if (pack == null) {
			return null;
		}
		for (int i = 0, n = pack.animations.length; i < n; i++) {
			if (pack.animations[i].name.equals(animName)) {
				return pack.animations[i];
			}
		}
		return null;
	}

	/**
	 * Always reads from TextureCache, unlike resolveRegion, which prefers the pack's texture
	 * library.
	 */
	private ITextureRegion loadRegion(String baseName) {
		return TextureCache.getRegion(baseName + ".png");
	}

	public void setAngularVelocity(final float velocityDeg) {
		physicsHandler.setAngularVelocity(velocityDeg);
	}

	/**
	 * Stores pPoints as the collision polygon and sets center to the vertex average. For 0,0, 2,0,
	 * 2,2, 0,2 both totals are 4 over four vertices, so center is 1,1.
	 */
	public void setPoints(final float[] pPoints) {
		points = pPoints;
		float totalX = 0, totalY = 0;
		int len = points.length;
		for (int i = 0; i < len / 2; i++) {
			totalX += points[i * 2 + 0];
			totalY += points[i * 2 + 1];
		}
		center[0] = totalX * 2 / len;
		center[1] = totalY * 2 / len;
		transformedPoints = new float[points.length];
	}

	/**
	 * Takes the 0-255 red, green and blue channels of a packed color and scales each to 0-1; alpha
	 * is ignored.
	 */
	public void setColorRgb(int rgb) {
		setColor(Color.red(rgb) / 255f, Color.green(rgb) / 255f,
				Color.blue(rgb) / 255f);
	}

	public void resetFrameRate() {
		frameRate = getDefaultFrameRate();
	}

	/**
	 * Remembers the flag so setPack can reapply it to newly obtained sprites, and pushes it to
	 * every current child.
	 */
	public void setFlippedHorizontal(boolean value) {
		flippedHorizontal = value;
		for (int i = 0; i < sprites.size; i++) {
			FlippableSprite sprite = sprites.get(i);
			if (sprite != null) {
				sprite.setFlippedHorizontal(value);
			}
		}
	}

	public void setFrameRate(float frameRate) {
		this.frameRate = frameRate;
	}

	/**
	 * Hides every child, then draws the given frame's entries; an index outside the current
	 * animation leaves everything hidden. Does nothing while no animation is selected.
	 */
	public void showFrame(int frameIndex) {
		if (currentAnim == null) {
			return;
		}
		for (int i = 0; i < sprites.size; i++) {
			Sprite sprite = sprites.get(i);
			if (sprite != null) {
				sprite.setVisible(false);
			}
		}
		if (frameIndex >= 0 && frameIndex < currentAnim.frames.length) {
			FrameData[] framesRawData = currentAnim.frames[frameIndex];
			for (int i = 0, n = framesRawData.length; i < n; i++) {
				applyFrame(framesRawData[i]);
			}
		}
	}

	/**
	 * Selects an animation and draws one frame without touching loopCount, frameTime or the
	 * listener, so a stopped sprite stays on that frame. An unknown name leaves currentAnim null,
	 * after which showFrame draws nothing.
	 */
	public void playAnim(int frameIndex, String animName) {
		if ((currentAnim = findAnim(animName)) == null) {
			return;
		}
		for (int i = 0; i < sprites.size; i++) {
			Sprite sprite = sprites.get(i);
			if (sprite != null) {
				sprite.setVisible(false);
			}
		}
		if (frameIndex >= 0 && frameIndex < currentAnim.frames.length) {
			this.frameIndex = frameIndex;
			FrameData[] framesRawData = currentAnim.frames[frameIndex];
			for (int i = 0, n = framesRawData.length; i < n; i++) {
				applyFrame(framesRawData[i]);
			}
		}
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setPingPongMode(int mode) {
		this.pingPongMode = mode;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	public void setVelocity(float x, float y) {
		setVelocityX(x);
		setVelocityY(y);
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
		physicsHandler.setVelocityX(velocityX);
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
		physicsHandler.setVelocityY(velocityY);
	}

	public void setZIndexBatched(int z, boolean rearrange) {
		if (rearrange) {
			getPool().sortLayers();
			setZIndex(z);
			getPool().sortLayers();
		} else {
			setZIndex(z);
		}
	}

	/**
	 * loopCount -1 plays endlessly with no listener.
	 */
	public void play(String animName) {
		startAnim(animName, 0, -1, null);
	}

	/**
	 * A new shake while one is running first snaps back to the saved origin and keeps it, so
	 * repeated shakes cannot drift the resting position. Duration and amplitude are replaced and
	 * the timer restarts.
	 */
	public void shake(float duration, float amplitude) {
		if (shaking) {
			setPosition(shakeOriginX, shakeOriginY);
		} else {
			shakeOriginX = getX();
			shakeOriginY = getY();
			shaking = true;
		}
		shakeDuration = duration;
		shakeAmplitude = amplitude;
		shakeTime = 0;
	}

	public void play(String animName, int loopCount) {
		startAnim(animName, 0, loopCount, null);
	}

	public void play(String animName, int frameIndex, int loopCount) {
		startAnim(animName, frameIndex, loopCount, null);
	}

	/**
	 * Rejects unknown names and any loopCount below -1, leaving the current state untouched.
	 * Otherwise the listener gets onAnimationStarted before any state changes. An out-of-range
	 * start frame falls back to 0, ping-pong resets to once, and direction is made positive before
	 * the start frame is drawn.
	 */
	public void startAnim(String animName, int frameIndex, int loopCount,
			FrameListener listener) {
		AnimationData anim = findAnim(animName);
		if (anim == null) {
			return;
		}
		if (loopCount < -1) {
			return;
		}
		this.animName = animName;
		this.listener = listener;
		if (listener != null) {
			listener.onAnimationStarted(this);
		}
		this.loopCount = loopCount;
		currentAnim = anim;
		frameCount = currentAnim.frames.length;
		if (frameIndex >= 0 && frameIndex < frameCount) {
			this.frameIndex = frameIndex;
		} else {
			this.frameIndex = 0;
		}
		frameTime = 0;
		pingPongMode = MODE_ONCE;
		direction = direction < 0 ? -direction : direction;
		showFrame(this.frameIndex);
	}

	public void play(String animName, int loopCount, FrameListener listener) {
		startAnim(animName, 0, loopCount, listener);
	}

	public void play(String animName, FrameListener listener) {
		startAnim(animName, 0, -1, listener);
	}

	/**
	 * Rebuilds the children only when no pack is set or the new pack's name differs, so a
	 * different pack object with the same name changes nothing. pack must be non-null and have at
	 * least one bitmap, since scale comes from bitmaps[0].
	 */
	public void setPack(SpriteSheetData pack,
			TexturePackTextureRegionLibrary textureLibrary) {
		if (this.pack == null || !this.pack.name.equals(pack.name)) {
			currentAnim = null;
			scale = -1;
			direction = 1;
			this.pack = pack;
			this.textureLibrary = textureLibrary;
			String[] bitmaps = pack.bitmaps;
			int i;
			// recycle and remove old ones
			for (i = sprites.size - 1; i >= 0; i--) {
				FlippableSprite spr = sprites.get(i);
				if (spr != null) {
					spr.resetState();
					spritePool.recycle(spr);
				}
				sprites.removeIndex(i);
			}
			// Obtains one fresh sprite per bitmap, textured from the base name before '#', so
			// index i always matches bitmap i.
			for (i = 0; i < bitmaps.length; i++) {
				String bitmap = bitmaps[i];
				FlippableSprite sprite = spritePool.obtain();
				sprites.add(sprite);
				sprite.applyTextureRegion(resolveRegion(FrameAnimSprite
						.getBaseName(bitmap)));
				sprite.setTextureName(bitmap);
				sprite.resetState();
				sprite.setVisible(false);
			}
			frameRate = this.pack.fps;
			// calculate texture scalling
			if (scale < 0) {
				// scale was reset to -1 above, so this always runs: a 256-pixel-wide region over a
				// base width of 128 gives scale 2.
				ITextureRegion region = loadRegion(getBaseName(bitmaps[0]));
				scale = region.getWidth() / this.pack.baseWidth;
			}
			// Stops playback until an animation is started, then gives the new children the
			// remembered flip flags.
			loopCount = -2;
			frameIndex = 0;
			frameTime = 0;
			center[0] = getWidth() * .5f;
			center[1] = getHeight() * .5f;
			setFlippedHorizontal(flippedHorizontal);
			setFlippedVertical(flippedVertical);
			getPool().sortLayers();
		}
	}

	/**
	 * Works like setPack, but compares packs with equals and can keep only some bitmap indices.
	 * With keepSpriteIds given, every old sprite is recycled and only listed indices get a fresh
	 * sprite; for three bitmaps and ids 0 and 2 the list becomes sprite, null, sprite. With null
	 * keepSpriteIds, every index is kept and existing sprites at the same index are reused and
	 * retextured. Unlike setPack, it does not sort the pool's layers.
	 */
	public void setPackKeepingSprites(SpriteSheetData pack,
			TexturePackTextureRegionLibrary textureLibrary, int... keepSpriteIds) {
		if (this.pack != null && this.pack.equals(pack)) {
			return;
		} else {
			currentAnim = null;
			scale = -1;
			direction = 1;
			this.pack = pack;
			this.textureLibrary = textureLibrary;
			// recycle and remove old ones
			if (keepSpriteIds != null) {
				for (int i = sprites.size - 1; i >= 0; i--) {
					FlippableSprite spr = sprites.get(i);
					if (spr != null) {
						spr.resetState();
						spritePool.recycle(spr);
					}
					sprites.removeIndex(i);
				}
			}
			String[] bitmaps = this.pack.bitmaps;
			for (int i = 0; i < bitmaps.length; i++) {
				boolean keep = false;
				if (keepSpriteIds != null) {
					for (int j = 0; j < keepSpriteIds.length; j++) {
						if (i == keepSpriteIds[j]) {
							keep = true;
							break;
						}
					}
				} else {
					keep = true;
				}
				if (keep) {
					FlippableSprite sprite = null;
					// recycle
					if (i < sprites.size) {
						sprite = sprites.get(i);
						if (sprite == null) {
							sprite = spritePool.obtain();
							sprites.set(i, sprite);
						}
					} else {
						sprite = spritePool.obtain();
						sprites.add(sprite);
					}
					String bitmap = bitmaps[i];
					sprite.applyTextureRegion(resolveRegion(FrameAnimSprite
							.getBaseName(bitmap)));
					sprite.setTextureName(bitmap);
					sprite.resetState();
					sprite.setVisible(false);
				} else {
					// Null slots keep indices aligned with bitmaps; applyFrame and the other loops
					// skip them, and a later call that keeps the slot fills it.
					sprites.add(null);
				}
			}
			// Drops children beyond the new bitmap count. Only the null-keepSpriteIds path, which
			// did not clear the list above, can leave any.
			for (int i = sprites.size - 1; i >= bitmaps.length; i--) {
				if (sprites.get(i) != null) {
					sprites.get(i).resetState();
					spritePool.recycle(sprites.get(i));
				}
				sprites.removeIndex(i);
			}
			frameRate = this.pack.fps;
			// calculate texture scalling
			if (scale < 0) {
				ITextureRegion region = loadRegion(getBaseName(bitmaps[0]));
				scale = region.getWidth() / this.pack.baseWidth;
			}
			loopCount = -2;
			frameIndex = 0;
			frameTime = 0;
			center[0] = getWidth() * .5f;
			center[1] = getHeight() * .5f;
			setFlippedHorizontal(flippedHorizontal);
			setFlippedVertical(flippedVertical);
		}
	}

	/**
	 * Retextures by exact texture name and resets the offset, but returns after the first swap, so
	 * at most one sprite changes per call. Arrays of different lengths change nothing.
	 */
	public void swapSprites(String[] oldSprites, String[] newSprites) {
		if (oldSprites.length != newSprites.length) {
			return;
		}
		for (int i = 0; i < oldSprites.length; i++) {
			for (int j = 0; j < sprites.size; j++) {
				if (sprites.get(j) != null
						&& oldSprites[i].equals(sprites.get(j).getTextureName())) {
					sprites.get(j).applyTextureRegion(
							resolveRegion(newSprites[i]));
					sprites.get(j).setOffset(0, 0);
					return;
				}
			}
		}
	}

	/**
	 * Same single swap as swapSprites, but also sets the sprite's offset from offsets[i], so
	 * offsets needs an entry at every index reached. When flipped horizontally, the flag is pushed
	 * again and the current frame is redrawn.
	 */
	public void swapSpritesAndPoints(String[] oldSprites, String[] newSprites,
			PointF[] offsets) {
		if (oldSprites.length != newSprites.length) {
			return;
		}
		for (int i = 0; i < oldSprites.length; i++) {
			for (int j = 0; j < sprites.size; j++) {
				if (sprites.get(j) != null
						&& oldSprites[i].equals(sprites.get(j).getTextureName())) {
					sprites.get(j).applyTextureRegion(
							resolveRegion(newSprites[i]));
					sprites.get(j).setOffset(offsets[i].x, offsets[i].y);
					if (flippedHorizontal) {
						sprites.get(j).setFlippedHorizontal(flippedHorizontal);
						showFrame(frameIndex);
					}
					return;
				}
			}
		}
	}

	public boolean hasAnim(final String animName) {
		if (pack == null) {
			return false;
		}
		for (int i = 0, n = pack.animations.length; i < n; i++) {
			if (pack.animations[i].name.equals(animName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests this entity's scene polygon against the other's; only this entity's visibility is
	 * checked.
	 */
	public boolean overlapsSprite(FrameAnimSprite other) {
		if (!isVisible()) {
			return false;
		}
		float[] polygon0 = getPolygon();
		if (polygon0.length == 0) {
			return false;
		}
		float[] polygon1 = other.getPolygon();
		if (polygon1.length == 0) {
			return false;
		}
		return ShapeCollisionChecker.checkCollision(polygon0,
				polygon0.length / 2, polygon1, polygon1.length / 2);
	}

	/**
	 * Without setPoints, builds once a box of the current width and height centered on the local
	 * origin; it is not rebuilt if the pack later changes size. The returned array is reused and
	 * overwritten by the next call, so callers must copy it to keep it.
	 */
	public float[] getPolygon() {
		if (points == null) {
			points = new float[8];
			transformedPoints = new float[8];
			float left = -getWidth() * .5f;
			float top = -getHeight() * .5f;
			float right = getWidth()* .5f;
			float bottom = getHeight()* .5f;
			points[0] = left;
			points[1] = top;
			points[2] = right;
			points[3] = top;
			points[4] = right;
			points[5] = bottom;
			points[6] = left;
			points[7] = bottom;
		}
		for (int i = 0, n = points.length; i < n; i++) {
			transformedPoints[i] = points[i];
		}
		// Converts to scene coordinates, so rotation, scale and parent transforms all apply.
		getLocalToSceneTransformation().transform(transformedPoints);
		return transformedPoints;
	}

	/**
	 * Takes the other shape's vertices from the three physics sprite types or, for any other
	 * RectangularShape, from its four corners; any other shape never collides.
	 */
	public boolean collidesWith(final IShape rect) {
		if (!isVisible()) {
			return false;
		}
		float[] polygon0 = getPolygon();
		if (polygon0.length == 0) {
			return false;
		}
		float[] polygon1 = null;
		if (rect instanceof PhysicsAnimatedSprite) {
			polygon1 = ((PhysicsAnimatedSprite) rect).getSceneVertices();
		} else if (rect instanceof PhysicsSprite) {
			polygon1 = ((PhysicsSprite) rect).getSceneVertices();
		} else if (rect instanceof PhysicsTiledSprite) {
			polygon1 = ((PhysicsTiledSprite) rect).getSceneVertices();
		} else if (rect instanceof RectangularShape) {
			RectangularShape r = (RectangularShape) rect;
			polygon1 = new float[8];
			RectangularShapeCollisionChecker.fillVertices(r, polygon1);
		} else {
			return false;
		}
		if (polygon1.length == 0) {
			return false;
		}
		return ShapeCollisionChecker.checkCollision(polygon0,
				polygon0.length / 2, polygon1, polygon1.length / 2);
	}

	public float getPositionX() {
		return getX();
	}

	public float getPositionY() {
		return getY();
	}

	/**
	 * Scene position of center, either the polygon average or the box middle. The returned array
	 * is reused on each call.
	 */
	public float[] getSceneCenter() {
		for (int i = 0; i < worldCenter.length; i++) {
			worldCenter[i] = center[i];
		}
		getLocalToSceneTransformation().transform(worldCenter);
		return worldCenter;
	}

	public String getAnimName() {
		return animName;
	}

	/**
	 * Pack size times texture scale, or -1 with no pack.
	 */
	public float getHeight() {
		return pack != null ? pack.height * scale : -1;
	}

	public float getWidth() {
		return pack != null ? pack.width * scale : -1;
	}

	public float getDefaultFrameRate() {
		return pack != null ? pack.fps : 24;
	}

	public float getFrameRate() {
		return frameRate;
	}

	/**
	 * The animation must exist: for an unknown name findAnim returns null and this throws.
	 */
	public int getFrameCount(String animName) {
		return findAnim(animName).frames.length;
	}

	public int getDirection() {
		return direction;
	}

	public SpritePool getPool() {
		return spritePool;
	}

	public FlippableSprite getSprite(int index) {
		if (index >= 0 && index < sprites.size) {
			return sprites.get(index);
		}
		return null;
	}

	/**
	 * Advances at most one frame per tick and keeps the leftover time. At 24 fps the interval is
	 * about 0.0417 s, so a 0.05 s tick steps once and carries about 0.0083 s. While stopped, the
	 * current frame is redrawn each tick so the children follow the entity.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (loopCount > -2) {
			frameTime += pSecondsElapsed;
			float frameInterval = 1f / frameRate;
			if (frameTime >= frameInterval) {
				frameTime -= frameInterval;
				frameIndex += direction;
				// endIndex is the last frame when moving forward and 0 when moving backward.
				int endIndex = direction < 0 ? 0 : frameCount - 1;
				// In once mode the step after the end frame wraps to the opposite end, which then
				// shows. With 5 frames, forward 4 is followed by 0 and backward 0 by 4.
				if (frameIndex < 0 || frameIndex >= frameCount) {
					frameIndex = frameCount - endIndex - 1;
				}
				if (frameIndex < frameCount) {
					if (listener != null) {
						listener.onFrameChanged(this, frameIndex);
					}
					showFrame(frameIndex);
				}
				// On reaching the end frame, a positive loopCount is decremented, so loopCount 1
				// finishes on the second arrival. In ping-pong mode the direction reverses instead
				// of wrapping.
				if (frameIndex == endIndex) {
					if (loopCount > 0) {
						loopCount--;
						if (pingPongMode == MODE_LOOP) {
							// turn around
							direction = -direction;
						}
						if (frameIndex < 0) {
							frameIndex = 0;
						}
					} else if (loopCount == 0) {
						// Last pass: steps the index back by one direction, stops with loopCount
						// -2, then tells the listener.
						frameIndex -= direction;
						loopCount = -2;
						if (listener != null) {
							listener.onAnimationFinished(this);
						}
					} else {
						// With loopCount -1 play never ends; only ping-pong mode changes anything
						// here.
						if (pingPongMode == MODE_LOOP) {
							// turn around
							direction = -direction;

						}
						if (frameIndex < 0) {
							frameIndex = 0;
						}

					}
				}
			}
		} else {
			showFrame(frameIndex);
		}
		// Each tick, each axis gets a random offset below the amplitude with a random sign. Once
		// the duration passes, the origin is restored and rotation is reset.
		if (shaking) {
			shakeTime += pSecondsElapsed;
			if (shakeAmplitude > 0) {
				// Decays by the tick's share of the duration: amplitude 10 over duration 1 with a
				// 0.1 s tick drops to 9.
				shakeAmplitude -= shakeAmplitude * pSecondsElapsed
						/ shakeDuration;
			}
			if (shakeTime > shakeDuration) {
				shaking = false;
				shakeTime = 0;
				setPosition(shakeOriginX, shakeOriginY);
				setRotationCenter(0, 0);
				setRotation(0);
			} else {
				int left = Math.random() < .5 ? -1 : 1;
				int up = Math.random() < .5 ? -1 : 1;
				setPosition(
						(float) (shakeOriginX + Math.random() * shakeAmplitude
								* left),
						(float) (shakeOriginY + Math.random() * shakeAmplitude
								* up));
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Returns the first child whose texture name equals name exactly; findSprites below matches by
	 * prefix and collects all.
	 */
	public FlippableSprite findSprite(String name) {
		for (int i = 0; i < sprites.size; i++) {
			FlippableSprite sprite = sprites.get(i);
			if (sprite != null && sprite.getTextureName().equals(name)) {
				return sprite;
			}
		}
		return null;
	}

	public Array<FlippableSprite> findSprites(String name) {
		Array<FlippableSprite> list = new Array<FlippableSprite>();
		for (int i = 0; i < sprites.size; i++) {
			FlippableSprite sprite = sprites.get(i);
			if (sprite != null && sprite.getTextureName().startsWith(name)) {
				list.add(sprite);
			}
		}
		return list;
	}

	/**
	 * Prefers the pack's texture library and falls back to TextureCache, appending ".png" to the
	 * base name either way.
	 */
	protected ITextureRegion resolveRegion(String fileName) {
		if (textureLibrary != null) {
			return textureLibrary.get(fileName + ".png");
		}
		return TextureCache.getRegion(fileName + ".png");
	}

	/**
	 * After the base reset, clears both flip flags on the entity and every child.
	 */
	@Override
	public void reset() {
		super.reset();
		setFlippedHorizontal(false);
		setFlippedVertical(false);
	}

	/**
	 * Children whose texture name contains "chem" or "choc" keep their own color; every other
	 * child takes the new one.
	 */
	@Override
	public void setColor(float red, float green, float blue) {
		super.setColor(red, green, blue);
		for (int i = 0; i < sprites.size; i++) {
			FlippableSprite sprite = sprites.get(i);
			if (sprite != null) {
				if (sprite.getTextureName().contains("chem")
						|| sprite.getTextureName().contains("choc")) {

				} else {
					sprite.setColor(red, green, blue);
				}
			}
		}
	}

	public void setFlippedVertical(boolean value) {
		flippedVertical = value;
		for (int i = 0; i < sprites.size; i++) {
			FlippableSprite sprite = sprites.get(i);
			if (sprite != null) {
				sprite.setFlippedVertical(value);
			}
		}
	}

	/**
	 * While playing, redraws the current frame so the children move with the entity.
	 */
	@Override
	public void setPosition(float pX, float pY) {
		super.setPosition(pX, pY);
		if (loopCount > -2) {
			showFrame(frameIndex);
		}
	}

	/**
	 * Hiding also stops updates, parks every child hidden at -500,-500, zeroes velocity and stops
	 * the animation. Showing only re-enables updates and does not restart playback.
	 */
	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		setIgnoreUpdate(!pVisible);
		if (!pVisible) {
			int n = sprites.size;
			int i;
			for (i = 0; i < n; i++) {
				FlippableSprite sprite = sprites.get(i);
				if (sprite != null) {
					sprite.setPosition(-500, -500);
					sprite.setVisible(false);
				}
			}
			setVelocity(0, 0);
			loopCount = -2;
		}
	}

	/**
	 * Writes the field directly and copies the value to every child.
	 */
	@Override
	public void setZIndex(int pZIndex) {
		super.mZIndex = pZIndex;
		for (int i = 0, n = sprites.size; i < n; i++) {
			FlippableSprite sprite = sprites.get(i);
			if (sprite != null) {
				sprite.setZIndex(mZIndex);
			}
		}
	}

	public int getLayer() {
		return layer;
	}

	public float getVelocityX() {
		return velocityX;
	}

	public float getVelocityY() {
		return velocityY;
	}

	public boolean isFlippedHorizontal() {
		return flippedHorizontal;
	}

	public boolean isFlippedVertical() {
		return flippedVertical;
	}

	/**
	 * Same as reset, which here also clears both flip flags.
	 */
	public void rewind() {
		reset();
	}

	public void setAcceleration(float pAccelerationX, float pAccelerationY) {
		physicsHandler.setAcceleration(pAccelerationX, pAccelerationY);
	}

}
