/*
 * Checks that CopyUtils copies asset folders and single asset files into the app's external files
 * directory and reports through its callback on the main thread. Each test starts a copy that runs
 * off the main thread, then polls until the expected last event appears while letting main-looper
 * tasks run. The events list then shows the exact order of progress, success and failure reports.
 */
package com.game.ms.qk.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CopyUtilsTest {
    private final List<String> events = new ArrayList<>();
    private final File sd = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    /**
     * setFileCopyCallback returns the CopyUtils, so each test instance sets its own callback in
     * the field initialiser, before any copy starts.
     */
    private final CopyUtils copy = CopyUtils.getInstance(RuntimeEnvironment.getApplication())
            .setFileCopyCallback(new CopyUtils.FileCopyCallback() {
                @Override
                public void onSuccess(String content) {
                    record("success " + content);
                }

                @Override
                public void onProgress(int progress) {
                    record("progress " + progress);
                }

                @Override
                public void onFailed(String error) {
                    record("failed");
                }
            });

    private void record(String event) {
        // Every callback must arrive on the main looper; one made from the copy thread fails the
        // test here.
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
        events.add(event);
    }

    private void waitFor(String lastEvent) throws InterruptedException {
        // Waits up to 1000 rounds of 5 ms, about 5 seconds. It then gives up silently and leaves
        // the result to the assertions that follow.
        for (int i = 0; i < 1000 && !events.contains(lastEvent); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String read(String path) throws Exception {
        return Files.readString(new File(sd, path).toPath()).trim();
    }

    @Test
    public void copiesAnAssetFolderWithProgress() throws Exception {
        copy.copyAssetsToSD("game", sd + "/game");
        waitFor("success null");
        // The folder copy reports progress 50 and then 100, and success with null content, not a
        // path.
        assertEquals(List.of("progress 50", "progress 100", "success null"), events);
        assertEquals("1.0.0", read("game/version.txt"));
    }

    @Test
    public void reportsAFolderWithAFileThatCannotBeWrittenAsFailed() throws Exception {
        // A directory sitting where index.html must go makes that file's write fail, so the copy
        // ends in failed.
        new File(sd, "game/index.html").mkdirs();
        copy.copyAssetsToSD("game", sd + "/game");
        waitFor("failed");
        assertEquals("failed", events.get(events.size() - 1));
    }

    @Test
    public void copiesOneAssetFile() throws Exception {
        String dst = sd + "/version.txt";
        copy.copyAssetsFileToSD("game/version.txt", dst);
        // A single-file copy reports success with its destination path, unlike the folder copy's
        // null.
        waitFor("success " + dst);
        assertEquals("success " + dst, events.get(events.size() - 1));
        assertEquals("1.0.0", read("version.txt"));
    }

    @Test
    public void reportsAMissingAssetAsFailed() throws Exception {
        copy.copyAssetsFileToSD("game/missing.txt", sd + "/missing.txt");
        waitFor("failed");
        // A missing asset fails before any progress is reported.
        assertEquals(List.of("failed"), events);
    }
}
