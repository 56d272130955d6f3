// Stand-in for AndEngine's FontFactory (no GL, renders nothing).
package org.andengine.opengl.font;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		FontFactory.sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The asset is a TrueType file and must exist. A host that cannot build typefaces from assets
	 * (some Robolectric asset setups) measures with the default typeface.
	 */
	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final String path = FontFactory.sAssetBasePath + pAssetPath;
		try {
			pAssetManager.open(path).close();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Font asset not found: " + path, e);
		}
		Typeface typeface;
		try {
			typeface = Typeface.createFromAsset(pAssetManager, path);
		} catch (final RuntimeException e) {
			typeface = Typeface.DEFAULT;
		}
		return new Font(typeface, pSize, pAntiAlias, pColor);
	}
}
