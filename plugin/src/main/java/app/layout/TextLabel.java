/*
 * Holds a fixed piece of text and returns it unchanged from toString.
 */
package app.layout;

final class TextLabel {
	private final String text;
	
	TextLabel (String text) {
		this.text = text;
	}
	
	public String toString() {
		return text;
	}

}
