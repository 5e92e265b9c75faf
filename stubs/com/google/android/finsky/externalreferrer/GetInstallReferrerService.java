// Stand-in for the Play Store's install-referrer service, which the real installreferrer client binds to: answers for
// the asking app as for an install from the store page (organic, no click) with the app's install time.
package com.google.android.finsky.externalreferrer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {

    private final Context context;

    public GetInstallReferrerService(Context context) {
        this.context = context;
    }

    @Override
    public Bundle c(Bundle request) throws RemoteException {
        String packageName = request.getString("package_name");
        System.out.println("playstore referrer " + packageName);
        Bundle details = new Bundle();
        try {
            details.putLong("install_begin_timestamp_seconds",
                    context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime / 1000);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RemoteException("not installed: " + packageName);
        }
        details.putString("install_referrer", "utm_source=google-play&utm_medium=organic");
        details.putLong("referrer_click_timestamp_seconds", 0);
        details.putBoolean("google_play_instant", false);
        return details;
    }
}
