package app.layout;

/**
 * Builds node realizers from the configurations of a RealizerConfigs.
 */
interface RealizerBuilder {
}
