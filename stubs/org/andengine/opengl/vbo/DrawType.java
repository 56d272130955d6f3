// Stand-in for AndEngine's DrawType (no GL, renders nothing).
package org.andengine.opengl.vbo;

public enum DrawType {
	STATIC, DYNAMIC
}
