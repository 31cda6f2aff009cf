package app.layout;

/**
 * To accept and work on field triggers.
 *
 */
interface FieldTriggerVisitor
{


	/** Visits a field trigger. */
	void visit(final FieldTrigger field);
}
