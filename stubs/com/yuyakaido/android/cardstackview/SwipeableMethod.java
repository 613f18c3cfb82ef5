// Stand-in for card-stack-view (com.yuyakaido.android.cardstackview): how cards may be swiped
// (Manual: only by dragging them).
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual,
    Automatic,
    Manual,
    None
}
