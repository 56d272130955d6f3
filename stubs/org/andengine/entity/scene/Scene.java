// Stand-in for AndEngine's Scene (no GL, renders nothing).
package org.andengine.entity.scene;

import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.list.SmartList;

/**
 * Root of an entity tree, with an optional child scene on top. A child scene is updated every
 * frame; with modalUpdate this scene's own tree then pauses, with modalTouch touches the child
 * leaves unhandled go no further.
 */
public class Scene extends Entity {
	protected Scene mParentScene;
	protected Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	protected final SmartList<ITouchArea> mTouchAreas = new SmartList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mOnAreaTouchTraversalBackToFront = true;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionMoveEnabled;
	private boolean mOnSceneTouchListenerBindingOnActionDownEnabled;
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private final HashMap<Integer, IOnSceneTouchListener> mOnSceneTouchListenerBindings = new HashMap<Integer, IOnSceneTouchListener>();

	public Scene() {
	}

	// ===== child scene =====

	public void setParentScene(final Scene pParentScene) {
		this.mParentScene = pParentScene;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.setParentScene(this);
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	/** Leaves the old child's parent scene as it was. */
	public void clearChildScene() {
		this.mChildScene = null;
	}

	/** Closes this scene's own child scene and takes this scene off its parent scene. */
	public void back() {
		this.clearChildScene();
		if (this.mParentScene != null) {
			this.mParentScene.clearChildScene();
			this.mParentScene = null;
		}
	}

	// ===== background (nothing is drawn, so none is kept) =====

	public void setBackground(final Background pBackground) {
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	// ===== update =====

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	// ===== touch =====

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public SmartList<ITouchArea> getTouchAreas() {
		return this.mTouchAreas;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** Areas are tried last registered first (by default, in registration order). */
	public void setOnAreaTouchTraversalFrontToBack() {
		this.mOnAreaTouchTraversalBackToFront = false;
	}

	/** An area that takes a down keeps that pointer's later events, wherever they land. */
	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
		if (!pEnabled) {
			this.mTouchAreaBindings.clear();
		}
	}

	/** An area that takes a move keeps that pointer's later events, wherever they land. */
	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionMoveEnabled = pEnabled;
		if (!pEnabled && !this.mTouchAreaBindingOnActionDownEnabled) {
			this.mTouchAreaBindings.clear();
		}
	}

	public void setOnSceneTouchListenerBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mOnSceneTouchListenerBindingOnActionDownEnabled = pEnabled;
		if (!pEnabled) {
			this.mOnSceneTouchListenerBindings.clear();
		}
	}

	/**
	 * Order: bindings (for events after a down), the child scene, the visible touch areas whose
	 * scene bounds contain the point, then the scene touch listener.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		final boolean isActionDown = pSceneTouchEvent.isActionDown();
		final boolean isActionMove = pSceneTouchEvent.isActionMove();
		final boolean isActionUpOrCancel = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel();

		if (!isActionDown) {
			if (this.mOnSceneTouchListenerBindingOnActionDownEnabled) {
				final IOnSceneTouchListener bound = isActionUpOrCancel ? this.mOnSceneTouchListenerBindings.remove(pointerID) : this.mOnSceneTouchListenerBindings.get(pointerID);
				if (bound != null && bound.onSceneTouchEvent(this, pSceneTouchEvent)) {
					return true;
				}
			}
			if (this.mTouchAreaBindingOnActionDownEnabled || this.mTouchAreaBindingOnActionMoveEnabled) {
				final ITouchArea bound = isActionUpOrCancel ? this.mTouchAreaBindings.remove(pointerID) : this.mTouchAreaBindings.get(pointerID);
				if (bound != null && this.onAreaTouchEvent(pSceneTouchEvent, bound)) {
					return true;
				}
			}
		}

		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pSceneTouchEvent)) {
				return true;
			} else if (this.mChildSceneModalTouch) {
				return false;
			}
		}

		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final ITouchArea[] areas = this.mTouchAreas.toArray(new ITouchArea[0]);
		final int count = areas.length;
		for (int n = 0; n < count; n++) {
			final ITouchArea area = areas[this.mOnAreaTouchTraversalBackToFront ? n : count - 1 - n];
			if (area instanceof IEntity && !((IEntity) area).isVisible()) {
				continue;
			}
			if (area.contains(x, y) && this.onAreaTouchEvent(pSceneTouchEvent, area)) {
				if ((isActionDown && this.mTouchAreaBindingOnActionDownEnabled) || (isActionMove && this.mTouchAreaBindingOnActionMoveEnabled)) {
					this.mTouchAreaBindings.put(pointerID, area);
				}
				return true;
			}
		}

		final IOnSceneTouchListener listener = this.mOnSceneTouchListener;
		if (listener != null && listener.onSceneTouchEvent(this, pSceneTouchEvent)) {
			if (isActionDown && this.mOnSceneTouchListenerBindingOnActionDownEnabled) {
				this.mOnSceneTouchListenerBindings.put(pointerID, listener);
			}
			return true;
		}
		return false;
	}

	private boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
