// Stand-in for the Adjust SDK's adid listener.
package com.adjust.sdk;

public interface OnAdidReadListener {

    void onAdidRead(String adid);
}
