// Stand-in for AndEngine's Music (plays no sound, keeps the player's state).
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
	Music(final MusicManager pMusicManager) {
	}

	public void seekTo(final int pMilliseconds) {
		this.assertNotReleased();
	}
}
