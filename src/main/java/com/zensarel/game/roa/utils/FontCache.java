package com.zensarel.game.roa.utils;

import android.graphics.Color;

import com.zensarel.game.common.activity.RGame;

import display.ScreenScale;

import java.util.HashMap;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Fonts by asset name, loaded once. The digits in the name are the size on a 960x640 screen,
 * divided by ScreenScale like every position: "an24.fnt" is 24 in HD and 12 in SD.
 */
public class FontCache {
    private static final HashMap<String, IFont> fonts = new HashMap<String, IFont>();

    public static IFont getFont(String name) {
        IFont font = fonts.get(name);
        if (font == null) {
            RGame game = RGame.getGameContext();
            BitmapTextureAtlas texture = new BitmapTextureAtlas(game.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
            Font loaded = FontFactory.createFromAsset(game.getFontManager(), texture, game.getAssets(), name,
                    Integer.parseInt(name.replaceAll("\\D", "")) / ScreenScale.getScale(), true, Color.WHITE);
            loaded.load();
            fonts.put(name, loaded);
            font = loaded;
        }
        return font;
    }

    /**
     * Forgets the fonts of an earlier start, whose size may be for the other graphics set.
     */
    public static void clearFonts() {
        fonts.clear();
    }
}
