// Stand-in for Fragmentation (me.yokeyword.fragmentation), written from this app's calls.
package me.yokeyword.fragmentation;

/**
 * A fragment that a {@link SupportActivity} can load and switch.
 */
public interface ISupportFragment {
}
