package t3.utils.preferences.output;

/**
 * How a results view shows its documents. The views of this program show documents in one way
 * only, as a tree, so the settings hold nothing beyond what they are: a view hands them on to the
 * view that replaces it.
 */
public class OutputSettings {
}
