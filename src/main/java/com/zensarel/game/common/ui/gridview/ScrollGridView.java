/*
 * A clipped, scrollable grid of equal-sized shapes that all sit in one inner content entity, so
 * scrolling only moves that entity. setAdapter or refresh reads the adapter's count, attaches
 * cells that have no parent and lays them out in lines of itemsPerLine. A transparent touch
 * rectangle forwards events to an Android GestureDetector, whose callbacks drag, fling or tap the
 * content. On each touch release snapToItem eases content to a cell boundary unless a fling or tap
 * just happened, and the flinging, selecting and scrolled flags carry that state between
 * callbacks.
 */
package com.zensarel.game.common.ui.gridview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

/**
 * All items created by the {@link PooledGridAdapter} should have the same
 * size.
 */
public class ScrollGridView<T extends RectangularShape> extends ClipEntity {
	/**
	 * Chooses the scrolling axis and which line count layoutItems derives; a value other than the
	 * two constants leaves content unmoved by drags and snaps.
	 */
	public int orientation;

	/**
	 * In vertical mode lineCount is computed from itemsPerLine, in horizontal mode itemsPerLine
	 * from lineCount, so the caller sets the other one before layout.
	 */
	public int lineCount;
	public int itemsPerLine;

	public int verticalSpacing;
	public int horizontalSpacing;
	public int paddingTop;
	public int paddingBottom;
	public int paddingLeft;
	public int paddingRight;
	/**
	 * Number of cells on the adapter.
	 */
	private int itemCount;

	/**
	 * Holds every cell and the selection sprite; scrolling moves only this entity while the touch
	 * area stays fixed.
	 */
	private Entity content;
	private PooledGridAdapter<T> adapter;

	private GestureDetector gestureDetector;
	/**
	 * Stored from each TouchEvent before the detector runs, so onSingleTapUp hit-tests cells with
	 * them.
	 */
	private float touchX;
	private float touchY;

	private static final float MOVE_DURATION = 0.3f;

	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	private Rectangle touchArea;
	private float viewWidth;
	private float viewHeight;

	protected int selectedIndex = -1;
	/**
	 * Set by a fling, a tap and a drag respectively, and all cleared by the snapToItem that runs
	 * on release.
	 */
	private boolean flinging = false;
	private boolean selecting = false;
	private boolean scrolled = false;

	protected void onItemTapped(float touchX, float touchY, int index, T shape) {
	}

	protected void onItemShown(T shape) {
	}

	protected void onItemHidden(T shape) {
	}

	/**
	 * width, height of an item, i.e all items have the same size.
	 */
	private float itemWidth;
	private float itemHeight;
	/**
	 * Total width and height of the content size.
	 */
	private float contentWidth;
	private float contentHeight;

	private Sprite selectionSprite;

