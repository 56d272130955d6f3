// Stand-in for AndEngine's PositionColorTextureCoordinatesShaderProgram (no GL, renders nothing).
package org.andengine.opengl.shader;

public class PositionColorTextureCoordinatesShaderProgram extends ShaderProgram {
	private static PositionColorTextureCoordinatesShaderProgram INSTANCE;

	private PositionColorTextureCoordinatesShaderProgram() {
		// The shader sources are empty, unlike AndEngine, which passes its built-in GLSL vertex
		// and fragment shaders.
		super("", "");
	}

	public static PositionColorTextureCoordinatesShaderProgram getInstance() {
		if (PositionColorTextureCoordinatesShaderProgram.INSTANCE == null) {
			PositionColorTextureCoordinatesShaderProgram.INSTANCE = new PositionColorTextureCoordinatesShaderProgram();
		}
		return PositionColorTextureCoordinatesShaderProgram.INSTANCE;
	}
}
