// Stand-in for AndEngine's Sound (plays no sound, keeps the player's state).
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
	Sound(final SoundManager pSoundManager) {
	}
}
