/*
 * Reusable buffer that joins values with commas when writing. When reading, it splits a string and
 * hands the values back one at a time, in the order they were written.
 */
package com.zensarel.game.common.quest;

public class QuestDataBuffer
{
	private static final String DEFAULT_SEPARATOR = ",";
	private StringBuilder builder;
	private Object[] values;
	private int index;
	private String separator;

	private void startWriting(String separator)
	{
		if (builder == null)
		{
			builder = new StringBuilder();
		}
		else
		{
			builder.setLength(0);
		}
		this.separator = separator;
	}

	private void startReading(String raw, String separator)
	{
		this.index = 0;
		this.values = raw.split(separator);
	}

	public void beginWrite()
	{
		startWriting(DEFAULT_SEPARATOR);
	}

	/**
	 * Lets callers read from given objects instead of a parsed string; reading restarts at the
	 * first value.
	 */
	public void setValues(Object... values)
	{
		this.values = values;
		index = 0;
	}

	public void beginRead(String raw)
	{
		startReading(raw, DEFAULT_SEPARATOR);
	}

	/**
	 * Needs at least one writeValue since beginWrite; writing false then 3 builds "false,3," and
	 * returns "false,3".
	 */
	public String finishWrite()
	{
		// drop the trailing separator
		return builder.deleteCharAt(builder.length() - 1).toString();
	}

	public boolean readBoolean()
	{
		// parseBoolean yields true only for "true" in any letter case; every other token reads as
		// false.
		boolean current = Boolean.parseBoolean(String.valueOf(values[index]));
		index++;
		return current;
	}

	public float readFloat()
	{
		float current = Float.parseFloat(String.valueOf(values[index]));
		index++;
		return current;
	}

	public int readInt()
	{
		int current = Integer.parseInt(String.valueOf(values[index]));
		index++;
		return current;

	}

	public String readString()
	{
		String current = String.valueOf(values[index]);
		index++;
		return current;
	}

	public void writeValue(Object value)
	{
		builder.append(value).append(separator);
	}

}
