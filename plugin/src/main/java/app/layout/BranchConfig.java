package app.layout;

/**
 * A named set of branch services, made by ConfigRegistry.register.
 */
final class BranchConfig {
	final String name;
	StyleProvider styleProvider;
	FoldHandler foldHandler;
	BoundsCalculator boundsCalculator;
	BranchDecorator branchDecorator;
	ColorProvider colorProvider;
	PathCalculator pathCalculator;
	SortOrder sortOrder;
	NodeFormatter nodeFormatter;
	SpacingPolicy spacingPolicy;
	IconFactory iconFactory;
	BendHandler bendHandler;
	OverlapResolver overlapResolver;
	FontProvider fontProvider;
	ActivationListener activationListener;
	LabelRenderer labelRenderer;
	ArrowPainter arrowPainter;

	BranchConfig(final String name) {
		this.name = name;
	}
}
