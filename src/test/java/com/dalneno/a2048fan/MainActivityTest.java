package com.dalneno.a2048fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> phone;
    private MainActivity activity;

    private void start() {
        phone = Play.start();
        activity = phone.get();
    }

    private int tiles() {
        int tiles = 0;
        for (int[] row : Play.board(activity)) {
            for (int cell : row) if (cell != 0) tiles++;
        }
        return tiles;
    }

    @Test
    public void startShowsTwoTilesScoreZeroStoredBestMusicAndBanner() throws IOException {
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
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }
}
