// Small working replacement for the outside graph library's item list (the library is not available here): appends at
// the end, pops from the front.
package graphlib.base;

import java.util.ArrayDeque;

public class ItemList extends ArrayDeque<Object> {
	public void append(final Object item) {
		addLast(item);
	}

	public Object popItem() {
		return removeFirst();
	}
}
