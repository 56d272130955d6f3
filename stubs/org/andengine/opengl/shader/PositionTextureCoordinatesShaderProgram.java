// Stand-in for AndEngine's PositionTextureCoordinatesShaderProgram (no GL, renders nothing).
package org.andengine.opengl.shader;

public class PositionTextureCoordinatesShaderProgram extends ShaderProgram {
	private static PositionTextureCoordinatesShaderProgram INSTANCE;

	private PositionTextureCoordinatesShaderProgram() {
		// The shader sources are empty, unlike AndEngine, which passes its built-in GLSL vertex
		// and fragment shaders.
		super("", "");
	}

	public static PositionTextureCoordinatesShaderProgram getInstance() {
		if (PositionTextureCoordinatesShaderProgram.INSTANCE == null) {
			PositionTextureCoordinatesShaderProgram.INSTANCE = new PositionTextureCoordinatesShaderProgram();
		}
		return PositionTextureCoordinatesShaderProgram.INSTANCE;
	}
}
