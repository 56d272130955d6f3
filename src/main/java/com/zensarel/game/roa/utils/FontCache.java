package com.zensarel.game.roa.utils;

import android.graphics.Color;

import com.zensarel.game.common.activity.RGame;

import java.util.HashMap;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Fonts by asset name, loaded once. The digits in the name are the size: "an24.fnt" is 24.
 */
public class FontCache {
    private static final HashMap<String, IFont> fonts = new HashMap<String, IFont>();

    public static IFont getFont(String name) {
        IFont font = fonts.get(name);
        if (font == null) {
            RGame game = RGame.getGameContext();
            BitmapTextureAtlas texture = new BitmapTextureAtlas(game.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
            Font loaded = FontFactory.createFromAsset(game.getFontManager(), texture, game.getAssets(), name,
                    Integer.parseInt(name.replaceAll("\\D", "")), true, Color.WHITE);
            loaded.load();
            fonts.put(name, loaded);
            font = loaded;
        }
        return font;
    }
}
