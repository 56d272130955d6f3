// Stand-in for AndEngine's Entity (no GL, renders nothing). Top-left coordinates: getX/getY are the
// top-left corner; scale and rotation turn around their centres (0, 0 by default).
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.list.SmartList;
import org.andengine.util.adt.transformation.Transformation;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	protected int mZIndex;
	protected IEntity mParent;
	/** Null until the first child is attached. */
	protected SmartList<IEntity> mChildren;
	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate;

	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;

	protected float mAlpha = 1;

	private ArrayList<IEntityModifier> mEntityModifiers;
	private ArrayList<IUpdateHandler> mUpdateHandlers;

	private final Transformation mLocalToParentTransformation = new Transformation();
	private final Transformation mLocalToSceneTransformation = new Transformation();
	private final Transformation mSceneToLocalTransformation = new Transformation();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	// ===== state =====

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	public void dispose() {
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	/** Takes effect on the parent's next sortChildren(). */
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	// ===== position, rotation, scale, colour =====

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(final float pY) {
		this.mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public float getScaleX() {
		return this.mScaleX;
	}

	public float getScaleY() {
		return this.mScaleY;
	}

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	public void setScaleY(final float pScaleY) {
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	/** Nothing is drawn, so the colour is not kept; the alpha stays as it is. */
	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	/** Takes the colour's alpha. */
	public void setColor(final Color pColor) {
		// Only the alpha is kept here, and the red, green and blue are dropped; AndEngine's Entity
		// takes all four.
		this.mAlpha = pColor.getAlpha();
	}

	// ===== tree =====

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public int getChildCount() {
		return this.mChildren == null ? 0 : this.mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return this.mChildren == null ? null : this.mChildren.get(pIndex);
	}

	/** Throws IllegalStateException when pEntity already has a parent. */
	@Override
	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("Cannot attach " + pEntity.getClass().getSimpleName() + " to " + this.getClass().getSimpleName()
					+ ": it is still a child of " + pEntity.getParent().getClass().getSimpleName() + ".");
		}
		if (this.mChildren == null) {
			this.mChildren = new SmartList<IEntity>(4);
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	/** Stable sort by z-index. */
	@Override
	public void sortChildren() {
		if (this.mChildren != null) {
			this.mChildren.sort((a, b) -> Integer.compare(a.getZIndex(), b.getZIndex()));
		}
	}

	@Override
	public void onAttached() {
	}

	// ===== modifiers and update handlers =====

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		if (this.mEntityModifiers == null) {
			this.mEntityModifiers = new ArrayList<IEntityModifier>(4);
		}
		this.mEntityModifiers.add(pEntityModifier);
	}

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return this.mEntityModifiers != null && this.mEntityModifiers.remove(pEntityModifier);
	}

	public void clearEntityModifiers() {
		if (this.mEntityModifiers != null) {
			this.mEntityModifiers.clear();
		}
	}

	public int getEntityModifierCount() {
		return this.mEntityModifiers == null ? 0 : this.mEntityModifiers.size();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		if (this.mUpdateHandlers == null) {
			this.mUpdateHandlers = new ArrayList<IUpdateHandler>(4);
		}
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		if (this.mUpdateHandlers != null) {
			this.mUpdateHandlers.clear();
		}
	}

	// ===== update =====

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Entity modifiers, then update handlers (each list newest first), then the children in order.
	 * Each list is walked over a copy, so any of them may change it meanwhile; what was removed
	 * meanwhile is skipped.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final ArrayList<IEntityModifier> modifiers = this.mEntityModifiers;
		if (modifiers != null && !modifiers.isEmpty()) {
			final IEntityModifier[] copy = modifiers.toArray(new IEntityModifier[0]);
			for (int i = copy.length - 1; i >= 0; i--) {
				final IEntityModifier modifier = copy[i];
				if (!containsSame(modifiers, modifier)) {
					continue;
				}
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
					modifiers.remove(modifier);
				}
			}
		}
		final ArrayList<IUpdateHandler> handlers = this.mUpdateHandlers;
		if (handlers != null && !handlers.isEmpty()) {
			final IUpdateHandler[] copy = handlers.toArray(new IUpdateHandler[0]);
			for (int i = copy.length - 1; i >= 0; i--) {
				if (containsSame(handlers, copy[i])) {
					copy[i].onUpdate(pSecondsElapsed);
				}
			}
		}
		final SmartList<IEntity> children = this.mChildren;
		if (children != null && !children.isEmpty()) {
			final IEntity[] copy = children.toArray(new IEntity[0]);
			for (final IEntity child : copy) {
				if (child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	private static boolean containsSame(final ArrayList<?> pList, final Object pItem) {
		for (int i = pList.size() - 1; i >= 0; i--) {
			if (pList.get(i) == pItem) {
				return true;
			}
		}
		return false;
	}

	/** Back to visible, updating, unrotated, unscaled and opaque; restarts modifiers and update handlers; resets the children. */
	@Override
	public void reset() {
		this.mVisible = true;
		this.mIgnoreUpdate = false;
		this.mRotation = 0;
		this.mScaleX = 1;
		this.mScaleY = 1;
		this.mAlpha = 1;
		if (this.mEntityModifiers != null) {
			for (final IEntityModifier modifier : this.mEntityModifiers.toArray(new IEntityModifier[0])) {
				modifier.reset();
			}
		}
		if (this.mUpdateHandlers != null) {
			for (final IUpdateHandler handler : this.mUpdateHandlers.toArray(new IUpdateHandler[0])) {
				handler.reset();
			}
		}
		if (this.mChildren != null) {
			for (final IEntity child : this.mChildren.toArray(new IEntity[0])) {
				child.reset();
			}
		}
	}

	// ===== drawing (nothing is drawn) =====

	protected void onManagedDraw(final GLState pGLState, final Camera pCamera) {
	}

	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	protected void draw(final GLState pGLState, final Camera pCamera) {
	}

	// ===== transformations =====

	/** Scale around the scale centre, then rotation around the rotation centre, then the position. */
	public Transformation getLocalToParentTransformation() {
		final Transformation t = this.mLocalToParentTransformation.setToIdentity();
		if (this.mScaleX != 1 || this.mScaleY != 1) {
			t.postTranslate(-this.mScaleCenterX, -this.mScaleCenterY);
			t.postScale(this.mScaleX, this.mScaleY);
			t.postTranslate(this.mScaleCenterX, this.mScaleCenterY);
		}
		if (this.mRotation != 0) {
			t.postTranslate(-this.mRotationCenterX, -this.mRotationCenterY);
			t.postRotate(this.mRotation);
			t.postTranslate(this.mRotationCenterX, this.mRotationCenterY);
		}
		t.postTranslate(this.mX, this.mY);
		return t;
	}

	@Override
	public Transformation getLocalToSceneTransformation() {
		final Transformation t = this.mLocalToSceneTransformation.setTo(this.getLocalToParentTransformation());
		if (this.mParent != null) {
			t.postConcat(this.mParent.getLocalToSceneTransformation());
		}
		return t;
	}

	public Transformation getSceneToLocalTransformation() {
		return this.mSceneToLocalTransformation.setTo(this.getLocalToSceneTransformation()).invert();
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] xy = { pX, pY };
		this.getLocalToSceneTransformation().transform(xy);
		return xy;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] xy = { pX, pY };
		this.getSceneToLocalTransformation().transform(xy);
		return xy;
	}
}
