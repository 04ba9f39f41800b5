/*
 * Runs DownloadTask against a local UpdateServer serving stubs/update and records which outcome
 * its listener reports. run is called directly on the test thread, so the listener has fired by
 * the time download returns. The server is stopped even if the run throws.
 */
package com.game.ms.qk.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import updateserver.UpdateServer;

public class DownloadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private void download(String name, File target) throws Exception {
        UpdateServer server = new UpdateServer(new File("stubs/update"));
        try {
            new DownloadTask(server.url(name), target.getPath()).setListener(new DownloadTask.DownloadTaskListener() {
                @Override
                public void onSuccess(String file) {
                    events.add("success " + file);
                }

                @Override
                public void onFailed() {
                    events.add("failed");
                }

                // Progress is ignored so that events holds only the outcome.
                @Override
                public void onProgress(int progress) {
                }
            }).run();
        } finally {
            server.stop();
        }
    }

    @Test
    public void aDownloadReplacesAnEarlierFileAndReportsSuccessOnly() throws Exception {
        File target = tmp.newFile("game.zip");
        // Leftover bytes from an earlier attempt must be replaced, not appended to: afterwards the
        // target equals the served zip exactly.
        Files.writeString(target.toPath(), "partial");
        download("game.zip", target);
        // Success is reported exactly once, with the target path, and with no failure.
        assertEquals(List.of("success " + target.getPath()), events);
        assertArrayEquals(Files.readAllBytes(new File("stubs/update/game.zip").toPath()), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aMissingFileIsReportedAsFailed() throws Exception {
        // A name the server does not have gives one failure, and the target file does not need to
        // exist beforehand.
        download("missing.zip", new File(tmp.getRoot(), "game.zip"));
        assertEquals(List.of("failed"), events);
    }
}
