// Stand-in for AndEngine's IEntity (no GL, renders nothing).
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.adt.transformation.Transformation;

public interface IEntity extends IUpdateHandler {
	boolean isVisible();

	void setVisible(boolean pVisible);

	void setIgnoreUpdate(boolean pIgnoreUpdate);

	int getZIndex();

	boolean hasParent();

	IEntity getParent();

	void setParent(IEntity pEntity);

	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	float getRotation();

	void setRotation(float pRotation);

	void setScale(float pScaleX, float pScaleY);

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	void attachChild(IEntity pEntity);

	void sortChildren();

	void onAttached();

	Transformation getLocalToSceneTransformation();

	float[] convertLocalToSceneCoordinates(float pX, float pY);
}
