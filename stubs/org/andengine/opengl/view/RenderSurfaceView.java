// Stand-in for AndEngine's RenderSurfaceView (no GL, renders nothing).
package org.andengine.opengl.view;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * A plain view that draws nothing. It is sized by the engine's resolution policy, tells the camera
 * its size, and hands its touches to the engine as TouchEvents in camera coordinates (view
 * coordinates times camera size / view size, 1:1 while the view has no size).
 */
public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public void setRenderer(final Engine pEngine) {
		this.mEngine = pEngine;
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		// With no engine or no resolution policy this falls back to View's own measuring, whereas
		// AndEngine's view always asks the engine's policy.
		if (this.mEngine == null || this.mEngine.getEngineOptions().getResolutionPolicy() == null) {
			super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
		} else {
			this.mEngine.getEngineOptions().getResolutionPolicy().onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
		}
	}

	public void setMeasuredDimensionProxy(final int pMeasuredWidth, final int pMeasuredHeight) {
		this.setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
	}

	@Override
	protected void onSizeChanged(final int pWidth, final int pHeight, final int pOldWidth, final int pOldHeight) {
		super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
		if (this.mEngine != null) {
			// The camera gets the view's size directly on layout, whereas AndEngine sets it
			// through its GL renderer when the surface changes.
			this.mEngine.getCamera().setSurfaceSize(0, 0, pWidth, pHeight);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if (this.mEngine == null) {
			return false;
		}
		final int action;
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				action = TouchEvent.ACTION_DOWN;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				action = TouchEvent.ACTION_UP;
				break;
			case MotionEvent.ACTION_MOVE:
				action = TouchEvent.ACTION_MOVE;
				break;
			case MotionEvent.ACTION_CANCEL:
				action = TouchEvent.ACTION_CANCEL;
				break;
			case MotionEvent.ACTION_OUTSIDE:
				action = TouchEvent.ACTION_OUTSIDE;
				break;
			default:
				return true;
		}
		if (action == TouchEvent.ACTION_MOVE || action == TouchEvent.ACTION_CANCEL) {
			for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
				this.dispatchTouch(pMotionEvent, i, action);
			}
		} else {
			this.dispatchTouch(pMotionEvent, pMotionEvent.getActionIndex(), action);
		}
		return true;
	}

	private void dispatchTouch(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction) {
		final Camera camera = this.mEngine.getCamera();
		final float scaleX = this.getWidth() > 0 ? camera.getWidth() / this.getWidth() : 1;
		final float scaleY = this.getHeight() > 0 ? camera.getHeight() / this.getHeight() : 1;
		final TouchEvent touchEvent = TouchEvent.obtain(camera.getXMin() + pMotionEvent.getX(pPointerIndex) * scaleX, camera.getYMin() + pMotionEvent.getY(pPointerIndex) * scaleY, pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent);
		this.mEngine.onTouchEvent(touchEvent);
		touchEvent.recycle();
	}
}
