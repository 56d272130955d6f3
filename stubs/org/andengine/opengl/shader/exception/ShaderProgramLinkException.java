// Stand-in for AndEngine's ShaderProgramLinkException (no GL, renders nothing).
package org.andengine.opengl.shader.exception;

public class ShaderProgramLinkException extends ShaderProgramException {
	private static final long serialVersionUID = 1L;
}
