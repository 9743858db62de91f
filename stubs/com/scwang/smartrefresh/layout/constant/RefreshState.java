/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): the states a SmartRefreshLayout goes through. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    Refreshing,
    Loading
}
