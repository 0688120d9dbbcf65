/*
 * Robolectric tests of IndexActivity start-up. The root view must land in index_container. The
 * bundle must come from the packaged assets, or from a hot update installed under the data folder.
 * Launch extras data and type must reach the page as a callApp global event, but only after a
 * delay. An unsupported CPU ABI must leave the page unrendered.
 */
package cd.acredit.app;

import static cd.acredit.app.Pages.events;
import static cd.acredit.app.Pages.idle;
import static cd.acredit.app.Pages.newestPage;
import static cd.acredit.app.Pages.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    /**
     * The folder HotUpdate.checkBundle reads for this package; cleanUp deletes its parent after
     * each test, so no bundle or zip carries over into the next one.
     */
    private static final File FILES = new File("/data/data/cd.acredit.app/file");

    @After
    public void cleanUp() {
        delete(FILES.getParentFile());
    }

    @Test
    public void startRendersThePackagedPageIntoTheContainer() {
        IndexActivity activity = start(null);

        ViewGroup container = activity.findViewById(R.id.index_container);
        assertEquals(1, container.getChildCount());
        assertSame(activity, newestPage().getContext());
        assertEquals("file://assets/bundlejs/FTSstartup.js", newestPage().getBundleUrl());
    }

    @Test
    public void launchExtrasReachThePageAsCallAppAfterRendering() {
        start(new Intent().putExtra("data", "hello").putExtra("type", "news"));
        // Nothing is sent within the 500 ms that start idles; the event arrives once 800 ms more
        // have passed.
        assertEquals(List.of(), events());
        idle(800);
        assertEquals(List.of("callApp {data=hello, type=news}"), events());
    }

    @Test
    public void emptyLaunchExtrasFireNoEvent() {
        // Empty strings count as no extras, so no event fires even after 2000 ms.
        start(new Intent().putExtra("data", "").putExtra("type", ""));
        idle(2000);
        assertTrue(events().isEmpty());
    }

    @Test
    public void unsupportedCpuKeepsTheContainerEmpty() {
        // With mips as the only reported ABI, the test expects no view and no weex log line, not
        // even the callApp event.
        ShadowBuild.setSupportedAbis(new String[] {"mips"});
        IndexActivity activity = start(new Intent().putExtra("data", "hello"));
        idle(2000);

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.index_container)).getChildCount());
        assertTrue(Pages.log("weex").isEmpty());
    }

    @Test
    public void hotUpdateIsInstalledAndRenderedFromTheDataFolder() throws Exception {
        File bundle = new File(FILES, "res/bundlejs/FTSstartup.js");
        bundle.getParentFile().mkdirs();
        // The old contents show that the zip entry overwrites the file instead of being skipped.
        Files.write(bundle.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        File zip = new File(FILES, "update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("bundlejs/FTSstartup.js"));
            out.write("new".getBytes(StandardCharsets.UTF_8));
        }

        start(null);

        // The page loads the copy in the data folder, so an installed update wins over the
        // packaged asset, and the zip is removed afterwards.
        assertEquals("file://" + bundle.getPath(), newestPage().getBundleUrl());
        assertEquals("new", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        assertFalse(zip.exists());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
