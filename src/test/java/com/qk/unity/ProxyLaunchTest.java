package com.qk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProxyLaunchTest {

    @Test
    public void launcherActivityIsTheProxyAndAnswersCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(QuickUnityPlayerProxyActivity.class.getName(), info.activityInfo.name);

        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        QuickUnityPlayerProxyActivity proxy = (QuickUnityPlayerProxyActivity)
                Robolectric.buildActivity(cls, main.setClassName(app, info.activityInfo.name)).setup().get();

        assertTrue(proxy.isResumed());
        assertFalse(proxy.hasPermission("android.permission.CAMERA"));
        assertFalse(proxy.requestGetSdkVersion().isEmpty());
    }
}
