// Stand-in for AndEngine's ISpriteVertexBufferObject (no GL, renders nothing).
package org.andengine.entity.sprite.vbo;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.IVertexBufferObject;

public interface ISpriteVertexBufferObject extends IVertexBufferObject {
	void onUpdateColor(Sprite pSprite);

	void onUpdateVertices(Sprite pSprite);

	void onUpdateTextureCoordinates(Sprite pSprite);
}
