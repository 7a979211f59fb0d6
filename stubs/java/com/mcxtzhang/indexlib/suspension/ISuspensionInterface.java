// Stand-in for indexlib (com.mcxtzhang.indexlib), written from this app's calls.
package com.mcxtzhang.indexlib.suspension;

/** A row that SuspensionDecoration groups under a header. */
public interface ISuspensionInterface {
    /** Whether this row takes part in the headers. */
    boolean isShowSuspension();

    /** The header text of this row's group. */
    String getSuspensionTag();
}
