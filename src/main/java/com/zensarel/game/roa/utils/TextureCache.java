package com.zensarel.game.roa.utils;

import com.zensarel.game.common.activity.RGame;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.texturepack.TexturePack;
import org.andengine.util.texturepack.TexturePackLoader;
import org.andengine.util.texturepack.TexturePackTextureRegionLibrary;
import org.andengine.util.texturepack.exception.TexturePackParseException;

/**
 * Texture packs by key, in the order they were added, and single images by asset path. A region
 * is found by its source png name in the first pack that has it.
 */
public class TextureCache {
    private static final LinkedHashMap<String, TexturePackTextureRegionLibrary> libraries = new LinkedHashMap<String, TexturePackTextureRegionLibrary>();
    private static final HashMap<String, ITextureRegion> images = new HashMap<String, ITextureRegion>();

    /**
     * Loads basePath + xml and its texture. A missing or broken pack throws.
     */
    public static TexturePackTextureRegionLibrary loadTexturePack(RGame game, String basePath, String xml) {
        try {
            TexturePack pack = new TexturePackLoader(game.getTextureManager(), basePath).loadFromAsset(game.getAssets(), xml);
            pack.loadTexture();
            return pack.getTexturePackTextureRegionLibrary();
        } catch (TexturePackParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void addLibrary(String key, TexturePackTextureRegionLibrary library) {
        libraries.put(key, library);
    }

    public static TexturePackTextureRegionLibrary getLibrary(String key) {
        return libraries.get(key);
    }

    public static TexturePackTextureRegionLibrary getFirstLibrary() {
        return libraries.values().iterator().next();
    }

    /**
     * A single image by the path it was loaded with, else a pack region by its source name; null
     * when none has it.
     */
    public static ITextureRegion getRegion(String name) {
        ITextureRegion region = images.get(name);
        for (Iterator<TexturePackTextureRegionLibrary> it = libraries.values().iterator(); region == null && it.hasNext();) {
            region = it.next().get(name);
        }
        return region;
    }

    /**
     * Loads a single image (path under the texture asset base) on its own texture, once; smooth
     * selects bilinear filtering.
     */
    public static ITextureRegion loadRegion(RGame game, String path, boolean smooth) {
        ITextureRegion region = images.get(path);
        if (region == null) {
            int[] size = readPngSize(game, BitmapTextureAtlasTextureRegionFactory.getAssetBasePath() + path);
            BitmapTextureAtlas atlas = new BitmapTextureAtlas(game.getTextureManager(), size[0], size[1],
                    smooth ? TextureOptions.BILINEAR : TextureOptions.DEFAULT);
            region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, game, path, 0, 0);
            atlas.load();
            images.put(path, region);
        }
        return region;
    }

    /**
     * Forgets the single images of an earlier start: they were loaded on its engine's textures, in
     * its graphics set.
     */
    public static void clearImages() {
        images.clear();
    }

    /**
     * The regions become the tiles, in order; name only labels the call.
     */
    public static ITiledTextureRegion createTiledRegion(String name, ITextureRegion... regions) {
        return new TiledTextureRegion(regions[0].getTexture(), regions);
    }

    /**
     * Width and height from the PNG header (IHDR, bytes 16 to 23).
     */
    private static int[] readPngSize(RGame game, String assetPath) {
        try (DataInputStream in = new DataInputStream(game.getAssets().open(assetPath))) {
            in.skipBytes(16);
            return new int[] { in.readInt(), in.readInt() };
        } catch (IOException e) {
            throw new IllegalArgumentException(assetPath, e);
        }
    }
}
