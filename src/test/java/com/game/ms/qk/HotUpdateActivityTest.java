/*
 * Runs the whole hot-update flow end to end. Each test serves a folder over UpdateServer and lets
 * Launch drive HotUpdateActivity until it starts MainActivity. It then checks the game folder
 * found under the started intent's preloadPath, plus the loading texts collected on the way. The
 * three folders cover the same version, another version with a zip, and a folder with nothing to
 * answer.
 */
package com.game.ms.qk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateActivityTest {
    /**
     * Every text the loading screen showed, in order, starting with the one already present right
     * after onCreate.
     */
    private final List<String> texts = new ArrayList<>();

    private File launch(String updateFolder) throws Exception {
        UpdateServer server = new UpdateServer(new File(updateFolder));
        try {
            Intent main = Launch.launch(server, text -> texts.add(text.toString()));
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("http://game/index.html", main.getStringExtra("gameUrl"));
            return new File(main.getStringExtra("preloadPath") + "http/game/");
        } finally {
            server.stop();
        }
    }

    private static String read(File game, String name) throws Exception {
        return Files.readString(new File(game, name).toPath()).trim();
    }

    @Test
    public void firstRunCopiesTheBundledGameAndStartsItWhenTheVersionIsTheSame() throws Exception {
        File game = launch("src/main/assets/game");
        assertEquals("1.0.0", read(game, "version.txt"));
        assertTrue(read(game, "index.html").contains("Bundled game"));
        // The first text is captured right after create, before copying has reported anything, so
        // it shows 0%.
        assertEquals("复制初始资源 0%", texts.get(0));
        assertTrue(texts.get(texts.size() - 1).endsWith("复制初始资源100%"));
    }

    @Test
    public void anotherVersionIsDownloadedAndUnzippedOverTheGame() throws Exception {
        File game = launch("stubs/update");
        assertEquals("1.0.1", read(game, "version.txt"));
        assertTrue(read(game, "index.html").contains("Updated game"));
        // The downloaded archive is deleted once unzipped, so only its contents remain in the game
        // folder.
        assertFalse(new File(game, "game.zip").exists());
        assertTrue(texts.contains("下载中 100%"));
        assertTrue(texts.contains("解压中 100%"));
    }

    @Test
    public void aFailedVersionAnswerStartsTheGameWithWhatIsThere() throws Exception {
        File game = launch("src/test/no-such-folder");
        assertEquals("1.0.0", read(game, "version.txt"));
        // Without a 0% download text, no download was started once the version request failed, and
        // the copied bundled version is what runs.
        assertFalse(texts.contains("下载中 0%"));
    }
}
