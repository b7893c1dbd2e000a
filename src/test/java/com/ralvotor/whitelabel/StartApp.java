package com.ralvotor.whitelabel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.eesanje.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/**
 * The README's start command (mvn test -Pstart; the normal test run leaves this class out): starts
 * the stand-in server with the sample data (-Dstandin.data), then the app as Android would (the
 * Application of the manifest, then its launcher), follows the screens the app opens and prints
 * what each shows. The app's own log and the stack traces it prints go to target/start.log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** Real time a screen gets to load before it counts as settled. */
    private static final long SETTLE_MILLIS = 8000;

    /**
     * Only stderr is redirected, so this stays the console the screen printout reaches.
     */
    private final PrintStream out = System.out;

    @BeforeClass
    public static void logToFile() throws IOException {
        // Autoflush keeps target/start.log complete even when the run dies mid-screen.
        System.setErr(new PrintStream(new FileOutputStream("target/start.log"), true));
    }

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Paths.get(System.getProperty("standin.data")));
        try {
            AppRunner app = new AppRunner();
            app.launch();
            Printer printer = new Printer();
            // Returns the screen that was showing once it settled, so the chooser check below can
            // act on it.
            Activity screen = app.follow(SETTLE_MILLIS, printer);
            // the language chooser waits for the reader: go on with the language it shows chosen
            if (screen instanceof ChooseLanguage) {
                out.println("  (taps Go)");
                screen.findViewById(R.id.goTV).performClick();
                app.follow(SETTLE_MILLIS, printer);
            }
        } finally {
            server.stop();
        }
    }

    private class Printer implements AppRunner.Screens {
        private Activity printed;

        @Override
        public void shown(Activity activity) {
            // follow may report the same activity again and again; each screen is printed once,
            // until another one shows.
            if (activity == printed) {
                return;
            }
            printed = activity;
            out.println();
            out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
            for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
                out.println("  " + text.replace("\n", " / "));
            }
            if (!AppRunner.menu(activity).isEmpty()) {
                out.println("  actions: " + String.join(" | ", AppRunner.menu(activity)));
            }
            for (Dialog dialog : AppRunner.dialogs()) {
                out.println("  dialog: " + String.join(" | ", AppRunner.texts(dialog.getWindow().getDecorView())));
            }
        }

        @Override
        public void leaves(Intent intent) {
            out.println("  -> leaves the app: " + intent);
        }
    }
}
