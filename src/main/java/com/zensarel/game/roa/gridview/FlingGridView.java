/*
 * A clipped grid whose adapter shapes are attached to an inner content entity, laid out in rows,
 * and dragged, flung or settled by moving that content. An invisible full-size rectangle takes
 * every touch and hands it to onTouch, which feeds an Android GestureDetector and handles the
 * release itself. The flags flung, tapped and scrolled are shared by the gesture callbacks and
 * onTouch, decide whether a release settles the content, and are cleared on each release. Layout
 * fields such as startX, startY, spacing, columnCount and bottomPadding must be set before
 * setAdapter, which lays out and computes bounds. Touches do nothing until the runnable from
 * setupGestures has run.
 */
package com.zensarel.game.roa.gridview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.ui.gridview.ClipEntity;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

public class FlingGridView extends ClipEntity {
	/**
	 * Turns fling velocity into distance (velocity times 0.3) and also serves as the settle
	 * animation length in seconds.
	 */
	private static final float FLING_FACTOR = 0.3f;

	public static final int MODE_HORIZONTAL = 0;
	public static final int MODE_VERTICAL = 1;
	public int scrollMode;

	private int itemCount;

	private float viewWidth, viewHeight;

	/**
	 * startY offsets the first row and is the upper scroll limit for the content; bottomPadding
	 * shrinks the usable bottom for the vertical limits.
	 */
	public int startY, bottomPadding;

	/**
	 * Vertical bounds for the content, computed in setAdapter and relayout.
	 */
	private float maxY, minY;
	protected int selectedIndex = -1;
	/**
	 * Per touch sequence: set by the gesture callbacks, read on release, cleared on release.
	 */
	private boolean flung = false;
	private boolean tapped = false;
	private boolean scrolled = false;
	/**
	 * Scene coordinates of the latest touch, used by the tap hit-test.
	 */
	private float touchX, touchY;

	private float scrollRange;

	private Entity content;
	private Rectangle touchArea;
	private BaseGridAdapter adapter;

	/**
	 * Running fling or settle animation, or null when none is running.
	 */
	private MoveModifier scrollModifier;

	private GestureDetector gestureDetector;

	public int activeIndex;

	private float contentHeight;
	private float contentWidth;
	private float cellWidth;
	private float itemHeight;
	private float lastItemHeight;

	public int startX;
	public int endX;
	public int spacingX;
	public int spacingY;
	public int rowCount;
	public int columnCount;
	private float minX;

	public FlingGridView(float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0, (int) pWidth, (int) pHeight);

		viewWidth = pWidth;
		viewHeight = pHeight;

