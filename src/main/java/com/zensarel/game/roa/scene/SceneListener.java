package com.zensarel.game.roa.scene;

import org.andengine.entity.scene.ITouchArea;

/**
 * The game scene as the HUD and the item shop see it.
 */
public interface SceneListener
{
    public void changeState(int state);

    public void openPauseScene();

    public void registerTouchArea(ITouchArea pTouchArea);
}
