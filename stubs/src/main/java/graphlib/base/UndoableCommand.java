// Small working replacement for the outside graph library's undoable command (the library is not available here).
package graphlib.base;

public interface UndoableCommand {
	void execute();

	void undo();

	void redo();
}
