// Stand-in for AndEngine's IGameInterface (no GL, renders nothing).
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

/** The game's life cycle, called in this order: engine options, resources, scene, populate, created; then resume/pause; then destroy. */
public interface IGameInterface {
	public EngineOptions onCreateEngineOptions();

	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;

	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;

	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception;

	public void onGameCreated();

	public void onResumeGame();

	public void onPauseGame();

	public void onDestroyResources() throws Exception;

	public void onGameDestroyed();

	public static interface OnCreateResourcesCallback {
		public void onCreateResourcesFinished();
	}

	public static interface OnCreateSceneCallback {
		public void onCreateSceneFinished(Scene pScene);
	}

	public static interface OnPopulateSceneCallback {
		public void onPopulateSceneFinished();
	}
}
