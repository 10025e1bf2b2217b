package com.zallator.wallpaper.noel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for Android's wallpaper host, run by the README's start command (not a test): builds
 * the service, takes its engine from onCreateEngine(), gives that engine a 480x800 surface and
 * calls its callbacks in the order that Android does.
 */
@RunWith(RobolectricTestRunner.class)
public class NoelWallpaperHost {

    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    final Canvas screen = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
    NoelWallpaperService service;
    NoelWallpaperService.NoelWallpaperEngine engine;
    SurfaceHolder holder;

    /** Builds the service and takes its engine, as Android does when the wallpaper is chosen. */
    void create() {
        service = Robolectric.buildService(NoelWallpaperService.class).create().get();
        engine = (NoelWallpaperService.NoelWallpaperEngine) service.onCreateEngine();
        holder = engine.getSurfaceHolder();
    }

    /** Gives the engine its surface, then creates it and shows it as Android does. */
    void show() {
        // Without this flag the holder gives no canvas and the engine draws nothing;
        // drawsNothingWithoutCanvas clears it again to check that.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        // Every draw on the surface lands on screen, whose Robolectric description lists each
        // bitmap drawn.
        ReflectionHelpers.setField(Shadow.extract(holder.getSurface()), "canvas", screen);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
    }

    /** Lets the main looper's clock run for the given number of 200 ms frames. */
    static void runFrames(int frames) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200L * frames));
    }

    @Test
    public void run() {
        // Sends android.util.Log output to the console.
        ShadowLog.stream = System.out;
        create();
        show();
        // 27 pictures of 11 frames each make one full cycle of 297 frames.
        runFrames(27 * 11);
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
        // java.util.Timer names its threads Timer-0, Timer-1 and so on, so a count above 0 means a
        // timer outlived onDestroy.
        System.out.println("Timer threads left: " + Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-")).count());
        System.out.println("Drawn on the 480x800 screen:");
        System.out.println(shadowOf(screen).getDescription());
    }
}
