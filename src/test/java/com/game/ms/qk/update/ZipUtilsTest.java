/*
 * Checks ZipUtils.unzip, which extracts an archive into the folder holding it, deletes the archive
 * on success and reports the outcome once through onCompleted. Each test builds its archive on the
 * fly in a temporary folder, so entry names and clashing files can be set exactly.
 */
package com.game.ms.qk.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every onCompleted result in order; a single element shows that the outcome was reported
     * once.
     */
    private final List<Boolean> completed = new ArrayList<>();

    private final ZipUtils.UnZipListener listener = new ZipUtils.UnZipListener() {
        @Override
        public void onUnzipProgress(int value) {
        }

        @Override
        public void onCompleted(boolean success) {
            completed.add(success);
        }
    };

    @Test
    public void unzipLeavesOutAnEntryThatWouldLandOutsideItsFolder() throws Exception {
        File game = tmp.newFolder("game");
        File zip = new File(game, "game.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            // ../outside.txt would resolve to the temporary root, next to the game folder. Each
            // entry holds its own name as content, so the files can be told apart.
            for (String name : new String[]{"../outside.txt", "js/main.js"}) {
                zos.putNextEntry(new ZipEntry(name));
                zos.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        ZipUtils.unzip(zip.getPath(), listener);
        assertEquals("js/main.js", Files.readString(new File(game, "js/main.js").toPath()));
        // The escaping entry is skipped without failing the unzip: the other entry is written and
        // the result is still true.
        assertFalse(new File(tmp.getRoot(), "outside.txt").exists());
        // The archive is deleted after a successful extraction.
        assertFalse(zip.exists());
        assertEquals(List.of(true), completed);
    }

    @Test
    public void unzipReportsAnEntryThatCannotBeWrittenAsFailedAndKeepsTheArchive() throws Exception {
        File game = tmp.newFolder("game");
        File zip = new File(game, "game.zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
            zos.putNextEntry(new ZipEntry("index.html"));
            zos.write(1);
        }
        // A directory already sitting where index.html must be written makes that entry fail.
        new File(game, "index.html").mkdir();
        ZipUtils.unzip(zip.getPath(), listener);
        // On failure the archive stays in place rather than being deleted.
        assertTrue(zip.exists());
        assertEquals(List.of(false), completed);
    }

    @Test
    public void unzipReportsAMissingArchiveAsFailed() {
        // The archive path does not exist, and the result is still a single false rather than an
        // exception.
        ZipUtils.unzip(new File(tmp.getRoot(), "game.zip").getPath(), listener);
        assertEquals(List.of(false), completed);
    }
}
