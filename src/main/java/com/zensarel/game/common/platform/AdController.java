/*
 * Contract for a controller that registers status listeners, starts pack purchases and can be
 * disposed.
 */
package com.zensarel.game.common.platform;

public interface AdController {
	void setStatusListener(int aType, PromoteListener aListener);
	void purchase(int packIndex, PromoteListener aListener);
	void dispose();
}
