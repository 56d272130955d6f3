// Stand-in for AndEngine's IResolutionPolicy (no GL, renders nothing).
package org.andengine.engine.options.resolutionpolicy;

import org.andengine.opengl.view.RenderSurfaceView;

/** Sizes the render view from its measure specs. */
public interface IResolutionPolicy {
	public void onMeasure(RenderSurfaceView pRenderSurfaceView, int pWidthMeasureSpec, int pHeightMeasureSpec);
}
