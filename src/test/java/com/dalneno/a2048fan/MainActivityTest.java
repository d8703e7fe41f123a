/*
 * Checks the game through Robolectric by starting the launcher activity with Play.start, planting
 * boards by reflection, driving it with Play.step and Play.fling, then reading tiles, score texts,
 * panels and files back. Each test calls start first, because setBoard and every reader use the
 * activity it sets. Files the activity writes, best.txt and music.txt, outlive phone being
 * destroyed, so a second start in the same test sees what the first game stored.
 */
package com.dalneno.a2048fan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** A 2 in each corner: every swipe merges two pairs against one side. */
    private static final int[][] CORNERS = {{2, 0, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {2, 0, 0, 2}};

    /**
     * Kept so tests can drive the lifecycle (pause, resume, stop, destroy); activity is always the
     * one phone holds.
     */
    private ActivityController<MainActivity> phone;
    private MainActivity activity;

    private void start() {
        phone = Play.start();
        activity = phone.get();
    }

    /**
     * Rows are copied so that moves the activity makes on gameField can't alter the caller's
     * array; CORNERS is planted many times. drawScene is needed because Play.board reads the
     * buttons' texts, not the field.
     */
    private void setBoard(int[][] board) {
        int[][] copy = new int[4][];
        for (int i = 0; i < 4; i++) copy[i] = board[i].clone();
        ReflectionHelpers.setField(activity, "gameField", copy);
        activity.drawScene();
    }

    private int tiles() {
        int tiles = 0;
        for (int[] row : Play.board(activity)) {
            for (int cell : row) if (cell != 0) tiles++;
        }
        return tiles;
    }

    /**
     * Reads the whole file from the app's private storage, decoded with the platform's default
     * charset.
     */
    private String file(String name) throws IOException {
        try (FileInputStream in = activity.openFileInput(name)) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * The drawable resource that the view's background was created from, as the Robolectric shadow
     * records it.
     */
    private int image(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void startShowsTwoTilesScoreZeroStoredBestMusicAndBanner() throws IOException {
        // Written before start so the activity finds 64 as the best score when it opens.
        try (FileOutputStream best = RuntimeEnvironment.getApplication().openFileOutput("best.txt", 0)) {
            best.write("64".getBytes());
        }
        start();
        assertEquals("SCORE 0", Play.text(activity, R.id.current_score));
        assertEquals("BEST 64", Play.text(activity, R.id.best_score));
        assertEquals(2, tiles());
        for (int[] row : Play.board(activity)) {
            for (int cell : row) assertTrue(cell == 0 || cell == 2 || cell == 4);
        }
        assertTrue(Play.musicPlays(activity));
        assertEquals(R.drawable.volume_on, image(R.id.sound_switch));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void swipesMoveAndMergeTowardEachSideAndAddATile() {
        start();
        String[] directions = {"left", "right", "up", "down"};
        // Row and column of the two merged 4s for each direction; left on CORNERS gives 4 at
        // [0][0] and [3][0], down gives [3][0] and [3][3]. setBoard keeps the score, so two merges
        // of 4 add 8 per swipe: 8, 16, 24, 32. Three tiles are the two 4s plus the tile added
        // after the move.
        int[][] mergedCells = {{0, 0, 3, 0}, {0, 3, 3, 3}, {0, 0, 0, 3}, {3, 0, 3, 3}};
        for (int d = 0; d < directions.length; d++) {
            setBoard(CORNERS);
            Play.step(activity, directions[d]);
            int[][] board = Play.board(activity);
            int[] cells = mergedCells[d];
            assertEquals(directions[d], 4, board[cells[0]][cells[1]]);
            assertEquals(directions[d], 4, board[cells[2]][cells[3]]);
            assertEquals(3, tiles());
            assertEquals("SCORE " + 8 * (d + 1), Play.text(activity, R.id.current_score));
        }
    }

    @Test
    public void bestScoreFollowsTheScoreAndIsShownAtTheNextStart() throws IOException {
        start();
        setBoard(CORNERS);
        Play.step(activity, "left");
        assertEquals("BEST 8", Play.text(activity, R.id.best_score));
        assertEquals("8", file("best.txt"));
        // A new activity must show the best score it reads back from best.txt, not one kept in
        // memory.
        phone.pause().stop().destroy();
        start();
        assertEquals("BEST 8", Play.text(activity, R.id.best_score));
    }

    @Test
    public void undoBringsBackBoardAndScoreFromBeforeTheLastSwipe() {
        start();
        setBoard(CORNERS);
        Play.step(activity, "left");
        int[][] afterFirst = Play.board(activity);
        Play.step(activity, "right");
        // Right on the left result adds another 8 (score 16), so SCORE 8 proves undo restored the
        // score along with the board.
        Play.step(activity, "undo");
        assertArrayEquals(afterFirst, Play.board(activity));
        assertEquals("SCORE 8", Play.text(activity, R.id.current_score));
    }

    @Test
    public void restartAsksFirstAndOnlyYesStartsANewGame() {
        start();
        setBoard(CORNERS);
        Play.step(activity, "left");
        int[][] game = Play.board(activity);
        Play.step(activity, "restart");
        // Play.panel joins the panel's texts with " | ", in child order.
        assertEquals("CONFIRM? | YES | NO", Play.panel(activity));
        Play.step(activity, "NO");
        assertEquals("", Play.panel(activity));
        assertArrayEquals(game, Play.board(activity));
        Play.step(activity, "restart");
        Play.step(activity, "YES");
        assertEquals("", Play.panel(activity));
        assertEquals("SCORE 0", Play.text(activity, R.id.current_score));
        assertEquals(2, tiles());
        int[][] newGame = Play.board(activity);
        // Undo straight after a new game finds no earlier swipe to go back to, so board and score
        // stay.
        Play.step(activity, "undo");
        assertArrayEquals(newGame, Play.board(activity));
        assertEquals("SCORE 0", Play.text(activity, R.id.current_score));
    }

    @Test
    public void aSwipeWithNoMoveLeftEndsTheGameAndBlocksItUntilThePanelsButton() {
        start();
        // A checkerboard with no equal neighbours leaves no move; score is set directly so the
        // lost panel shows 36.
        setBoard(new int[][] {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 2}});
        ReflectionHelpers.setField(activity, "score", 36);
        Play.step(activity, "up");
        String lost = activity.getString(R.string.end_word_false) + " | Your score: 36 | "
                + activity.getString(R.string.rest_button);
        assertEquals(lost, Play.panel(activity));
        // The InterstitialAd shown here never reports loaded, so the activity logs this under tag
        // "TAG" when the game ends.
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);

        // While the lost panel is open, a swipe, undo and restart all leave the planted board and
        // the panel as they were.
        setBoard(CORNERS);
        Play.step(activity, "left");
        Play.step(activity, "undo");
        Play.step(activity, "restart");
        assertArrayEquals(CORNERS, Play.board(activity));
        assertEquals(lost, Play.panel(activity));

        // The panel's button is tapped by the text it shows.
        Play.step(activity, activity.getString(R.string.rest_button));
        assertEquals("", Play.panel(activity));
        assertEquals("SCORE 0", Play.text(activity, R.id.current_score));
        assertEquals(2, tiles());
        Play.step(activity, "undo");
        assertEquals(2, tiles());
        assertEquals("SCORE 0", Play.text(activity, R.id.current_score));
        // After the new game swipes work again: CORNERS left merges to 4 at [0][0].
        setBoard(CORNERS);
        Play.step(activity, "left");
        assertEquals(4, Play.board(activity)[0][0]);
    }

    @Test
    public void making2048ShowsTheWinPanelWhoseButtonStartsANewGame() {
        start();
        // Two 1024s merge into 2048, whose value becomes the score shown in the win panel.
        setBoard(new int[][] {{1024, 1024, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        Play.step(activity, "left");
        assertEquals(activity.getString(R.string.end_word_true) + " | Your score: 2048 | "
                + activity.getString(R.string.continue_button), Play.panel(activity));
        Play.step(activity, activity.getString(R.string.continue_button));
        assertEquals("", Play.panel(activity));
        assertEquals("SCORE 0", Play.text(activity, R.id.current_score));
        assertEquals(2, tiles());
    }

    @Test
    public void soundSwitchTurnsTheMusicOffAndOnAndIsKeptForTheNextStart() throws IOException {
        start();
        // Pausing must stop the music and resuming must start it again.
        phone.pause();
        assertFalse(Play.musicPlays(activity));
        phone.resume();
        assertTrue(Play.musicPlays(activity));
        Play.step(activity, "sound");
        assertFalse(Play.musicPlays(activity));
        assertEquals(R.drawable.volume_off, image(R.id.sound_switch));
        // The switch is stored as "0" for off and "1" for on, and the next start reads it.
        assertEquals("0", file("music.txt"));
        phone.pause().stop().destroy();

        start();
        assertFalse(Play.musicPlays(activity));
        assertEquals(R.drawable.volume_off, image(R.id.sound_switch));
        Play.step(activity, "sound");
        assertTrue(Play.musicPlays(activity));
        assertEquals(R.drawable.volume_on, image(R.id.sound_switch));
        assertEquals("1", file("music.txt"));
        phone.pause().stop().destroy();
        // Destroying the activity leaves its mPlayer field null.
        assertNull(ReflectionHelpers.getField(activity, "mPlayer"));
    }

    @Test
    public void aTileMergesOncePerSwipe() {
        start();
        // 2 2 2 2 goes left to 4 4, not 8: a merged tile doesn't merge again in the same swipe.
        // Score 4 + 4 = 8; tiles are the two 4s plus one new one.
        setBoard(new int[][] {{2, 2, 2, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        Play.step(activity, "left");
        assertEquals(4, Play.board(activity)[0][0]);
        assertEquals(4, Play.board(activity)[0][1]);
        assertEquals(3, tiles());
        assertEquals("SCORE 8", Play.text(activity, R.id.current_score));
    }

    @Test
    public void aSwipeThatChangesNothingAddsNoTile() {
        start();
        // Nothing here can slide or merge left, so the board must come back unchanged with no tile
        // added.
        int[][] still = {{2, 4, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        setBoard(still);
        Play.step(activity, "left");
        assertArrayEquals(still, Play.board(activity));
    }

    @Test
    public void aFlingCountsOnlyBetween100And1000PxAndHorizontalFirst() {
        start();
        setBoard(CORNERS);
        // Both of the first two flings are ignored: 99 px is below the range on each axis and 1001
        // px above it. The third is in range on both axes; horizontal is checked first, so it
        // counts as left, not down, merging [0][0] and [3][0].
        Play.fling(activity, -99, 99);
        Play.fling(activity, -1001, 1001);
        assertArrayEquals(CORNERS, Play.board(activity));
        Play.fling(activity, -150, 300);
        assertEquals(4, Play.board(activity)[0][0]);
        assertEquals(4, Play.board(activity)[3][0]);
    }
}
