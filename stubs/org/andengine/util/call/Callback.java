// Stand-in for AndEngine's Callback (no GL, renders nothing).
package org.andengine.util.call;

public interface Callback<T> {
	public void onCallback(T pCallbackValue);
}
