// Compile-only stand-in for the hidden numeric-key helper that com.intellij.z.b.C and I call for
// their string-table key. It decodes nothing and resolves nothing: every call throws, so those
// classes stop when they are first loaded.
package com.intellij.ide.z.i;

public final class qk {
	private qk() {
	}

	public static qk a(final long id, final long key, final Object arg) {
		throw new UnsupportedOperationException("hidden key helper: not decoded");
	}

	public long a(final long key) {
		throw new UnsupportedOperationException("hidden key helper: not decoded");
	}
}
