package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ralvotor.whitelabel.awsPush.CognitoClientManager;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.Textviews.FontManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric as Android would: starts the launcher activity of the manifest,
 * runs the main looper with its clock moving on while the stand-in server answers, and follows
 * the activities the app starts itself. Also reads what a screen shows.
 */
public class AppRunner {
    private final Application application = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> current;

    /** A runner for the run's own meta key (native-lib's setting, given to the JVM). */
    public AppRunner() {
    }

    /**
     * A runner for a test: the app starts with no config in memory and {@code metaKey} as
     * native-lib's setting.
     */
    public AppRunner(String metaKey) {
        forgetConfig();
        System.setProperty("native-lib.eesanje", metaKey);
    }

    /**
     * Forgets the app's config singleton and the fonts and push client made from it: they outlive
     * the Application of one test in the test JVM.
     */
    public static void forgetConfig() {
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        FontManager.instance = null;
        CognitoClientManager.instance = null;
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER intent. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        ResolveInfo launcher = application.getPackageManager().resolveActivity(main, 0);
        return start(main.setClassName(application, launcher.activityInfo.name));
    }

    /** Stops the current screen (and destroys it if it finished) and creates, starts and resumes the intent's. */
    public Activity start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (current != null) {
            current.pause().stop();
            if (current.get().isFinishing()) {
                current.destroy();
            }
        }
        current = Robolectric.buildActivity(type, intent).setup();
        return current.get();
    }

    public Activity current() {
        return current.get();
    }

    /** Recreates the current screen from its saved state, as Android does after a rotation; returns the new one. */
    public Activity recreate() {
        return current.recreate().get();
    }

    /**
     * Runs the main looper, its clock moving on 100 ms at a time, until the app starts an activity
     * or {@code millis} of real time have passed; returns the started activity's intent or null.
     */
    public Intent run(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(application).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return next;
    }

    /**
     * Follows the app: starts each of its activities that it starts itself, until a screen starts
     * none within {@code millis}; returns that screen. An intent for another app ends the run.
     */
    public Activity follow(long millis, Screens screens) throws InterruptedException {
        Intent next;
        while ((next = run(millis)) != null) {
            screens.shown(current());
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(application.getPackageName())) {
                screens.leaves(next);
                return current();
            }
            start(next);
        }
        screens.shown(current());
        return current();
    }

    /** What is told of each screen the app shows. */
    public interface Screens {
        void shown(Activity activity);

        default void leaves(Intent intent) {
        }
    }

    /** The texts of the shown text views (toolbar title, tabs, list rows that are laid out, buttons) under {@code view}. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The titles of the toolbar's menu items (the toolbar actions, shown or in the overflow). */
    public static List<String> menu(Activity activity) {
        List<String> titles = new ArrayList<>();
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        Menu menu = toolbar == null ? null : toolbar.getMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        return titles;
    }

    /** The first view of the type under {@code view}, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text view under {@code view} that shows {@code text}, or null. */
    public static TextView withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialogs that are showing. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }
}