		content = new Entity();
		touchArea = new Rectangle(0f, 0f, pWidth, pHeight, pVertexBufferObjectManager) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Every touch is consumed, so nothing under the grid receives it.
				onTouch(pSceneTouchEvent);
				return true;
			}
		};

		// Zero alpha keeps the rectangle invisible while it still catches touches once registered;
		// attaching it before content draws the items on top.
		touchArea.setAlpha(0f);
		attachChild(touchArea);
		attachChild(content);

		init();
		setScrollEnabled(false);
		activeIndex = -1;
	}

	public void onScrolled(float pPosX, float pPosY) {

	}

	/**
	 * Freezes the content where it is so a new press or tap starts from its current position.
	 */
	private void stopScroll() {
		if (scrollModifier != null) {
			content.unregisterEntityModifier(scrollModifier);
			scrollModifier = null;
		}
	}

	protected void onItemClicked(float pLocalX, float pLocalY, RectangularShape pItem) {

	}

	public void onItemSelected(int position) {

	}

	public void setScrollEnabled(boolean enabled) {

	}

	/**
	 * Skips shapes that already have a parent, so setting the same shapes again does not attach
	 * them twice.
	 */
	private void attachItems() {
		for (int i = 0; i < itemCount; i++) {
			RectangularShape item = adapter.getShape(i);
			if (!item.hasParent()) {
				content.attachChild(item);
			}
		}

		layoutItems();
	}

	private void layoutItems() {
		// Needs at least one item, since getItem(0) throws on an empty array.
		cellWidth = adapter.getItem(0).getWidth();
		// Only full rows are laid out: 7 items in 3 columns give rowCount 2, so item 6 is not
		// positioned.
		rowCount = MathUtils.floor(itemCount / columnCount);

		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				int index = row * columnCount + column;
				if (index < itemCount) {
					float y;
					float x;
					// Each cell follows the one above and the one to its left, so uneven sizes
					// chain: startY 10, a 50-high cell above and spacingY 5 put this row at y 65.
					if (row == 0) {
						y = startY;
					} else {
						RectangularShape prevItem = adapter.getItem((row - 1) * columnCount + column);
						float prevBottom = prevItem.getY() + prevItem.getHeight();
						y = prevBottom + spacingY;
					}

					if (column == 0) {
						x = startX;
					} else {
						RectangularShape prevItem = adapter.getItem(row * columnCount + column - 1);
						float prevRight = prevItem.getX() + prevItem.getWidth();
						x = prevRight + spacingX;
					}

					adapter.getItem(index).setPosition(x, y);

					// Content size is the far edge of the last column or row plus one spacing.
					if (column == columnCount - 1) {
						contentWidth = x + adapter.getItem(index).getWidth() + spacingX;
					}

					if (row == rowCount - 1) {
						contentHeight = y + adapter.getItem(index).getHeight() + spacingY;
					}
				}
			}
		}

		itemHeight = adapter.getItem(0).getHeight();
		lastItemHeight = adapter.getItem((rowCount - 1) * columnCount).getHeight();
		content.setPosition(content.getX(), startY);
	}

	/**
	 * Repeats the layout pass of layoutItems but keeps cellWidth and the content position, then
	 * refreshes the vertical bounds only.
	 */
	public void relayout() {
		rowCount = MathUtils.floor(itemCount / columnCount);

		for (int row = 0; row < rowCount; row++) {
			for (int column = 0; column < columnCount; column++) {
				int index = row * columnCount + column;
				if (index < itemCount) {
					float y;
					float x;
					if (row == 0) {
						y = startY;
					} else {
						RectangularShape prevItem = adapter.getItem((row - 1) * columnCount + column);
						float prevBottom = prevItem.getY() + prevItem.getHeight();
						y = prevBottom + spacingY;
					}

					if (column == 0) {
						x = startX;
					} else {
						RectangularShape prevItem = adapter.getItem(row * columnCount + column - 1);
						float prevRight = prevItem.getX() + prevItem.getWidth();
						x = prevRight + spacingX;
					}

					adapter.getItem(index).setPosition(x, y);

					if (column == columnCount - 1) {
						contentWidth = x + adapter.getItem(index).getWidth() + spacingX;
					}

					if (row == rowCount - 1) {
						contentHeight = y + adapter.getItem(index).getHeight() + spacingY;
					}
				}
			}
		}

		itemHeight = adapter.getItem(0).getHeight();
		lastItemHeight = adapter.getItem((rowCount - 1) * columnCount).getHeight();

		// Example: contentHeight 1000, viewHeight 600 and bottomPadding 20 give minY -420.
		minY = -contentHeight + viewHeight - bottomPadding;
		maxY = startY;
		scrollRange = maxY - minY;
	}

	public void init() {

	}

	public void setupGestures(final BaseGameActivity pActivity) {
		// The detector builds an Android Handler, so it is created on the UI thread, which has a
		// Looper.
		pActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
					@Override
					public boolean onDown(MotionEvent pMotionEvent) {
						// A press stops any running animation so the content holds still under the
						// finger.
						stopScroll();
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent pMotionEvent) {
						stopScroll();

						// A tap selects only if this sequence has not flung, scrolled or already
						// tapped; the first item containing the stored touch point wins.
						if (!flung && !tapped && !scrolled) {
							for (int i = 0; i < itemCount; i++) {
								RectangularShape item = adapter.getItem(i);
								if (item.contains(touchX, touchY)) {
									selectedIndex = i;
									onItemClicked(touchX, touchY, item);
									tapped = true;
									break;
								}
							}
						}
						return true;
					}

					@Override
					public void onShowPress(MotionEvent pMotionEvent) {
					}

					@Override
					public boolean onScroll(MotionEvent pMotionEvent1, MotionEvent pMotionEvent2, float pDistanceX, float pDistanceY) {
						// Android reports distance as previous minus current, so subtracting moves
						// the content with the finger; other modes move nothing but still mark the
						// sequence scrolled.
						switch (scrollMode) {
						case MODE_HORIZONTAL:
							float x = content.getX() - pDistanceX;
							// Allows half a cell of overscroll each way: cellWidth 100 and endX 0
							// give an upper limit of 50.
							float minX = -contentWidth + viewWidth - startX - cellWidth / 2;
							float maxX = endX + cellWidth / 2;
							if (x > maxX) {
								x = maxX;
							}
							if (x < minX) {
								x = minX;
							}

							content.setPosition(x, content.getY());
							break;
						case MODE_VERTICAL:
							float y = content.getY() - pDistanceY;
							// Lets the content overshoot by one item height at the top and by the
							// last row's height at the bottom before the release settles it.
							float cMinY = itemHeight;
							float cMaxY = -contentHeight + viewHeight - lastItemHeight;
							if (y >= cMinY) {
								y = cMinY;
							}
							if (y < cMaxY) {
								y = cMaxY;
							}

							content.setPosition(content.getX(), y);
						}
						scrolled = true;
						return true;
					}

					@Override
					public void onLongPress(MotionEvent pMotionEvent) {

					}

					@Override
					public boolean onFling(MotionEvent pMotionEvent1, MotionEvent pMotionEvent2, float pVelocityX, float pVelocityY) {
						float moveX, moveY;
						// These locals shadow the layout fields, which are read through
						// FlingGridView.this below.
						float startX = content.getX();
						float startY = content.getY();
						float fromX, toX, fromY, toY;
						switch (scrollMode) {
						case MODE_HORIZONTAL:
							// Example: velocity -2000 moves the target 600 to the left of the
							// current x.
							moveX = pVelocityX * FLING_FACTOR + startX;
							moveY = content.getY();
							break;
						case MODE_VERTICAL:
							moveX = content.getX();
							moveY = pVelocityY * FLING_FACTOR + startY;
							break;
						default:
							moveX = pVelocityX * FLING_FACTOR + startX;
							moveY = pVelocityY * FLING_FACTOR + startY;
							break;
						}
						switch (scrollMode) {
						case MODE_HORIZONTAL:
							fromX = startX;
							fromY = startY;

							// snap to whole cells
							float snapDistance = cellWidth;
							// Rounds to a whole cell: cellWidth 120 and moveX -650 give
							// round(-5.42) = -5, so -600.
							moveX = Math.round(moveX / snapDistance) * snapDistance;
							// A rightward fling stops at the field startX, a leftward one at minX.
							if (pVelocityX > 0) {
								toX = Math.min(FlingGridView.this.startX, moveX);
							} else {
								toX = Math.max(minX, moveX);
							}
							toY = moveY;
							break;
						case MODE_VERTICAL:
							fromX = startX;
							fromY = startY;
							// A downward fling stops at startY; an upward one past minY goes to
							// minY when the content is taller than the usable height, otherwise
							// back to startY.
							if (pVelocityY > 0) {
								toX = moveX;
								toY = Math.min(FlingGridView.this.startY, moveY);
							} else {
								if (minY > moveY) {
									if (contentHeight > viewHeight - bottomPadding) {
										moveY = minY;
									} else {
										moveY = FlingGridView.this.startY;
									}
								}
								toX = moveX;
								toY = moveY;
							}
							break;
						default:
							fromX = startX;
							fromY = startY;
							toX = moveX;
							toY = moveY;
							break;
						}

						// Half-second ease-out from the current position; setting flung keeps the
						// release from starting a settle on top of it.
						scrollModifier = new MoveModifier(0.5f, fromX, toX, fromY, toY, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								scrollModifier = null;
							}
						}, EaseSineOut.getInstance());

						content.registerEntityModifier(scrollModifier);
						flung = true;

						return true;
					}
				});
			}
		});
	}

	public Entity getContent() {
		return content;
	}

	public void setAdapter(BaseGridAdapter pAdapter) {
		adapter = pAdapter;
		itemCount = adapter.getCount();

		attachItems();

		minY = -contentHeight + viewHeight - bottomPadding;
		maxY = startY;
		minX = -contentWidth + viewWidth - startX;
		scrollRange = maxY - minY;
	}

	public void registerTouchArea(Scene pScene) {
		pScene.registerTouchArea(touchArea);
	}

	public void reset() {
		relayout();
		content.setPosition(content.getX(), startY);
		activeIndex = -1;
	}

	public boolean onTouch(TouchEvent pSceneTouchEvent) {
		// Stored before forwarding so the tap callback tests this event's position.
		touchX = pSceneTouchEvent.getX();
		touchY = pSceneTouchEvent.getY();

		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());

			// On release, settles unless the sequence flung or tapped, then clears all three flags
			// for the next one.
			if (pSceneTouchEvent.isActionUp()) {
				// settle the content back into its bounds when released without a fling or tap
				if (!flung && !tapped) {
					float startX = content.getX();
					float startY = content.getY();
					float fromX, toX, fromY, toY;
					switch (scrollMode) {
					case MODE_HORIZONTAL:
						fromX = startX;
						fromY = startY;

						// Rounds to the nearest cell, then clamps into minX to startX: cellWidth
						// 100 and x -249 give -200.
						float largestX = Math.round(startX / cellWidth) * cellWidth;
						largestX = Math.min(FlingGridView.this.startX, largestX);
						largestX = Math.max(minX, largestX);
						toX = largestX;
						toY = startY;
						break;
					case MODE_VERTICAL:
						fromX = startX;
						fromY = startY;
						// Content dragged below startY returns there; content whose bottom edge
						// has risen above the usable bottom is bottom-aligned if taller than the
						// view, else returned to startY; anything else stays put.
						if (startY >= FlingGridView.this.startY) {
							toX = startX;
							toY = FlingGridView.this.startY;
						} else if ((startY + contentHeight) <= (viewHeight - bottomPadding)) {
							toX = startX;
							if (contentHeight > viewHeight) {
								toY = -contentHeight + viewHeight - bottomPadding;
							} else {
								toY = FlingGridView.this.startY;
							}
						} else {
							toX = startX;
							toY = startY;
						}
						break;
					default:
						fromX = startX;
						fromY = startY;
						toX = startX;
						toY = startY;
						break;
					}

					// Settles over FLING_FACTOR seconds, that is 0.3 s.
					scrollModifier = new MoveModifier(FLING_FACTOR, fromX, toX, fromY, toY, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							scrollModifier = null;
						}
					}, EaseSineOut.getInstance());

					content.registerEntityModifier(scrollModifier);
				}

				flung = false;
				tapped = false;
				scrolled = false;
			}
		}
		return true;
	}

	/**
	 * Stops scrolling, puts the content at the origin and rotates the whole view from one angle to
	 * another over 0.5 s, laying the items out again when the rotation starts.
	 */
	public void playRotation(int index, int from, int to) {
		stopScroll();
		content.setPosition(0, 0);
		RotationModifier modifier = new RotationModifier(0.5f, from, to, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				layoutItems();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

			}
		});
		registerEntityModifier(modifier);
	}
}
