package com.quavovik.freesheep;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.quavovik.freesheep.api.ApiImpl;
import com.quavovik.freesheep.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试基类：启动后端替身服务器，并提供等待异步回调的方法
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
    protected static BackendServer sServer;
    private static int sMobile = 1000;

    @Before
    public void startServer() {
        // The server lives in a static field: the first test starts it and later tests reuse it.
        if (sServer == null) {
            sServer = BackendServer.start();
        }
        // This is set before every test so code that reads the property finds this server's
        // address.
        System.setProperty("freesheep.server", sServer.getBaseUrl());
        // Under Robolectric, AppCompat 23.2.1's TintResources inflate framework drawables named by class with
        // the JVM's class loader; one ProgressBar built on the application first caches the sandbox's
        // constructor, so the ProgressBars of AppCompat screens inflate as on a device.
        new ProgressBar(RuntimeEnvironment.getApplication());
    }

    /** A reply still on its way when a test ends would reach that test's screens during the next test's set-up. */
    @After
    public void cancelRequestsInFlight() {
        // The filter accepts every request, so the whole queue is cancelled.
        FreeSheep.getHttpQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        // The counter rises on every call, so the numbers never repeat within one run.
        return "1390000" + (++sMobile);
    }

    /** Calls a service of the stand-in, as the logged-in user when there is one, and returns its data. */
    protected static JSONObject standIn(String service, JSONObject json) throws Exception {
        // The current session's uid and token overwrite any the caller put in json.
        json.put("uid", FreeSheep.getInstance().getCurrentUserId()).put("token", FreeSheep.getInstance().getToken());
        HttpURLConnection c = (HttpURLConnection) new URL(
                sServer.getBaseUrl() + "/freesheeps/?service=User." + service).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(json.toString().getBytes("UTF-8"));
        out.close();
        // With "\\A" as the delimiter, next() returns the whole response body as one token.
        JSONObject reply = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        // Any ret other than 200 fails the test, with the server's msg as the failure message.
        assertEquals(reply.optString("msg"), 200, reply.getInt("ret"));
        return reply.getJSONObject("data");
    }

    /** Asks the stand-in's SMS gateway for the code it sent to the mobile. */
    protected static String smsCode(String mobile, String type) throws Exception {
        // This call makes the server send the code; the code is read from the server afterwards,
        // not from this reply.
        standIn("Smscode", new JSONObject().put("mobile", mobile).put("type", type));
        return sServer.sentSmsCode(mobile, type);
    }

    /** Registers a new user through the app's Api and logs it in, as LoginActivity leaves the session. */
    protected static String loginNewUser(String password) throws Exception {
        String mobile = newMobile();
        ApiImpl api = new ApiImpl();
        api.register(mobile, password, smsCode(mobile, "regis"));
        JSONObject data = api.login(mobile, password).getObj();
        UserInfoBean bean = new UserInfoBean();
        bean.setId(data.getString("uid"));
        bean.setToken(data.getString("token"));
        // Only the id and token are set, which is what calls sending uid and token read.
        FreeSheep.getInstance().setUserBean(bean);
        return mobile;
    }

    /** Waits for the activity to start another and returns that intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // peek leaves the intent queued, so this call returns that same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out tall enough for its rows and returns the row at the position. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView builds only the rows that fit, so it is given an exact 1080 by 4000 size.
        // A row beyond that height has no holder, and the next line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Queued work runs before the check, so a condition that is already met returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The test fails once five seconds have passed without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The sleep gives other threads time to post their results to the main looper.
            Thread.sleep(20);
        }
    }

    /** Lets the main looper run its work for the given real time. */
    protected static void idle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The do-while sleeps and idles at least once, even for 0 ms, and idles once more after
        // the time has run out.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }
}
