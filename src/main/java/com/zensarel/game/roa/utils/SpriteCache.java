/*
 * Parses each sprite sheet's JSON asset the first time its path is asked for and keeps the result
 * for later calls. createInstance must set the context before the first miss, because loading
 * opens the asset through it.
 */
package com.zensarel.game.roa.utils;

import android.content.Context;

import com.zensarel.game.roa.sprite.SpriteSheetData;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Sprite sheets by asset path, parsed once from their JSON.
 */
public class SpriteCache {
    private static Context context;
    private static final HashMap<String, SpriteSheetData> sheets = new HashMap<String, SpriteSheetData>();

    public static void createInstance(Context pContext) {
        context = pContext;
    }

    public static SpriteSheetData getSprite(String path) {
        SpriteSheetData sheet = sheets.get(path);
        if (sheet == null) {
            // The \A delimiter makes next() return the whole stream as one token. An empty file, a
            // read error or bad JSON all become IllegalArgumentException carrying the path, and
            // nothing is cached for that path.
            try (InputStream in = context.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
                sheet = new SpriteSheetData(new JSONObject(scanner.useDelimiter("\\A").next()));
            } catch (Exception e) {
                throw new IllegalArgumentException(path, e);
            }
            sheets.put(path, sheet);
        }
        return sheet;
    }
}
