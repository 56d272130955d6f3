// Stand-in for AndEngine's VertexBufferObjectManager (no GL, renders nothing).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
	public VertexBufferObjectManager() {
	}
}
