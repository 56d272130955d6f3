// Stand-in for AndEngine's IEntity (no GL, renders nothing).
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.adt.transformation.Transformation;
import org.andengine.util.color.Color;

public interface IEntity extends IUpdateHandler {
	boolean isVisible();

	void setVisible(boolean pVisible);

	boolean isIgnoreUpdate();

	void setIgnoreUpdate(boolean pIgnoreUpdate);

	boolean isDisposed();

	void dispose();

	int getTag();

	void setTag(int pTag);

	Object getUserData();

	void setUserData(Object pUserData);

	int getZIndex();

	void setZIndex(int pZIndex);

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

	float getRotationCenterX();

	float getRotationCenterY();

	void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	void setRotationCenterX(float pRotationCenterX);

	void setRotationCenterY(float pRotationCenterY);

	float getScaleX();

	float getScaleY();

	void setScale(float pScale);

	void setScale(float pScaleX, float pScaleY);

	void setScaleX(float pScaleX);

	void setScaleY(float pScaleY);

	float getScaleCenterX();

	float getScaleCenterY();

	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	void setScaleCenterX(float pScaleCenterX);

	void setScaleCenterY(float pScaleCenterY);

	float getRed();

	float getGreen();

	float getBlue();

	float getAlpha();

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

	void setColor(Color pColor);

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	IEntity getFirstChild();

	IEntity getLastChild();

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean detachSelf();

	void detachChildren();

	void sortChildren();

	void onAttached();

	void onDetached();

	void registerEntityModifier(IEntityModifier pEntityModifier);

	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	int getEntityModifierCount();

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	void clearUpdateHandlers();

	int getUpdateHandlerCount();

	Transformation getLocalToParentTransformation();

	Transformation getLocalToSceneTransformation();

	Transformation getSceneToLocalTransformation();

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
