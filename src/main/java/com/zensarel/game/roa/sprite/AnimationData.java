/*
 * Parses one animation from JSON into a name and a grid of FrameData, indexed first by frame and
 * then by layer. Each entry holds an id, position, rotation, scale and alpha.
 */
package com.zensarel.game.roa.sprite;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimationData {
	public String name;
	public FrameData[][] frames;

	public AnimationData(JSONObject jso) {
		try {
			this.name = jso.getString("name");

			JSONArray framesData = jso.getJSONArray("frames");

			this.frames = new FrameData[framesData.length()][];

			JSONObject frameData;
			JSONArray layerData;
			// These are declared outside the loops, so a layer missing sx, sy or a reuses the last
			// value read for that key, or 1 if none has been read yet.
			float sx = 1, sy = 1, a = 1;

			for (int i = 0; i < frames.length; i++) {
				layerData = framesData.getJSONArray(i);

				frames[i] = new FrameData[layerData.length()];

				for (int j = 0; j < layerData.length(); j++) {
					frameData = layerData.getJSONObject(j);

					int id = frameData.getInt("id");

					float x = (float) frameData.getDouble("x");
					float y = (float) frameData.getDouble("y");
					float r = (float) frameData.getDouble("r");
					try {
						sx = (float) frameData.getDouble("sx");
					} catch (Exception e) {
					}
					try {
						sy = (float) frameData.getDouble("sy");
					} catch (Exception e) {
					}
					try {
						a = (float) frameData.getDouble("a");
					} catch (Exception e) {
					}

					this.frames[i][j] = new FrameData(id, x, y, r, sx, sy, a);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
