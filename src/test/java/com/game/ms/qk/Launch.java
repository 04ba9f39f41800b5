/*
 * Launches HotUpdateActivity with the update server's URLs, records every loading text, and pumps
 * the main looper until the activity starts another one, whose intent it returns. run then plays a
 * whole session. It serves the folder named by the update property, starts MainActivity from that
 * intent and feeds each line of the js property's file to the engine as a script call. After each
 * call it prints the engine's new log lines and the buttons of any newly shown dialog.
 */
package com.game.ms.qk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import updateserver.UpdateServer;

/**
 * The README's run command: plays the phone, the update server and the game's script; what
 * native sends to the script shows in the engine's log lines.
 * Not named like a test, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Launches HotUpdateActivity as the launcher does, and runs the main looper until it starts the game. */
    static Intent launch(UpdateServer server, final Consumer<CharSequence> loadingTexts) throws InterruptedException {
        // The URLs travel as the intent extras checkVersionUrl and zipUrl, so the activity fetches
        // its version and zip from this UpdateServer.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("checkVersionUrl", server.url("version.txt"))
                .putExtra("zipUrl", server.url("game.zip"));
        // Only create runs here, so the progress view exists and its first text can be captured
        // before start, resume and visible run.
        ActivityController<HotUpdateActivity> controller = Robolectric.buildActivity(HotUpdateActivity.class, launcher).create();
        TextView progress = controller.get().findViewById(R.id.tv_progress);
        // A TextWatcher only sees later changes, so the text set during onCreate is passed on by
        // hand.
        loadingTexts.accept(progress.getText());
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // s is the view's live buffer. The callers convert or print it at once, so later
                // edits do not change what they recorded.
                loadingTexts.accept(s);
            }
        });
        controller.start().resume().visible();
        return waitForStart(controller.get());
    }

    static Intent waitForStart(Activity activity) throws InterruptedException {
        // After 20 seconds without a started activity the loop gives up and null is returned,
        // which the callers dereference straight away.
        long deadline = System.currentTimeMillis() + 20000;
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            // Sleeping lets the background version, copy, download or unzip work progress in real
            // time. idleFor then runs the main-looper tasks that work posted and advances the fake
            // clock by 50 ms, so delayed posts fire too.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return started;
    }

    @Test
    public void run() throws Exception {
        // The server is stopped once the game intent is in hand, before MainActivity is built.
        UpdateServer server = new UpdateServer(new File(System.getProperty("update", "stubs/update")));
        Intent main = launch(server, text -> System.out.println("loading screen: " + text));
        server.stop();
        for (String key : main.getExtras().keySet()) {
            System.out.println("started " + main.getComponent().getShortClassName() + " " + key + "=" + main.getStringExtra(key));
        }
        File version = new File(main.getStringExtra("preloadPath") + "http/game/version.txt");
        System.out.println("game version.txt: " + Files.readString(version.toPath()).trim());

        // Remembers how many log lines already exist, so that only lines written from here on are
        // printed.
        int logsShown = ShadowLog.getLogs().size();
        Activity game = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        logsShown = printLogs(logsShown);
        EgretNativeAndroid engine = EgretNativeAndroid.of(game);
        Dialog dialogShown = null;
        File calls = new File(System.getProperty("js", "stubs/js-calls.txt"));
        for (String line : Files.readAllLines(calls.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            // Each line is a call name, a space and the message. A line holding only a name, such
            // as login, sends login with an empty message.
            String[] call = line.split(" ", 2);
            System.out.println("script -> " + line);
            engine.callFromScript(call[0], call.length > 1 ? call[1] : "");
            // 300 ms of fake time lets delayed posts, such as hiding the splash, run before the
            // logs and dialogs are inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            logsShown = printLogs(logsShown);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog's buttons are printed once, when a different dialog appears and is showing,
            // and not again on later calls.
            if (dialog != null && dialog != dialogShown && dialog.isShowing()) {
                dialogShown = dialog;
                System.out.println("  dialog buttons: "
                        + ((Button) dialog.findViewById(R.id.dialog_btn_positive)).getText() + " | "
                        + ((Button) dialog.findViewById(R.id.dialog_btn_nagtive)).getText());
            }
        }
    }

    /**
     * Prints the log lines from index from onward and returns the new count, which the caller
     * passes in next time.
     */
    private static int printLogs(int from) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = from; i < logs.size(); i++) {
            System.out.println("  log " + logs.get(i).tag + ": " + logs.get(i).msg);
        }
        return logs.size();
    }
}
