// Stand-in for Unity Ads' MetaData (privacy flags; no network, so nothing is sent).
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
	public MetaData(Context context) {
	}

	public void set(String key, Object value) {
	}

	public void commit() {
	}
}
