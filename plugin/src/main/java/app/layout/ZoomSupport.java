package app.layout;

/**
 * Something with a zoom factor that ZoomAction changes.
 */
interface ZoomSupport {
	double getFactor();

	void setFactor(double factor);
}
