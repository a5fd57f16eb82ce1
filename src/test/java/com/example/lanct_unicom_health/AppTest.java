package com.example.lanct_unicom_health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.lib_network.util.SPUtils;
import com.example.standin.StandInServer;
import com.netease.nimlib.sdk.ImCloud;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import razerdp.basepopup.BasePopupInitializer;

/** Base of the app's tests and the start runner: a signed-in user on a 360x640dp phone, the stand-in server, shared steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected StandInServer server;

    /** What a signed-in user's preferences hold; the IM stand-in starts empty. */
    @Before
    public void signIn() throws Exception {
        ImCloud.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        SPUtils.put(SPUtils.SP_PAY_ID, "1001");
        SPUtils.put("token", "token-1001");
        SPUtils.put("accid", "p1001");
        SPUtils.put("SP_HOSPITAL_CODE", "H001");
        SPUtils.put("SP_AUDIT_PERMISSION", 1);
        SPUtils.put("SP_MENU", "[{\"code\":\"STORE-RANKINGS\"}]");
        Robolectric.setupContentProvider(BasePopupInitializer.class,
                "com.github.razerdp.com.example.lanct_unicom_health.service.BasePopupInitializer");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("lib_network.server");
    }

    /** Starts the stand-in server with this data and points the app's network at it. */
    protected StandInServer startServer(String dataJson) {
        server = StandInServer.start(dataJson);
        System.setProperty("lib_network.server", server.url());
        return server;
    }

    /** Runs the paused main looper, its clock moving 10 ms a step, until done, for at most 10 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the server has had n requests on path, then lets their answers arrive. */
    protected void awaitRequests(String path, int n) throws InterruptedException {
        idleUntil(() -> server.requests(path).size() >= n);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * A finger on view once what moves has settled: down in its middle, moved dy pixels (up when
     * negative) a frame at a time, held still, lifted.
     */
    public static void drag(View view, int dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int steps = Math.max(1, Math.abs(dy) / 20);
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x, y + (float) dy * i / steps, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a refresh layout past its list's end (up) or top (down), the finger scrolling the list there first. */
    public static void pull(View refresh, RecyclerView list, boolean up) {
        int range = list.computeVerticalScrollRange();
        drag(refresh, up ? -range : range);
    }

    /**
     * The texts of a page's list rows as its window lays them out, once the page is scrolled to
     * its end; the last row must then show on screen.
     */
    public static List<String> scrolledRows(RecyclerView list) {
        View page = (View) list.getParent().getParent();
        drag(page, -((ViewGroup) page).getChildAt(0).getHeight());
        View last = list.getChildAt(list.getChildCount() - 1);
        if (!last.getGlobalVisibleRect(new Rect())) {
            throw new AssertionError("the last row does not show after scrolling to the end");
        }
        return texts(list);
    }

    /** The next started activity of this type, skipping the others started before it. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return intent;
    }

    /** Measures and lays out a view tree at phone size, so lists bind their rows. */
    public static <V extends View> V layout(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
        return view;
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                out.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** Taps the first shown text under root equal to text, through its nearest clickable parent. */
    public static void click(View root, String text) {
        View view = find(layout(root), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root of the shown popup window that holds the view with this id. */
    public static View popup(View anyView, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(anyView.getContext().getSystemService("window"));
        for (View root : windows.getViews()) {
            View holder = holder(root, id);
            if (holder != null && root.isAttachedToWindow()) {
                return holder;
            }
        }
        throw new AssertionError("no popup shows view " + id);
    }

    /** The outermost view under root whose findViewById finds id (a popup may wrap a window in a root namespace). */
    private static View holder(View view, int id) {
        if (view.findViewById(id) != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = holder(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
