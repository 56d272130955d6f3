// Stand-in for AndEngine's VertexBufferObjectAttributes (no GL, renders nothing).
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
	public VertexBufferObjectAttributes() {
	}
}
