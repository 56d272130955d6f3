// Stand-in for AndEngine's GLState (no GL, renders nothing).
package org.andengine.opengl.util;

/** Every GL state change is a no-op. */
public class GLState {
	public void enableDither() {
	}

	public void enableScissorTest() {
	}

	public void disableScissorTest() {
	}

	public void pushModelViewGLMatrix() {
	}

	public void popModelViewGLMatrix() {
	}

	public float[] getModelViewProjectionGLMatrix() {
		return new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	}
}
