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
	protected boolean mDisposed;
	protected int mTag;
	protected Object mUserData;

	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;

	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;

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
	public boolean isIgnoreUpdate() {
		return this.mIgnoreUpdate;
	}

	@Override
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	@Override
	public boolean isDisposed() {
		return this.mDisposed;
	}

	@Override
	public void dispose() {
		this.mDisposed = true;
	}

	@Override
	public int getTag() {
		return this.mTag;
	}

	@Override
	public void setTag(final int pTag) {
		this.mTag = pTag;
	}

	@Override
	public Object getUserData() {
		return this.mUserData;
	}

	@Override
	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	/** Takes effect on the parent's next sortChildren(). */
	@Override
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

	@Override
	public float getRotationCenterX() {
		return this.mRotationCenterX;
	}

	@Override
	public float getRotationCenterY() {
		return this.mRotationCenterY;
	}

	@Override
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	public void setRotationCenterX(final float pRotationCenterX) {
		this.mRotationCenterX = pRotationCenterX;
	}

	@Override
	public void setRotationCenterY(final float pRotationCenterY) {
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	public float getScaleX() {
		return this.mScaleX;
	}

	@Override
	public float getScaleY() {
		return this.mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	@Override
	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	@Override
	public void setScaleY(final float pScaleY) {
		this.mScaleY = pScaleY;
	}

	@Override
	public float getScaleCenterX() {
		return this.mScaleCenterX;
	}

	@Override
	public float getScaleCenterY() {
		return this.mScaleCenterY;
	}

	@Override
	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	public void setScaleCenterX(final float pScaleCenterX) {
		this.mScaleCenterX = pScaleCenterX;
	}

	@Override
	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	public float getRed() {
		return this.mRed;
	}

	@Override
	public float getGreen() {
		return this.mGreen;
	}

	@Override
	public float getBlue() {
		return this.mBlue;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	/** Keeps the alpha. */
	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
		this.mAlpha = pAlpha;
	}

	/** Takes all four components, alpha included. */
	@Override
	public void setColor(final Color pColor) {
		this.mRed = pColor.getRed();
		this.mGreen = pColor.getGreen();
		this.mBlue = pColor.getBlue();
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

	@Override
	public IEntity getFirstChild() {
		return this.getChildCount() == 0 ? null : this.mChildren.get(0);
	}

	@Override
	public IEntity getLastChild() {
		return this.getChildCount() == 0 ? null : this.mChildren.get(this.mChildren.size() - 1);
	}

	/** Throws IllegalStateException when pEntity already has a parent. */
	@Override
	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity '" + pEntity.getClass().getSimpleName() + "' already has a parent: '"
					+ pEntity.getParent().getClass().getSimpleName() + "'. New parent: '" + this.getClass().getSimpleName() + "'!");
		}
		if (this.mChildren == null) {
			this.mChildren = new SmartList<IEntity>(4);
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (this.mChildren == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		pEntity.onDetached();
		return true;
	}

	@Override
	public boolean detachSelf() {
		final IEntity parent = this.mParent;
		return parent != null && parent.detachChild(this);
	}

	@Override
	public void detachChildren() {
		if (this.mChildren == null) {
			return;
		}
		final IEntity[] children = this.mChildren.toArray(new IEntity[0]);
		this.mChildren.clear();
		for (final IEntity child : children) {
			child.setParent(null);
			child.onDetached();
		}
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

	@Override
	public void onDetached() {
	}

	// ===== modifiers and update handlers =====

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		if (this.mEntityModifiers == null) {
			this.mEntityModifiers = new ArrayList<IEntityModifier>(4);
		}
		this.mEntityModifiers.add(pEntityModifier);
	}

	@Override
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return this.mEntityModifiers != null && this.mEntityModifiers.remove(pEntityModifier);
	}

	@Override
	public void clearEntityModifiers() {
		if (this.mEntityModifiers != null) {
			this.mEntityModifiers.clear();
		}
	}

	@Override
	public int getEntityModifierCount() {
		return this.mEntityModifiers == null ? 0 : this.mEntityModifiers.size();
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		if (this.mUpdateHandlers == null) {
			this.mUpdateHandlers = new ArrayList<IUpdateHandler>(4);
		}
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	@Override
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers != null && this.mUpdateHandlers.remove(pUpdateHandler);
	}

	@Override
	public void clearUpdateHandlers() {
		if (this.mUpdateHandlers != null) {
			this.mUpdateHandlers.clear();
		}
	}

	@Override
	public int getUpdateHandlerCount() {
		return this.mUpdateHandlers == null ? 0 : this.mUpdateHandlers.size();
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

	/** Back to visible, updating, unrotated, unscaled and white; restarts modifiers and update handlers; resets the children. */
	@Override
	public void reset() {
		this.mVisible = true;
		this.mIgnoreUpdate = false;
		this.mRotation = 0;
		this.mScaleX = 1;
		this.mScaleY = 1;
		this.mRed = this.mGreen = this.mBlue = this.mAlpha = 1;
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

	protected void postDraw(final GLState pGLState, final Camera pCamera) {
	}

	// ===== transformations =====

	/** Scale around the scale centre, then rotation around the rotation centre, then the position. */
	@Override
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

	@Override
	public Transformation getSceneToLocalTransformation() {
		return this.mSceneToLocalTransformation.setTo(this.getLocalToSceneTransformation()).invert();
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] xy = { pX, pY };
		this.getLocalToSceneTransformation().transform(xy);
		return xy;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] xy = { pX, pY };
		this.getSceneToLocalTransformation().transform(xy);
		return xy;
	}
}
