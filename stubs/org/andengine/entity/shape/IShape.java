// Stand-in for AndEngine's IShape (no GL, renders nothing).
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IShape extends IEntity {
	boolean collidesWith(IShape pOtherShape);
}