	/**
	 * A shape counts as shown while its left edge plus x lies in 0..viewWidth and its top edge
	 * plus y in 0..viewHeight.
	 */
	private void updateItemVisibility(float x, float y) {
		// x and y are the content position a scroll is heading to, so the hooks reflect where the
		// animation will end rather than the current frame.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			final T shape = adapter.getItem(i);
			final float sx = shape.getX() + x;
			final float sy = shape.getY() + y;
			if (sx < 0 || sx > viewWidth || sy < 0 || sy > viewHeight) { // hide
				onItemHidden(shape);
			} else { // show
				onItemShown(shape);
			}
		}
	}

	/**
	 * The snap or fling animation in progress, kept so stopScrolling can cancel it; each listener
	 * clears it when its animation ends.
	 */
	private MoveModifier scrollModifier;

	private void snapToItem() {
		// After a fling or a tap the content is left where that gesture put it.
		if (!flinging && !selecting) {
			final float cx = content.getX();
			final float cy = content.getY();

			float sx = cx;
			float sy = cy;
			switch (orientation) {
			case ORIENTATION_HORIZONTAL:
				sx = itemWidth + horizontalSpacing;
				// Truncation rounds toward zero. Example: width 100 and spacing 10 give a step of
				// 110, and cx -250 gives -2.27, then -2, then -220. This axis has no clamp.
				sx = (int) (cx / sx) * sx;
				break;
			case ORIENTATION_VERTICAL:
				// The vertical target is clamped between this lower bound and paddingTop.
				float minY = viewHeight - contentHeight - paddingBottom * 2;
				sy = itemHeight + verticalSpacing;
				sy = (int) (cy / sy) * sy;

				if (sy < minY) {
					sy = minY;
				}

				if (sy > paddingTop) {
					sy = paddingTop;
				}
				break;
			default:
				break;
			}

			scrollModifier = new MoveModifier(MOVE_DURATION, cx, sx, cy, sy, new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					scrollModifier = null;
				}
			}, EaseSineOut.getInstance());
			content.registerEntityModifier(scrollModifier);
			updateItemVisibility(sx, sy);
		}
		flinging = false;
		selecting = false;
		scrolled = false;
	}

	public void setScrollable(boolean scrollable) {
	}

	private void stopScrolling() {
		if (scrollModifier != null) {
			content.unregisterEntityModifier(scrollModifier);
			scrollModifier = null;
		}
	}

	private void attachItems() {
		for (int i = 0; i < itemCount; i++) {
			final Entity item = adapter.getItem(i);
			// Cells already attached by an earlier refresh are not attached again.
			if (item.hasParent() == false) {
				content.attachChild(item);
			}
		}
		layoutItems();
	}

	private void layoutItems() {
		float x = paddingLeft;
		float y = paddingTop;

		// All cells take the first cell's size; with no cells there is nothing to lay out.
		if (itemCount == 0) {
			contentWidth = contentHeight = 0;
			return;
		}
		// Every cell is assumed to have the first cell's size.
		itemWidth = adapter.getItem(0).getWidth();
		itemHeight = adapter.getItem(0).getHeight();
		if (orientation == ORIENTATION_VERTICAL) {
			// A partial line counts: 7 items, 3 per line gives 3 lines.
			lineCount = MathUtils.ceil((float) itemCount / itemsPerLine);
		} else {
			// lineCount must be nonzero. A partial line counts: 7 items on 2 lines gives 4 per line.
			itemsPerLine = MathUtils.ceil((float) itemCount / lineCount);
		}

		float rowHeight = 0;
		for (int i = 0; i < itemCount; i++) {
			final T shape = adapter.getItem(i);

			// A new line starts every itemsPerLine cells; rowHeight is 0 before the first cell, so
			// the first line sits at paddingTop.
			if (i % itemsPerLine == 0) {
				y += rowHeight;
				x = paddingLeft;
			}

			// The column step adds horizontalSpacing and the row step adds verticalSpacing.
			final float increment = shape.getWidth() + horizontalSpacing;
			rowHeight = shape.getHeight() + verticalSpacing;

			shape.setPosition(x, y);
			x += increment;
		}
		// The first line is the widest. Example: paddingLeft 5, 3 per line, width 100, spacing 10:
		// its last item is at 225, so contentWidth is 320.
		contentWidth = adapter.getItem(Math.min(itemCount, itemsPerLine) - 1).getX() - paddingLeft + itemWidth;
		// Example: paddingTop 5, 3 lines, height 50 and spacing 10 put the last line at 125, so
		// contentHeight is 125 - 5 + 50 = 170.
		contentHeight = y - paddingTop + adapter.getItem(itemCount - 1).getHeight();

		// Vertical scroll resets to the top while horizontal scroll is kept.
		content.setPosition(content.getX(), 0);
	}

	public ScrollGridView(float width, float height, VertexBufferObjectManager vbom) {
		// The clip rectangle equals the view size, so cells outside the view are cut off.
		super(0, 0, (int) width, (int) height);
		viewWidth = width;
		viewHeight = height;

		content = new Entity();

		touchArea = new Rectangle(0, 0, width, height, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A hidden grid returns false so the touch can reach other areas.
				if (ScrollGridView.this.isVisible()) {
					handleTouch(pSceneTouchEvent);
					return true;
				} else {
					return false;
				}
			}
		};
		// Alpha 0 keeps the rectangle invisible while it still receives touches.
		touchArea.setAlpha(0f);

		attachChild(touchArea);
		attachChild(content);
		// init runs before any adapter is set, so an override cannot read cells yet.
		init();
		setScrollable(false);
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onItemSelected(int index) {
	}

	public boolean handleTouch(final TouchEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		// Until initGestureDetector has run, touches only record their coordinates.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event.getMotionEvent());

			if (event.isActionUp()) {
				snapToItem();
			}
		}
		return true;
	}

	public void init() {
	}

	public void refresh() {
		// Clears running scroll animations so they cannot move content after the new layout.
		content.clearEntityModifiers();
		itemCount = adapter.getCount();
		attachItems();
	}

	public void initGestureDetector(final BaseGameActivity activity) {
		// The detector is built on the Android UI thread; until that runnable runs,
		// gestureDetector is null.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						stopScrolling();

						// The first cell containing the touch wins; a tap that ends a fling, drag
						// or selection selects nothing.
						if (!flinging && !selecting && !scrolled) {
							for (int i = 0; i < itemCount; i++) {
								final T item = adapter.getItem(i);
								if (item.contains(touchX, touchY)) {
									selectedIndex = i;
									onItemTapped(touchX, touchY, i, item);

									if (selectionSprite != null) {
										ViewUtil.showAndUpdate(selectionSprite);
										// The selection sprite sits 2 units up and left of the
										// cell.
										selectionSprite.setPosition(item.getX() - 2, item.getY() - 2);
									}
									// Marks the tap so the release that follows skips snapping.
									selecting = true;
									break;
								}
							}
						}
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						float x, y, min, max;
						switch (orientation) {
						case ORIENTATION_HORIZONTAL:
							x = content.getX() - distanceX;
							// A drag may pass the start by half a cell and the end by a quarter
							// cell. Example: contentWidth 320, paddingLeft 5, viewWidth 200,
							// itemWidth 100 give a range of -140 to 50.
							min = -contentWidth + paddingLeft + viewWidth - itemWidth / 4f;
							max = itemWidth / 2f;
							// A single cell gets its own range, allowing it to be moved almost
							// fully across the view.
							if (itemCount == 1) {
								min = -contentWidth + paddingLeft + itemWidth / 4f;
								max = viewWidth - paddingRight - itemWidth / 4f;
							}
							if (x > max) {
								x = max;
							}
							if (x < min) {
								x = min;
							}
							content.setPosition(x, content.getY());
							break;
						case ORIENTATION_VERTICAL:
							y = content.getY() - distanceY;

							min = -contentHeight + viewHeight - itemHeight / 2f - horizontalSpacing;
							max = itemHeight / 2f;
							if (itemCount == 1) {
								min = -contentHeight + paddingTop + itemHeight * 0.25f;
								max = viewHeight - paddingBottom - itemHeight * 0.25f;
							}

							if (y > max) {
								y = max;
							}
							if (y < min) {
								y = min;
							}

							content.setPosition(content.getX(), y);
							break;
						default:
							break;
						}
						// Marks the gesture as a drag so its final tap is not treated as a
						// selection.
						scrolled = true;
						return true;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onDown(MotionEvent e) {
						// A touch down cancels any running animation so the finger catches the
						// content where it is.
						stopScrolling();
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						float x = content.getX();
						float y = content.getY();
						// The target is the current position plus 0.3 times the velocity, and X is
						// then truncated to a cell multiple. Example: x -100 and velocityX -1000
						// give -400; with a step of 110 that is -3.63, so -3 and -330.
						float sx = x + velocityX * 0.3f;
						float sy = y + velocityY * 0.3f;
						float dx;

						dx = (int) (sx / (itemWidth + horizontalSpacing));
						sx = dx * (itemWidth + horizontalSpacing) + 0;

						switch (orientation) {
						case ORIENTATION_HORIZONTAL:
							sy = y;

							// Flinging right stops at -paddingLeft and flinging left stops where
							// the content's end meets the right padding.
							if (velocityX > 0) {
								sx = Math.min(-paddingLeft, sx);
							} else {
								dx = -contentWidth + viewWidth - paddingRight;
								sx = Math.max(dx, sx);
							}
							break;
						case ORIENTATION_VERTICAL:
							float minY = -contentHeight + viewHeight - paddingBottom - horizontalSpacing;
							sx = x;
							if (velocityY > 0) {
								sy = Math.min(0, sy);
							} else {
								sy = Math.max(minY, sy);
							}
							break;
						default:
							break;
						}

						scrollModifier = new MoveModifier(0.5f, x, sx, y, sy, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								scrollModifier = null;
							}
						}, EaseSineOut.getInstance());
						content.registerEntityModifier(scrollModifier);
						updateItemVisibility(sx, sy);

						// Makes the release that follows skip snapping, so the fling animation is
						// not replaced.
						flinging = true;
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}
				});
			}
		});
	}

	public void registerTouchArea(Scene scene) {
		scene.registerTouchArea(touchArea);
	}

	public void scrollTo(float x, boolean anim) {
		// Only X is set: the target is kept between 0 and the point where the content's end meets
		// the view's right edge.
		float min = -contentWidth + paddingLeft + viewWidth;
		float sx = x;

		if (sx >= 0) {
			sx = 0;
		}

		if (sx < min) {
			sx = min;
		}

		if (anim) {
			content.registerEntityModifier(new MoveXModifier(0.5f, content.getX(), sx));
		} else {
			content.setX(sx);
		}

		updateItemVisibility(sx, content.getY());
	}

	public void selectItem(int index) {
		final T item = adapter.getItem(index);
		selectedIndex = index;
		onItemTapped(item.getX(), item.getY(), index, item);
		selectionSprite.setPosition(item.getX() - 2, item.getY() - 2);
	}

	public void setAdapter(PooledGridAdapter<T> adapter) {
		this.adapter = adapter;
		itemCount = adapter.getCount();
		attachItems();
	}

	public void setSelectionRegion(ITextureRegion selectionRegion) {
		selectionSprite = new Sprite(0, 0, selectionRegion, touchArea.getVertexBufferObjectManager());
		content.attachChild(selectionSprite);
	}

	@Override
	public void setVisible(boolean pVisible) {
		super.setVisible(pVisible);
		// Ignoring updates while hidden also pauses any modifiers on this view.
		setIgnoreUpdate(!pVisible);

		int count = itemCount;
		for (int i = 0; i < count; i++) {
			final T shape = adapter.getItem(i);
			// Each cell's visibility is set directly, not only through the parent.
			ViewUtil.setEntityVisible(shape, pVisible);
		}
	}

	public IEntity getContent() {
		return content;
	}

	public PooledGridAdapter<T> getAdapter() {
		return adapter;
	}

	public int getContentX() {
		return (int) content.getX();
	}
}
