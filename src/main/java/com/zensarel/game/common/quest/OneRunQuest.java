/*
 * Fixes every subclass to the one-run mode, whatever value is passed.
 */
package com.zensarel.game.common.quest;

public abstract class OneRunQuest extends AbstractQuest
{

	@Override
	public AbstractQuest setStartSet(int startSet)
	{
		return super.setStartSet(AbstractQuest.ONE_RUN);
	}
}
