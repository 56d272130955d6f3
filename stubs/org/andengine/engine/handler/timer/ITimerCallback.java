// Stand-in for AndEngine's ITimerCallback (no GL, renders nothing).
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
