// Stand-in for AndEngine's Camera (no GL, renders nothing).
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;

public class Camera implements IUpdateHandler {
	protected float mXMin, mXMax, mYMin, mYMax;
	private boolean mSurfaceSizeSet;
	private int mSurfaceWidth, mSurfaceHeight;
	protected HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mXMax = pX + pWidth;
		this.mYMin = pY;
		this.mYMax = pY + pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getWidth() {
		return this.mXMax - this.mXMin;
	}

	public float getHeight() {
		return this.mYMax - this.mYMin;
	}

	/**
	 * The surface x and y are dropped here; AndEngine's Camera keeps them along with the width and
	 * height.
	 */
	public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
		this.mSurfaceSizeSet = true;
		this.mSurfaceWidth = pSurfaceWidth;
		this.mSurfaceHeight = pSurfaceHeight;
	}

	/** The camera width until setSurfaceSize is called. */
	public int getSurfaceWidth() {
		return this.mSurfaceSizeSet ? this.mSurfaceWidth : (int) this.getWidth();
	}

	public int getSurfaceHeight() {
		return this.mSurfaceSizeSet ? this.mSurfaceHeight : (int) this.getHeight();
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	public boolean hasHUD() {
		return this.mHUD != null;
	}

	/** Updates the HUD. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
	}
}
