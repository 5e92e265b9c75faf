// Stand-in for the Facebook SDK's sharing result type.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
