// Stand-in for AndEngine's SoundManager (no GL, renders nothing; plays no sound).
package org.andengine.audio.sound;

public class SoundManager {
	public SoundManager() {
	}
}
