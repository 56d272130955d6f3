/*
 * Fixes every subclass to the multi-run mode, whatever value is passed.
 */
package com.zensarel.game.common.quest;

public abstract class MultiRunQuest extends AbstractQuest
{

	@Override
	public AbstractQuest setStartSet(int startSet)
	{
		return super.setStartSet(AbstractQuest.MULTI_RUN);
	}
}
