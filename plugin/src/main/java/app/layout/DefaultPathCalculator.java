package app.layout;

/** The path calculator that ConfigRegistry puts in every new service map. */
class DefaultPathCalculator implements PathCalculator {
}
