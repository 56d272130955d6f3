/*
 * Callback for changes in a promotion's status and for an app the user selects.
 */
package com.zensarel.game.common.platform;

public interface PromoteListener {
	public void onStatusChanged(int aStatus);
	public void onAppSelected(String aPackage);
}
