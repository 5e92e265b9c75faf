// Stand-in for the event bus library: the thread a subscriber method runs on.
package com.qg.eventbus;

public enum ThreadMode {
    POSTING,
    MAIN
}
