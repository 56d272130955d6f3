// Stand-in for AndEngine's RenderOptions (no GL, renders nothing).
package org.andengine.engine.options;

public class RenderOptions {
	private boolean mDithering;
	private boolean mMultiSampling;

	public boolean isDithering() {
		return this.mDithering;
	}

	public RenderOptions setDithering(final boolean pDithering) {
		this.mDithering = pDithering;
		return this;
	}

	public boolean isMultiSampling() {
		return this.mMultiSampling;
	}

	public RenderOptions setMultiSampling(final boolean pMultiSampling) {
		this.mMultiSampling = pMultiSampling;
		return this;
	}
}
