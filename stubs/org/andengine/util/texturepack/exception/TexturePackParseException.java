// Stand-in for AndEngine's TexturePackParseException (no GL, renders nothing).
package org.andengine.util.texturepack.exception;

public class TexturePackParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public TexturePackParseException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}
}
