// Small working replacement for the outside graph library's unchecked state error (the library is not available here).
package state.errors;

public class StateException extends RuntimeException {
	public StateException(final String message) {
		super(message);
	}
}
