// Stand-in for AndEngine's IGameInterface (no GL, renders nothing).
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

/** The game's creation, called in this order: engine options, resources, scene, populate. */
public interface IGameInterface {
	public EngineOptions onCreateEngineOptions();

	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;

	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;

	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception;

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
