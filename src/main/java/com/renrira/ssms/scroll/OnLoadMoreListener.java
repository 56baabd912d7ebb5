/*
 * Called by the footer adapter when a downward scroll reaches the list's end.
 */
package com.renrira.ssms.scroll;

public interface OnLoadMoreListener {
    void onLoadMore();
}
