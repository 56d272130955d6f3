// Stand-in for AndEngine's ShaderProgram (no GL, renders nothing).
package org.andengine.opengl.shader;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

/** Nothing is compiled, linked or bound, and no uniform is found. */
public class ShaderProgram {
	protected int mProgramID = -1;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
	}

	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) throws ShaderProgramException {
	}

	public void unbind(final GLState pGLState) throws ShaderProgramException {
	}

	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
	}

	public int getUniformLocation(final String pUniformName) {
		return -1;
	}
}
