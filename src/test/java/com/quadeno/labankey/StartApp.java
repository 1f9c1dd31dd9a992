package com.quadeno.labankey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;

import android.widget.TextView;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.ShadowEnabledInputMethodManager;
import com.quadeno.labankey.settings.ui.activity.LauncherActivity;

import com.quadeno.labankey.view.slidingpager.SlidingTabLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import standin.StandInServer;

/**
 * The app's start (README): a new user opens the launcher icon; each screen is started from the intent the
 * previous one started, and a PNG of each is written to target/screenshots/. On the activation screen the user
 * enables the keyboard in the system settings and picks it, as the screen asks. Not a test: `mvn -q exec:exec
 * -Drun=com.quadeno.labankey.StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();   // the servers the screens call (hosts are mapped to it), all their endpoints
        for (String f : new File("stubs/server/standin").list()) {
            if (f.endsWith("StandIn.java")) Class.forName("standin." + f.replace(".java", "")).getMethod("register").invoke(null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // the app's icon: the manifest's MAIN/LAUNCHER entry LauncherActivity (the old store screen has an icon of its own)
        Intent intent = null;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.equals(LauncherActivity.class.getName())) intent = new Intent(main).setClassName(app, r.activityInfo.name);
        }
        Activity screen = null;
        for (int step = 0; intent != null && intent.getComponent() != null && step < 6; step++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screen = controller.get();
            for (int i = 0; i < 18; i++) {   // 0.9 s (under the splash's 1 s): what the screen loads in the background arrives
                Thread.sleep(50);
                idle(50);
            }
            shoot(screen, step + "-" + screen.getClass().getSimpleName());
            if (screen.getClass().getSimpleName().equals("ActivateLabanKeyActivity")) {
                // step 1: the user enables the keyboard in the system settings the button opens, and comes back
                screen.findViewById(R.id.settings_btn).performClick();
                controller.pause().stop();
                System.out.println("system:  " + shadowOf(app).getNextStartedActivity());
                InputMethodInfo ime = ShadowEnabledInputMethodManager.enable(app);
                controller.restart().resume();
                screen.onWindowFocusChanged(true);
                idle(1000);
                shoot(screen, step + "-" + screen.getClass().getSimpleName() + "-enabled");
                // step 2: the input method picker opened; the user picks the keyboard and the screen gets focus back
                Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
                screen.onWindowFocusChanged(true);
            }
            idle(1500);   // SplashActivity moves on after a second
            Intent next = shadowOf(app).getNextStartedActivity();
            intent = next != null ? next : shadowOf(screen).getNextStartedActivity();
            System.out.println(screen.getClass().getSimpleName() + " -> " + (intent == null ? "(stays)" : intent.getComponent()));
        }
        if (screen instanceof MainActivity) {
            SlidingTabLayout tabs = screen.findViewById(R.id.main_tab_layout);
            ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                System.out.println("main screen tab " + i + ": " + ((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText());
            }
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (activity.isFinishing()) {
            System.out.println(name + ": no window (it finishes in onCreate)");
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out);
    }
}
