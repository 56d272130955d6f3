// Stand-in for AndEngine's ShaderProgramException (no GL, renders nothing).
package org.andengine.opengl.shader.exception;

public class ShaderProgramException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
