/*
 * Splits one texture region into tileCount equal-width strips laid side by side and scrolls them
 * horizontally at speed units per second. Each update moves every tile. A tile that passes the
 * left edge is placed right after the previous tile, or for tile 0 past the right edge with a
 * random gap, and tiles beyond wrapX are hidden. wrapX is set only by setScale, so it stays 0
 * until setScale is called.
 */
package com.zensarel.game.roa.actor;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.zensarel.game.common.activity.RGame;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ScrollingTiles extends Entity
{

	private Array<UncoloredSprite> tiles;
	private float speed;
	private int tileCount;
	/**
	 * Camera width in this entity's unscaled units; camera width 800 at scale 2 gives 400.
	 */
	private float wrapX;
	private int tileWidth;

	public ScrollingTiles(int pTileCount, ITextureRegion tr, VertexBufferObjectManager vertexBufferObjectManager)
	{
		tiles = new Array<UncoloredSprite>();

		tileCount = pTileCount;
		// Integer division drops any remainder, so a 1000-wide region in 3 tiles gives 333-wide
		// strips.
		tileWidth = (int) tr.getWidth() / tileCount;
		int tileHeight = (int) tr.getHeight();
		UncoloredSprite tile;
		TextureRegion region;
		for (int i = 0; i < tileCount; i++)
		{
			region = TextureRegionFactory.extractFromTexture(tr.getTexture(), (int) tr.getTextureX() + tileWidth * i,
					(int) tr.getTextureY(), tileWidth, tileHeight, tr.isRotated());
			tile = new UncoloredSprite(tileWidth * i, 0, region, vertexBufferObjectManager);
			// Only this entity moves the tiles, so their own updates are skipped.
			tile.setIgnoreUpdate(true);
			attachChild(tile);
			tiles.add(tile);
		}
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);

		// Zero speed freezes the tiles where they are; reset and the single-tile stop both set it.
		if (speed == 0)
		{
			return;
		}

		float xMoved = speed * pSecondsElapsed;
		float x;
		float lastStepX;
		UncoloredSprite tile;
		for (int i = 0; i < tileCount; i++)
		{
			tile = tiles.get(i);
			x = tile.getX() + xMoved;
			// A tile past the right edge keeps moving but stays hidden until it comes back into
			// view.
			if (x > wrapX)
			{
				tile.setVisible(false);
				tile.setX(x);
			}
			else if (x + tileWidth < 0)
			{
				// Tile 0 has no predecessor, so it restarts past the right edge with a random 0 to
				// 100 gap. Later tiles snap to the right of tile i-1, which has already moved this
				// frame.
				if (i == 0)
				{
					tile.setX(wrapX + MathUtils.random(0, 100));
				}
				else
				{
					lastStepX = tiles.get(i - 1).getX();
					tile.setX(lastStepX + tileWidth);
				}
				tile.setVisible(false);
			}
			else
			{
				if (tileCount == 1)
				{
					// a single tile stops scrolling once its right edge is inside the screen
					if (x + tileWidth < wrapX)
					{
						tile.setVisible(true);
						setSpeed(0);
						return;
					}
				}
				tile.setX(x);
				tile.setVisible(true);
			}
		}
	}

	@Override
	public void reset()
	{
		setSpeed(0);
		UncoloredSprite tile;
		for (int i = 0; i < tileCount; i++)
		{
			tile = tiles.get(i);
			// Restores the starting side-by-side layout from x 0, all visible and stopped.
			tile.setX(i * tileWidth);
			tile.setVisible(true);
		}
	}

	@Override
	public void setScale(float pScale)
	{
		super.setScale(pScale);
		wrapX = RGame.CAMERA_WIDTH / pScale;
	}

}
