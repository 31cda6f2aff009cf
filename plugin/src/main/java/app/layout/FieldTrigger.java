package app.layout;

/**
 * A field trigger that a FieldTriggerVisitor works on.
 */
interface FieldTrigger {
}
