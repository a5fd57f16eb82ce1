/*
 * Seeds the server with StandInServer.seed(), optionally changes its latest version, hands two
 * system messages to ImCloud, then starts the patient or hospital main activity and prints the
 * texts of that screen and of each screen it started. With graphicsMode NATIVE it also draws the
 * first screen into a 720 by 1280 PNG under target.
 */
package com.example.lanct_unicom_health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.standin.StandInServer;
import com.netease.nim.uikit.im.extension.VipServiceAttachment;
import com.netease.nimlib.sdk.ImCloud;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a signed-in user against the stand-in server and its seed data, and prints
 * what the screens show: mvn -B test -Dtest=Start [-Dapp=hospital] [-Dversion=1.2.0] [-Drobolectric.graphicsMode=NATIVE]
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        startServer(StandInServer.seed());
        if (System.getProperty("version") != null) {
            // The override edits server data after startServer and before the activity asks for
            // the version.
            server.data().getAsJsonObject("latestVersion").addProperty("version", System.getProperty("version"));
        }
        long now = System.currentTimeMillis();
        // Two type 301 custom messages, three hours and two minutes old, are given to ImCloud
        // before the activity starts so they are already in its message history.
        ImCloud.receive(
                ImCloud.customMessage("yunxin_release_system", now - 3 * 3600_000L, new VipServiceAttachment(
                        "{\"type\":\"301\",\"data\":{\"title\":\"续方提醒\",\"content\":\"您的处方将于三天后到期\"}}")),
                ImCloud.customMessage("yunxin_release_system", now - 120_000L, new VipServiceAttachment(
                        "{\"type\":\"301\",\"data\":{\"title\":\"配送通知\",\"content\":\"您的药品已发出\"}}")));
        // the preferences are there before the app starts, as on a signed-in device
        RuntimeEnvironment.getApplication().onCreate();
        boolean hospital = "hospital".equals(System.getProperty("app"));
        Class<? extends Activity> screen = hospital ? MainActivityForHospital.class : MainActivity.class;
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View decor = activity.getWindow().getDecorView();
        // the network answers and the IM history arrive on the main looper
        for (int i = 0; i < 40; i++) {
            // Each of the 40 rounds idles the main looper and then sleeps 50 ms, giving replies
            // from other threads about two seconds to arrive and run.
            idleUntil(() -> true);
            Thread.sleep(50);
        }
        print(activity);
        // screens the first one opened, such as the update prompt
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Each started intent is passed to its own built activity so it gets the same extras;
            // screens that these open are not followed.
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                    next).setup().get());
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The decor is measured and laid out at exactly 720 by 1280 to match the bitmap it is
            // drawn into.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/start-" + (hospital ? "hospital" : "patient") + ".png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out.getPath());
        }
    }

    /**
     * Prints a header with the activity's simple class name, then each text collected from its
     * decor view tree.
     */
    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
