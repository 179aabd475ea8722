package com.quavovik.freesheep;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试基类：启动后端替身服务器，并提供等待异步回调的方法
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static BackendServer sServer;

    @Before
    public void startServer() {
        if (sServer == null) {
            sServer = BackendServer.start();
        }
        System.setProperty("freesheep.server", sServer.getBaseUrl());
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run its work for the given real time. */
    protected static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }
}
