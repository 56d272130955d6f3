// Stand-in for AndEngine's IUpdateHandler (no GL, renders nothing).
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
