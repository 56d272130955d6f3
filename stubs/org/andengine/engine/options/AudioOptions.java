// Stand-in for AndEngine's AudioOptions (no GL, renders nothing).
package org.andengine.engine.options;

/** Sounds and music play either way, so the needs are not kept. */
public class AudioOptions {
	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}

	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}
}
