package com.quavovik.freesheep;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SmokeTest extends JobTestBase {
    @Test
    public void everyActivityOpens() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.quavovik.freesheep", PackageManager.GET_ACTIVITIES);
        StringBuilder failed = new StringBuilder();
        for (ActivityInfo a : info.activities) {
            try {
                Class<? extends Activity> cls = Class.forName(a.name).asSubclass(Activity.class);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
                Robolectric.buildActivity(cls, intent).setup();
                idle(200);
                System.out.println("OK " + a.name);
            } catch (Throwable t) {
                System.out.println("FAIL " + a.name + ": " + t);
                t.printStackTrace(System.out);
                failed.append(a.name).append(' ');
            }
        }
        if (failed.length() > 0) throw new AssertionError(failed.toString());
    }
}
