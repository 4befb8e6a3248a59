package app.dordero.yuruyuruyuruyuru;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import app.dordero.yuruyuruyuruyuru.action.MainActivity;
import app.dordero.yuruyuruyuruyuru.action.runnable.LoginEntryThread;
import app.dordero.yuruyuruyuruyuru.action.runnable.LoginThread;
import app.dordero.yuruyuruyuruyuru.object.DeckData;

import base.BaseApplication;
import base.common.JsonConnector;
import base.object.SaveData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android host does for the app under Robolectric: runs the main looper while the app's own threads
 * work, follows startActivity, finds the views of every window and draws them.
 */
public final class Host {

    /** The activities launched in this test. */
    private static final List<Activity> launched = new ArrayList<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given time, as a device would while the app's threads run. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; false when it did not within the time. */
    public static boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return false;
    }

    /** 20 ms of real time for the app's threads, and as much on the main looper's clock. */
    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Save data as the first run writes it: a name, 1000 points, starter deck 1 owned twice over. */
    public static SaveData newSave() throws Exception {
        SaveData save = new SaveData();
        save.setName("テスト");
        save.setImg("souta");
        save.setPoint(1000);
        save.setExp(1000);
        save.setFileCreatedTime(System.currentTimeMillis());
        save.setHintShowCount((byte) 1);
        save.setLastBonusTime(System.currentTimeMillis());
        DeckData deck = new DeckData();
        for (String line : Files.readAllLines(Paths.get("src/main/assets/database/deck"), StandardCharsets.UTF_8)) {
            String[] cols = line.split("\\$_\\$");
            if (cols[0].equals("1")) {
                deck.setId(1);
                deck.setName(cols[1]);
                deck.setImg(cols[2]);
                for (int i = 3; i < cols.length; i++) {
                    deck.getCards().add(Integer.parseInt(cols[i]));
                }
            }
        }
        for (int id : deck.getCards()) {
            save.putAlbumCard(id, 2);
            save.putHaveCard(id, 2);
        }
        save.setDeck(deck.clone());
        save.getRecipe().add(deck.clone());
        return save;
    }

    /** Writes the save data as the app's save file. */
    public static void writeSave(SaveData save) {
        ((BaseApplication) app()).setSaveData(save, true);
    }

    /** The save data as the app holds it now. */
    public static SaveData save() {
        return ((BaseApplication) app()).getSaveData(false);
    }

    /**
     * Another device: its save data gets an id from the server and its profile is entered for matching, through the
     * app's own login threads (their results go to the handler).
     */
    public static SaveData device(String name, JsonConnector jc, Handler handler) throws Exception {
        SaveData save = newSave();
        save.setName(name);
        writeSave(save);
        MainActivity device = launch(MainActivity.class, null);
        new LoginThread(device, jc, handler, 1).run();
        new LoginEntryThread(device, jc, handler, 2, 1).run();
        run(50);
        return device.getmSaveData();
    }

    /** The texts of the toast shown last, or an empty list. */
    public static List<String> toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? new ArrayList<>() : texts(toast.getView());
    }

    /**
     * Launches an activity as the host does. Screen frames run with the looper's clock, as on a device, so that the
     * main screen's endless animations take their time.
     */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ShadowChoreographer.setPaused(true);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        launched.add(activity);
        return activity;
    }

    /** Starts the activity that the app asked for last, or null when it asked for none. */
    public static Activity startNext() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root views of every window now shown, the activity's first and the newest dialog last. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
            views.removeIf(v -> !v.isAttachedToWindow() || v.getVisibility() != View.VISIBLE || finished(v));
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean finished(View root) {
        for (Activity a : launched) {
            if (a.isFinishing() && a.getWindow().peekDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    /** The top window. */
    public static View top() {
        List<View> w = windows();
        return w.get(w.size() - 1);
    }

    /** The shown view with this id in the topmost window that has one, or null. */
    public static View find(int id) {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            View v = w.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Taps the view with this id, then lets the app work for a moment. */
    public static void tap(int id) {
        View v = find(id);
        if (v == null) {
            throw new AssertionError("nothing to tap: " + app().getResources().getResourceEntryName(id));
        }
        v.performClick();
        run(150);
    }

    /** Taps the view with this id until the condition holds. */
    public static boolean tapUntil(int id, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            View v = find(id);
            if (v != null) {
                v.performClick();
            }
            run(150);
        }
        return condition.getAsBoolean();
    }

    /** Types into a text field the way the app's input fields take text: through their edit dialog. */
    public static void type(int id, String text) {
        tap(id);
        ((TextView) find(R.id.dialog_edittext_edit_value)).setText(text);
        tap(R.id.dialog_edittext_layout_ok);
    }

    /** All texts of all shown windows. */
    public static List<String> screen() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) {
            out.addAll(texts(w));
        }
        return out;
    }

    /** Whether a shown window has a text containing this one. */
    public static boolean shows(String text) {
        for (View w : windows()) {
            if (withText(w, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** Texts of the shown views under the root, in document order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first shown view under the root whose text contains the given text, or null. */
    public static View withText(View root, String text) {
        return withText(root, text, false);
    }

    /** The first shown view under the root whose text is the given caption, or null. */
    public static View button(View root, String caption) {
        return withText(root, caption, true);
    }

    private static View withText(View root, String text, boolean whole) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView) {
            String shown = ((TextView) root).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws every window, one above the other, into a PNG file. */
    public static void picture(String file) throws Exception {
        List<View> w = windows();
        View base = w.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View v : w) {
            v.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
