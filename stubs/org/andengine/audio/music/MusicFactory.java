// Stand-in for AndEngine's MusicFactory (no GL, renders nothing; plays no sound).
package org.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		MusicFactory.sAssetBasePath = pAssetBasePath;
	}

	/** Opens the asset under the base path, so a missing file throws IOException. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(MusicFactory.sAssetBasePath + pAssetPath).close();
		return new Music(pMusicManager);
	}
}
