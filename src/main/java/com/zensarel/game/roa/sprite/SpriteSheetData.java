/*
 * Parses a sprite sheet description from JSON. It reads the name, frame rate, size and base width,
 * the bitmap names under "bitmap", and one AnimationData per entry of "animations".
 */
package com.zensarel.game.roa.sprite;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpriteSheetData {
	public String name;
	public float fps;
	public int width;
	public int height;
	public float baseWidth;

	public String[] bitmaps;
	public AnimationData[] animations;

	public SpriteSheetData(JSONObject jso) {
		try {
			this.name = jso.getString("name");
			this.fps = (float) jso.getDouble("fps");
			this.width = jso.getInt("width");
			this.height = jso.getInt("height");
			this.baseWidth = (float) jso.getDouble("baseWidth");

			JSONArray textureData = jso.getJSONArray("bitmap");
			this.bitmaps = new String[textureData.length()];
			for (int i = 0; i < bitmaps.length; i++) {
				bitmaps[i] = textureData.getString(i);
			}

			JSONArray animationsData = jso.getJSONArray("animations");
			JSONObject animationData;

			this.animations = new AnimationData[animationsData.length()];
			for (int i = 0; i < animations.length; i++) {
				animationData = animationsData.getJSONObject(i);
				// AnimationData catches its own parse errors, so they never reach the catch below,
				// and the sheet is still built around a bad animation.
				this.animations[i] = new AnimationData(animationData);
			}

		} catch (Exception e) {
			// A missing key or a wrongly typed value fails the whole sheet rather than leaving it
			// half filled.
			throw new IllegalArgumentException(e);
		}
	}
}
