// Stand-in for AndEngine's IShape (no GL, renders nothing).
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IShape extends IEntity {
	/** Scene coordinates. */
	boolean contains(float pX, float pY);

	boolean collidesWith(IShape pOtherShape);
}
