package app.layout;

import z.H.*;

/**
 * A named set of node-realizer components, one per component class; RealizerConfigs fills it.
 */
final class RealizerConfig {
	final String name;
	Bi style;
	HO label;
	jq border;
	_x shape;
	BF table;
	jt ports;
	F4 edges;
	FX icon;
	F9 group;
	IV handle;
	Fc badge;
	z.H.F.z2 decorator;
	z4 selection;
	Ok hook;
	a6 spacing;
	F7 metrics;
	ba defaults;

	RealizerConfig(final String name) {
		this.name = name;
	}
}
