// Stand-in for AndEngine's BaseAudioEntity, the base of Music and Sound (plays no sound, keeps the player's state).
package org.andengine.audio;

/** Playing and released state of a track that makes no sound; volume and looping are not kept. */
public abstract class BaseAudioEntity {
	private boolean mPlaying;
	private boolean mReleased;

	protected void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException(this.getClass().getSimpleName() + " already released");
		}
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isReleased() {
		return this.mReleased;
	}

	public void play() {
		this.assertNotReleased();
		this.mPlaying = true;
	}

	public void pause() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void stop() {
		this.assertNotReleased();
		this.mPlaying = false;
	}

	public void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
	}

	public void setVolume(final float pVolume) {
		this.assertNotReleased();
	}
}
