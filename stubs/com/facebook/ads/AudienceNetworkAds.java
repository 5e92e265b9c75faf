// Stand-in for the Audience Network SDK's initializer.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
        System.out.println("fbads init " + context.getPackageName());
    }
}
