package app.layout;

/** The bend handler that ConfigRegistry puts in every new service map. */
class DefaultBendHandler implements BendHandler {
}
