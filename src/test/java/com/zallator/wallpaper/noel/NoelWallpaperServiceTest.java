/*
 * Drives the wallpaper engine through NoelWallpaperHost, which setUp uses to build the service and
 * engine; each test then calls show() and moves the main looper's clock on in 200 ms frames. What
 * was drawn is read back from the shadow canvas's description, one line per bitmap, so tests count
 * lines and compare them with expected places. The counts rest on 27 pictures each faded over 11
 * frames, so 27 * 11 drawn frames make one full cycle. Engine fields alpha1, posInArrayBitmap and
 * needClearAll are read directly to check the state between ticks.
 */
package com.zallator.wallpaper.noel;

import static android.os.Looper.getMainLooper;
import static com.zallator.wallpaper.noel.NoelWallpaperHost.HEIGHT;
import static com.zallator.wallpaper.noel.NoelWallpaperHost.WIDTH;
import static com.zallator.wallpaper.noel.NoelWallpaperHost.runFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NoelWallpaperServiceTest {

    private final NoelWallpaperHost host = new NoelWallpaperHost();

    @Before
    public void setUp() {
        host.create();
    }

    /** The bitmaps drawn on the screen so far, one line each. */
    private List<String> drawn() {
        List<String> lines = Arrays.asList(shadowOf(host.screen).getDescription().split("\n"));
        // The description's first line is not a bitmap, so skipping it makes index 0 the first
        // bitmap drawn.
        return lines.subList(1, lines.size());
    }

    /**
     * Matches the description only for places other than (0,0), which Robolectric writes without
     * coordinates.
     */
    private static String place(String name, int x, int y) {
        return "Bitmap for resource:com.zallator.wallpaper.noel:drawable/" + name
                + " at (" + x + "," + y + ")";
    }

    @Test
    public void isListedAsLiveWallpaper() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Exactly one service must answer the wallpaper interface and require BIND_WALLPAPER, or
        // Android would not list it.
        List<ResolveInfo> services = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(NoelWallpaperService.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_WALLPAPER, services.get(0).serviceInfo.permission);

        // WallpaperInfo reads the service's meta-data, so the label, description and thumbnail
        // checks cover that resource too.
        WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), services.get(0));
        assertEquals("Noel", info.loadLabel(pm).toString());
        assertTrue(info.loadDescription(pm).toString().startsWith("Christmas pictures"));
        assertNotNull(info.loadThumbnail(pm));
    }

    @Test
    public void fadesEachPictureInElevenFramesAtItsPlace() {
        host.show();
        assertEquals(27, host.service.bitmaps.size());
        Bitmap snowman = host.service.bitmaps.get(0);
        // The first picture is centred: a 100x200 bitmap would sit at ((480-100)/2, (800-200)/2) =
        // (190,300).
        assertEquals(place("noel_bonhomme_neige", (WIDTH - snowman.getWidth()) / 2,
                (HEIGHT - snowman.getHeight()) / 2), drawn().get(0));

        // Two frames (alpha 0 and 10) are drawn at once; the rest come every 200 ms.
        assertEquals(20, host.engine.alpha1);
        // 199 ms stops just short of the next 200 ms tick, so only the two frames from show()
        // exist.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(2, drawn().size());
        runFrames(9);
        // 2 + 9 = 11 lines finish the first picture, so the engine has moved to picture 1 with
        // alpha1 back at 0.
        assertEquals(11, drawn().size());
        assertEquals(1, host.engine.posInArrayBitmap);
        assertEquals(0, host.engine.alpha1);

        runFrames(27 * 11 - 11);
        List<String> frames = drawn();
        int w = host.service.bitmaps.get(21).getWidth();
        int h = host.service.bitmaps.get(21).getHeight();
        int tree = host.service.bitmaps.get(1).getWidth();
        int santa = host.service.bitmaps.get(22).getWidth();
        int santaHeight = host.service.bitmaps.get(22).getHeight();
        assertEquals(place("noel_sapin_alpha", (WIDTH - tree) / 2, 0), frames.get(11));
        // At (0,0), Robolectric's description gives no place.
        assertTrue(frames.get(6 * 11).endsWith("drawable/noel_cadeaux"));
        assertEquals(place("noel_rennes", 0, HEIGHT - h), frames.get(21 * 11));
        assertEquals(place("noel_pere_noel", (WIDTH - santa) / 2, HEIGHT - santaHeight),
                frames.get(22 * 11));
        assertEquals(place("noel_rennes", WIDTH - 2 * w, HEIGHT - h), frames.get(24 * 11));
        assertEquals(place("noel_rennes", WIDTH - w, HEIGHT - h), frames.get(25 * 11 + 10));
    }

    @Test
    public void wrapsFromTheLastPictureToTheFirstClearingOnce() {
        host.show();
        // 2 + 295 = 297 frames end the cycle on picture 26, leaving the wrap to picture 0 and the
        // pending clear.
        runFrames(27 * 11 - 2);
        assertEquals(0, host.engine.posInArrayBitmap);
        assertTrue(host.engine.needClearAll);
        assertTrue(drawn().get(27 * 11 - 1).contains("noel_cloche_2"));

        runFrames(1);
        assertFalse(host.engine.needClearAll);
        // The next frame fills the screen black once before the first picture, then clears
        // needClearAll.
        assertTrue(drawn().get(27 * 11)
                .matches(".*noel_bonhomme_neige.*draw color " + Color.BLACK));
        assertEquals(10, host.engine.alpha1);
    }

    @Test
    public void stopsWhileHiddenAndGoesOnWhenShownAgain() {
        host.show();
        // A preview engine that is hidden leaves this visible one running.
        ((NoelWallpaperService.NoelWallpaperEngine) host.service.onCreateEngine())
                .onVisibilityChanged(false);
        // 2 frames from show() plus 2 ticks make 4 lines.
        runFrames(2);
        assertEquals(4, drawn().size());

        host.engine.onVisibilityChanged(false);
        runFrames(5);
        assertEquals(4, drawn().size());

        // Showing again draws at once and the tick draws once more: six frames of alpha 0 to 50,
        // so alpha1 is 60.
        host.engine.onVisibilityChanged(true);
        runFrames(1);
        assertEquals(6, drawn().size());
        assertEquals(60, host.engine.alpha1);
    }

    @Test
    public void stopsWhenTheSurfaceOrTheEngineIsDestroyed() {
        host.show();
        host.engine.onSurfaceDestroyed(host.holder);
        runFrames(5);
        assertEquals(2, drawn().size());

        // Becoming visible draws one frame, but after onDestroy no tick draws again.
        host.engine.onVisibilityChanged(true);
        host.engine.onDestroy();
        runFrames(5);
        assertEquals(3, drawn().size());
    }

    @Test
    public void offsetChangesDrawAtOnceAndKeepOneTick() {
        host.show();
        host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -120, 0);
        host.engine.onOffsetsChanged(1f, 0, 0.25f, 0, -240, 0);
        host.engine.onSurfaceChanged(host.holder, 0, WIDTH, HEIGHT);
        // Each of the two offset changes and the surface change draws at once: 2 + 3 = 5 lines; a
        // single tick then adds just one, so the redraws have not started extra ticks.
        assertEquals(5, drawn().size());
        runFrames(1);
        assertEquals(6, drawn().size());
    }

    @Test
    public void drawsNothingWithoutCanvas() {
        host.show();
        ReflectionHelpers.setField(host.engine, "mDrawingAllowed", false);
        // With drawing not allowed, no bitmap is drawn and alpha1 and posInArrayBitmap stay as
        // they were.
        host.engine.drawFrame();
        assertEquals(2, drawn().size());
        assertEquals(20, host.engine.alpha1);
        assertEquals(0, host.engine.posInArrayBitmap);
    }
}
