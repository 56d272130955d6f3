// Stand-in for AndEngine's ITiledSpriteVertexBufferObject (no GL, renders nothing).
package org.andengine.entity.sprite.vbo;

public interface ITiledSpriteVertexBufferObject extends ISpriteVertexBufferObject {
}
