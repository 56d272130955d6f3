/*
 * Contract for a store platform that exposes its type constant, a refresh, its AdController and a
 * market link.
 */
package com.zensarel.game.common.platform;

public interface AdPlatform {
	public static final int TYPE_GOOGLE = 0;
	public static final int TYPE_SAMSUNG = 1;
	public static final int TYPE_AMAZON = 2;

	public int getPlatformType();
	public void refresh();
	public AdController getController();
	public String getMarketLink();
}
