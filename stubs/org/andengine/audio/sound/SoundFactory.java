// Stand-in for AndEngine's SoundFactory (no GL, renders nothing; plays no sound).
package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		SoundFactory.sAssetBasePath = pAssetBasePath;
	}

	/** Opens the asset under the base path, so a missing file throws IOException. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(SoundFactory.sAssetBasePath + pAssetPath).close();
		return new Sound(pSoundManager);
	}
}
