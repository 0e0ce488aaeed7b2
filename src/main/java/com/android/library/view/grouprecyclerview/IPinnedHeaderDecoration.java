/*
 * Exposes the pinned header's bounds and adapter position.
 */
package com.android.library.view.grouprecyclerview;

import android.graphics.Rect;

public interface IPinnedHeaderDecoration {

    Rect getPinnedHeaderRect();

    int getPinnedHeaderPosition();
}
