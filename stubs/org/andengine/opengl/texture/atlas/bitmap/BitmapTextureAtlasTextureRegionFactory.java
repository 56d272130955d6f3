// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (no GL, renders nothing).
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;

import android.content.Context;

/** Places asset images on an atlas; an image's size is read from its PNG header (IHDR width and height, bytes 16..23). */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		BitmapTextureAtlasTextureRegionFactory.sAssetBasePath = pAssetBasePath;
	}

	public static String getAssetBasePath() {
		return BitmapTextureAtlasTextureRegionFactory.sAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		// Only the size is read; the image is not added to the atlas, whereas AndEngine adds it as
		// a texture source.
		final int[] size = readPngSize(pContext, pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
	}

	private static int[] readPngSize(final Context pContext, final String pAssetPath) {
		final String path = BitmapTextureAtlasTextureRegionFactory.sAssetBasePath + pAssetPath;
		try (InputStream in = pContext.getAssets().open(path)) {
			final DataInputStream data = new DataInputStream(in);
			data.readFully(new byte[16]);
			// A non-PNG asset yields whatever its bytes 16..23 hold, whereas AndEngine decodes any
			// image format that Android can read.
			return new int[] { data.readInt(), data.readInt() };
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading bitmap asset: " + path, e);
		}
	}
}
