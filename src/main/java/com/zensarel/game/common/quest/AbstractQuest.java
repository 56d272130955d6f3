/*
 * Base quest that tracks reward, progress, target and a start-set mode. It saves itself as a
 * comma-separated string: first the finished flag, then subclass state only while unfinished.
 * Skipping marks a quest done without finishing it, and the skipped flag is not saved.
 */
package com.zensarel.game.common.quest;

public abstract class AbstractQuest implements Quest
{

	protected static final String DONE_TEXT = "DONE";

	public static final int ONE_RUN = 0;
	public static final int MULTI_RUN = 1;

	protected int startSet, reward, progress, target;
	protected boolean finished;
	protected boolean skipped;

	public AbstractQuest()
	{
		// Calls the overridable setter with the default 0, so subclasses that override it, as the
		// one-run and multi-run bases do, fix their mode during construction.
		setStartSet(startSet);
		finished = false;
		skipped = false;
	}

	@Override
	public final String getStatusText()
	{
		if (finished)
		{
			return DONE_TEXT;
		}
		return getRawStatus();
	}
	
	public void skip() 
	{
		skipped = true;
	}
	
	@Override
	public final boolean isFinished()
	{
		return finished;
	}


	protected abstract void writeState(QuestDataBuffer buffer);

	protected abstract void readState(QuestDataBuffer buffer);

	@Override
	public final boolean isDone()
	{
		return skipped || finished;
	}

	@Override
	public final String serialize()
	{
		QuestDataBuffer buffer = QuestDataPool.obtain();
		buffer.beginWrite();

		buffer.writeValue(isFinished());
		if (!isFinished())
		{
			writeState(buffer);
		}

		String raw = buffer.finishWrite();
		QuestDataPool.release(buffer);
		return raw;
	}

	@Override
	public final void load(QuestDataBuffer buffer)
	{
		// Mirrors serialize: subclass state is read only when the first value is not true.
		finished = buffer.readBoolean();
		if (!finished)
		{
			readState(buffer);
		}
	}

	// subclasses cannot override getStatusText, any state modes must be
	// accomplished via rawStatus and finished/isDone
	protected abstract String getRawStatus();

	protected void complete()
	{
		skipped = false;
		finished = true;
	}

	public int getProgress()
	{
		return progress;
	}

	public int getTarget()
	{
		return target;
	}

	public AbstractQuest setProgress(int progress)
	{
		this.progress = progress;
		return this;
	}

	/**
	 * Keys differ only by reward, so two quests with the same reward in a set get the same key.
	 */
	public String keyFor(String base)
	{
		return base + getReward();
	}

	public void setReward(int reward)
	{
		this.reward = reward;
	}

	@Override
	public final int getReward()
	{
		return reward;
	}

	public String describe()
	{
		// For example, a finished one-run quest named Jump gives "Jump IN ONE RUN (DONE)".
		return getName() + (getStartSet() == ONE_RUN ? " IN ONE RUN" : "") + " ("
			+ getStatusText() + ")";
	}

	public int getStartSet()
	{
		return startSet;
	}

	public AbstractQuest setTarget(int target)
	{
		this.target = target;
		return this;
	}

	public AbstractQuest setStartSet(int startSet)
	{
		this.startSet = startSet;
		return this;
	}
	
}
