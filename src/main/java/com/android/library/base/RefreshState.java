/*
 * Bit flags for pull directions: PULL_FROM_BOTH is PULL_FROM_TOP | PULL_FROM_BOTTOM (0x1 | 0x2 =
 * 0x3), and PULL_DISABLE uses its own bit, 0x4.
 */
package com.android.library.base;

public class RefreshState {
    /**
     * 可以从顶部刷新
     */
    public static final int PULL_FROM_TOP = 0x1;
    /**
     * 可以从底部加载更多
     */
    public static final int PULL_FROM_BOTTOM = 0x2;
    /**
     * 均可从顶部刷新或加载更多
     */
    public static final int PULL_FROM_BOTH = 0x3;
    /**
     * 禁用功能
     */
    public static final int PULL_DISABLE = 0x4;
}
