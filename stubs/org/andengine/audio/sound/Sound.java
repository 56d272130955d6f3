// Stand-in for AndEngine's Sound (no GL, renders nothing; plays no sound, keeps the player's state).
package org.andengine.audio.sound;

/** Playing, volume, looping and released state of a sound that makes no noise. */
public class Sound {
	private final SoundManager mSoundManager;
	private boolean mPlaying;
	private boolean mLooping;
	private boolean mReleased;
	private float mVolume = 1;

	Sound(final SoundManager pSoundManager) {
		this.mSoundManager = pSoundManager;
	}

	private void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException("Sound already released");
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

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setLooping(final boolean pLooping) {
		this.assertNotReleased();
		this.mLooping = pLooping;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public void setVolume(final float pVolume) {
		this.assertNotReleased();
		this.mVolume = pVolume;
	}
}
