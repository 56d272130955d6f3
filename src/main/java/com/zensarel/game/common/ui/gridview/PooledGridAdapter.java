package com.zensarel.game.common.ui.gridview;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.zensarel.game.roa.utils.ViewUtil;

import org.andengine.entity.shape.RectangularShape;

public abstract class PooledGridAdapter<T extends RectangularShape> implements GridAdapter<T> 
{
	/**
	 * Creates a new {@link PooledGridAdapter} with {@code count} returned by
	 * {@link #getCount()}.
	 * 
	 * @param count
	 *            Number of cells.
	 */
	public PooledGridAdapter(int count)
	{
		// this() builds the pool first; without it count stays 1.
		this();
		this.count = count;
	}
	
	@Override
	public T getItem(int index)
	{
		// A new shape is appended, so it lands at index only when index equals shapes.size.
		if(index >= shapes.size)
		{
			final T sh = pool.obtain();
			shapes.add(sh);
			
			ViewUtil.showAndUpdate(sh);
			bindShape(sh, index);
			return sh;
		}
		else
		{
			final T existing = shapes.get(index);
			// Existing shapes are not rebound here; only setCount rebinds them.
			ViewUtil.showAndUpdate(existing);
			return existing;
		}
	}
		
	public Array<T> getShapes()
	{
		return shapes;
	}
	
	public void insertShape(int index, T shape)
	{
		shapes.insert(index, shape);
	}
	
	public void setCount(int count)
	{
		this.count = count;
		
		int currentSize = shapes.size;
		// Every index below count is rebound, so reused shapes pick up their new index.
		for(int i = 0; i < count; i++)
		{
			if(i >= currentSize)
			{
				T shape = pool.obtain();
				bindShape(shape, i);
				shapes.add(shape);
			}
			else
			{
				bindShape(shapes.get(i), i);
			}
		}
		
		// Free pool stuff that are no longer used
		for(int i = currentSize - 1; i >= this.count; i--)
		{
			// Removing from the end keeps lower indices valid; freed shapes are hidden, and
			// getItem shows them again on reuse.
			final T shape = shapes.removeIndex(i);
			if(shape != null)
			{
				ViewUtil.hideAndIgnore(shape);
				pool.free(shape);
			}
		}
	}
	
	/**
	 * Create the item (new shape for each item).
	 * 
	 * @return item (cell).
	 */
	protected abstract T createShape();

	/**
	 * Configures the given shape depending on the given {@code index}.
	 * 
	 * @param shape
	 *            Cell to configure.
	 * @param index
	 *            Index of the element.
	 */
	protected abstract void bindShape(T shape, final int index);
	
	@Override
	public int getCount()
	{
		return count;
	}
	
	protected int count = 1;
	protected Array<T> shapes = new Array<T>();
	
	protected Pool<T> pool;
	
	public PooledGridAdapter()
	{
		super();
		
		// createShape runs lazily on obtain, never during construction.
		pool = new Pool<T>()
		{
			@Override
			protected T newObject()
			{
				return createShape();
			}
		};
	}


}
