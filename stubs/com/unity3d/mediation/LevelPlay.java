// Stand-in for Unity LevelPlay's LevelPlay (privacy metadata; no network, so nothing is sent).
package com.unity3d.mediation;

public class LevelPlay {
	public static void setMetaData(String key, String value) {
	}
}
