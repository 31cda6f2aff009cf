/*
 * Holds nodes that share a size value; buckets sort by size alone, and compareTo throws
 * ClassCastException for any other type.
 */
package app.layout;

import java.util.ArrayList;

import graphlib.util.Comparisons;

final class SizeBucket implements Comparable
{
	final double size;
	final ArrayList nodes = new ArrayList();

	SizeBucket(final double size)
	{
		this.size = size;
	}

	public int compareTo(final Object o)
	{
		final SizeBucket zeroSizeBucket = ((SizeBucket)o);
		return Comparisons.compare(size, zeroSizeBucket.size);
	}

	public String toString()
	{
		return "Entry{" +
				"nodes=" + nodes +
				", size=" + size +
				'}';
	}
}
