// Stand-in for AndEngine's VertexBufferObjectAttributesBuilder (no GL, renders nothing).
package org.andengine.opengl.vbo.attribute;

/** The attributes only matter to GL, so they are accepted and not kept. */
public class VertexBufferObjectAttributesBuilder {
	public VertexBufferObjectAttributesBuilder(final int pCount) {
	}

	public VertexBufferObjectAttributesBuilder add(final int pLocation, final String pName, final int pSize, final int pType, final boolean pNormalized) {
		return this;
	}

	public VertexBufferObjectAttributes build() {
		return new VertexBufferObjectAttributes();
	}
}
