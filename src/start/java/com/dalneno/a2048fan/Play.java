package com.dalneno.a2048fan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start. Robolectric is the host: it starts the app's launcher activity as a phone does, then
 * plays the steps in -Dsteps and prints the screen after each. left, right, up and down fling a
 * finger across the screen; restart, undo and sound tap those image buttons; any other word taps
 * the button that shows it, such as YES, NO, RESTART or CONTINUE.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    /** The length of raw/young_forever, the placeholder tone. */
    private static final int TONE_MILLIS = 1000;
    private static final int FLING = 200;

    @Test
    public void play() {
        MainActivity activity = start().get();
        System.out.println(screen(activity, "start"));
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (!step.isEmpty()) {
                step(activity, step);
                System.out.println(screen(activity, step));
            }
        }
    }

    /**
     * Starts the activity that the manifest names for the launcher, telling the host's media player
     * how long the tone is, which it can't read by itself.
     */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TONE_MILLIS, 0));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<MainActivity> type = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
            return Robolectric.buildActivity(type, launch).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void step(MainActivity activity, String step) {
        ViewGroup mainLayout = activity.findViewById(R.id.main_layout);
        switch (step) {
            case "left": fling(activity, -FLING, 0); break;
            case "right": fling(activity, FLING, 0); break;
            case "up": fling(activity, 0, -FLING); break;
            case "down": fling(activity, 0, FLING); break;
            // MainActivity adds the sound switch first, then the restart and the undo buttons.
            case "restart": mainLayout.getChildAt(1).performClick(); break;
            case "undo": mainLayout.getChildAt(2).performClick(); break;
            case "sound": activity.findViewById(R.id.sound_switch).performClick(); break;
            default:
                View button = find(mainLayout, step);
                if (button == null) throw new IllegalArgumentException("no button shows " + step);
                button.performClick();
        }
    }

    /** A finger put down in the middle of the screen and moved by dx, dy within 20 ms. */
    static void fling(Activity activity, float dx, float dy) {
        View screen = activity.getWindow().getDecorView();
        float x = screen.getWidth() / 2f, y = screen.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static int[][] board(MainActivity activity) {
        int[][] board = new int[4][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                board[i][j] = Integer.parseInt(activity.buttons[i][j].getText().toString());
            }
        }
        return board;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\n', ' ');
    }

    static boolean musicPlays(MainActivity activity) {
        MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
        return player != null && player.isPlaying();
    }

    /** The texts of the open panel, one line, or "" when none is open. */
    static String panel(Activity activity) {
        View panel = activity.findViewById(R.id.restart_layout);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; panel != null && i < ((ViewGroup) panel).getChildCount(); i++) {
            View child = ((ViewGroup) panel).getChildAt(i);
            if (child instanceof TextView) texts.append(texts.length() > 0 ? " | " : "").append(((TextView) child).getText());
        }
        return texts.toString();
    }

    static String screen(MainActivity activity, String step) {
        StringBuilder screen = new StringBuilder("after " + step + ": " + text(activity, R.id.current_score) + ", "
                + text(activity, R.id.best_score) + ", music " + (musicPlays(activity) ? "plays" : "off") + "\n");
        for (int[] row : board(activity)) {
            for (int cell : row) screen.append(String.format("%6d", cell));
            screen.append('\n');
        }
        String panel = panel(activity);
        return panel.isEmpty() ? screen.toString() : screen.append("panel: ").append(panel).append('\n').toString();
    }
}
