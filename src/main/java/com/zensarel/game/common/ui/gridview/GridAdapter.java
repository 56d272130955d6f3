/*
 * Supplies a grid's cells by index, with getCount giving how many exist.
 */
package com.zensarel.game.common.ui.gridview;

public interface GridAdapter<T> 
{
	public T getItem(int index);
	public int getCount();
}
