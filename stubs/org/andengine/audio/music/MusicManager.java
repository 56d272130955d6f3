// Stand-in for AndEngine's MusicManager (no GL, renders nothing; plays no sound).
package org.andengine.audio.music;

public class MusicManager {
	public MusicManager() {
	}
}
