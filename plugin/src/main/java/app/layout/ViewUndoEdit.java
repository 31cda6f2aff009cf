package app.layout;

/**
 * An edit whose undo begins and whose redo ends a batch of graph updates.
 */
class ViewUndoEdit extends BaseEdit  {

	private graphlib.base.Graph view;

	/**
	 * Creates a new edit operation for the given graph
	 * @param view the graph to apply this edit to
	 */
	ViewUndoEdit(final graphlib.base.Graph view){
		this.view = view;
	}

	/** Just a delegate method. */
	public void undo() {
		// Undo opens an update batch that only a later redo call closes.
		view.beginUpdate();
	}

	/** Just a delegate method. */
	public void redo() {
		view.endUpdate();
	}

}
