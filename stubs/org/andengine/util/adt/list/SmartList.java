// Stand-in for AndEngine's SmartList (no GL, renders nothing).
package org.andengine.util.adt.list;

import java.util.ArrayList;

public class SmartList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public SmartList() {
	}

	public SmartList(final int pCapacity) {
		super(pCapacity);
	}
}
