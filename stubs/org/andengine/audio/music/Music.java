// Stand-in for AndEngine's Music (no GL, renders nothing; plays no sound, keeps the player's state).
package org.andengine.audio.music;

/** Playing, volume, looping and released state of a track that makes no sound. */
public class Music {
	private final MusicManager mMusicManager;
	private boolean mPlaying;
	private boolean mLooping;
	private boolean mReleased;
	private float mVolume = 1;

	Music(final MusicManager pMusicManager) {
		this.mMusicManager = pMusicManager;
	}

	private void assertNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException("Music already released");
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

	public void seekTo(final int pMilliseconds) {
		this.assertNotReleased();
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
