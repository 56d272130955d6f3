/*
 * Process-wide pool of quest data buffers, so serializing and loading reuse objects. init must run
 * before obtain or release, and released buffers are handed out again.
 */
package com.zensarel.game.common.quest;

import com.badlogic.gdx.utils.Pool;

public class QuestDataPool
{
	private static QuestDataPool instance;

	public static void init()
	{
		instance = new QuestDataPool();
	}

	public static QuestDataBuffer obtain()
	{
		return instance.pool.obtain();
	}

	public static void release(QuestDataBuffer buffer)
	{
		instance.pool.free(buffer);
	}

	private QuestDataPool()
	{

	}

	private Pool<QuestDataBuffer> pool = new Pool<QuestDataBuffer>()
	{
		protected QuestDataBuffer newObject()
		{
			return new QuestDataBuffer();
		}
	};
}
