package app.layout;

/**
 * An edit that defines an empty execute() method and leaves undo() and redo() to its subclasses.
 *
 */
abstract class BaseEdit implements graphlib.base.UndoableCommand
{

	/** Empty method. */
	public void execute()
	{
	}
}
