/*
 * Contract for a quest: its status, reward, completion state, reset and string persistence.
 */
package com.zensarel.game.common.quest;

public interface Quest
{

	boolean isDone();

	String serialize();

	void load(QuestDataBuffer buffer);
	
	String getStatusText();

	int getReward();
	
	String getName();
	
	boolean isFinished();
	
	void reset();
}
