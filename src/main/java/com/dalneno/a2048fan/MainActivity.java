/*
 * Runs a 4x4 sliding-tile number game on one Android screen, building its whole layout in code and
 * keeping the best score and a music on/off flag in private files. onCreate builds the views,
 * fills the buttons grid that mirrors gameField, starts a game, draws it and snapshots it for
 * undo, then sets up ads and a swipe detector. Swipes reach displayMessage through the gesture
 * listener. Each move snapshots the board, turns gameField so the swipe becomes a left move,
 * compresses, merges and compresses the rows, adds a tile if anything changed, turns the board
 * back and redraws. While the game-over overlay is shown, gestureBlock makes swipes, restart and
 * undo ignore input until a restart.
 */
package com.dalneno.a2048fan;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    /**
     * Board edge length. gameField, undoField and buttons are all SIDE x SIDE, and the rotation
     * index math assumes a square board.
     */
    private static final int SIDE = 4;
    private GestureDetectorCompat gestureDetectorCompat = null;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    RelativeLayout restartLayout;
    RelativeLayout endGameLayout;
    /**
     * True while the end-game overlay is up; displayMessage, restartClick and undoClick do nothing
     * while it is set, and createGame and discardRestart clear it.
     */
    private boolean gestureBlock = false;
    /**
     * Tile values, with 0 meaning empty; index i is the on-screen row and j the column, matching
     * buttons[i][j].
     */
    private int[][] gameField = new int[SIDE][SIDE];
    /**
     * Single-step undo copy of gameField, with savedScore holding the matching score; saveState
     * rewrites it before every move, so undo goes back only one move.
     */
    private int[][] undoField = new int[SIDE][SIDE];
    private int score = 0;
    private int savedScore = 0;
    private int bestScore = 0;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Views that draw gameField cell by cell; they are filled at the end of onCreate, so drawScene
     * must not run before that.
     */
    Button[][] buttons = new Button[SIDE][SIDE];
    private MediaPlayer mPlayer;
    private static final String FILE_NAME_BEST = "best.txt";
    private static final String FILE_MUSIC_SWITCH = "music.txt";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a widthPixels of 1080 gives fieldSize 972 and cellSize (972*0.9)/4 = 218.7,
        // truncated to 218.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        int fieldSize = (int)((screenWidth)* 0.9);
        int cellSize = (int)(((fieldSize)*0.9) / (SIDE));

        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams((screenWidth/2), (screenWidth/5));//size
        paramsImage.setMargins(screenWidth/20, screenWidth/10, 0, 0);//position
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundResource(R.drawable.logo2);

        RelativeLayout.LayoutParams paramsScore = new RelativeLayout.LayoutParams((screenWidth/4), (screenWidth/10));//size
        // Left margin puts the score box 1.7 box widths left of the right edge, less half of a 10%
        // gutter; with 1080 px this is 1080 - 54 - 459 = 567.
        paramsScore.setMargins((int)((screenWidth) - (screenWidth)*.1 / 2 - (screenWidth / 4) * 1.7),(screenWidth/7), 0, 0);
        TextView current_score = new TextView(this);
        current_score.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        current_score.setTextColor(Color.BLACK);
        current_score.setGravity(Gravity.CENTER);
        current_score.setText("SCORE\n"+score);
        current_score.setBackgroundColor(Color.TRANSPARENT);
        current_score.setId(R.id.current_score);

        // Loads bestScore from file before the best text is built, so the box shows the stored
        // value.
        readBest();
        RelativeLayout.LayoutParams paramsBestScore = new RelativeLayout.LayoutParams((screenWidth/4), (screenWidth/10));//size
        // Left margin is one box width in from the right edge, less half the gutter; with 1080 px
        // this is 1080 - 54 - 270 = 756.
        paramsBestScore.setMargins((int)((screenWidth) - (screenWidth)*.1 / 2) - (screenWidth / 4),(screenWidth/7), 0, 0);

        TextView best_score = new TextView(this);
        best_score.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        best_score.setTextColor(Color.BLACK);
        best_score.setText("BEST\n" + bestScore);
        best_score.setGravity(Gravity.CENTER);
        best_score.setBackgroundColor(Color.TRANSPARENT);
        best_score.setId(R.id.best_score);

        RelativeLayout.LayoutParams paramsSoundSwitch = new RelativeLayout.LayoutParams((int)((screenWidth/10)*.8), (int)((screenWidth/10)*.8));//size
        paramsSoundSwitch.setMargins(screenWidth - screenWidth/10, (int) (screenHeight*.01),0, 0);
        ImageButton soundSwitch = new ImageButton(this);
        soundSwitch.setOnClickListener(musicClick);
        soundSwitch.setId(R.id.sound_switch);
        // The stored flag decides whether playback starts at launch; a missing flag file reads as
        // on, so music starts by default.
        if(readMusicSwitch()){
            createPlayer();
            mPlayer.start();
            soundSwitch.setBackgroundResource(R.drawable.volume_on);
        }else{
            soundSwitch.setBackgroundResource(R.drawable.volume_off);
        }

        RelativeLayout.LayoutParams paramsRefresh = new RelativeLayout.LayoutParams((int)((screenWidth/10)*.8), (int)((screenWidth/10)*.8));//size
        // Refresh and undo sit a tenth of the screen width above the board, whose top padding is
        // screenHeight/4.
        paramsRefresh.setMargins(screenWidth - (int)((screenWidth/10)*.9*3) - (int)((screenWidth)*.01),(screenHeight/4) - screenWidth/10, 0, 0);
        ImageButton imageButtonRefresh = new ImageButton(this);
        imageButtonRefresh.setBackgroundResource(R.drawable.reset);
        imageButtonRefresh.setOnClickListener(restartClick);

        RelativeLayout.LayoutParams paramsUndo = new RelativeLayout.LayoutParams((int)((screenWidth/10)*.8), (int)((screenWidth/10)*.8));//size
        paramsUndo.leftMargin = screenWidth - (int)((screenWidth/10)*.9*2) + (int)((screenWidth)*.02);
        paramsUndo.topMargin =(screenHeight/4) - screenWidth/10;
        ImageButton imageButtonUndo = new ImageButton(this);
        imageButtonUndo.setBackgroundResource(R.drawable.undo);
        imageButtonUndo.setOnClickListener(undoClick);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsMainLayout = new LinearLayout.LayoutParams(screenWidth, (screenHeight));
        // Top padding of a quarter of the screen height pushes the board below the logo, scores
        // and buttons; the left padding is half the 10% gutter.
        mainLayout.setPadding((int)(((screenWidth)*.1 / 2)),screenHeight/4,0,0);
        mainLayout.setBackgroundColor(Color.TRANSPARENT);

        // Each row is 95% of fieldSize wide and one cell tall; the same params object is reused
        // for all four rows.
        LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams((int)(0.95 * fieldSize),cellSize);//size
        paramsRow.topMargin = (int)((fieldSize)*.1 / 5); // top margin
        paramsRow.leftMargin = (int)((fieldSize)*.1 / 4); // left margin
        // Cells are 2 px smaller than cellSize, and the right margin set below spaces them (19 px
        // when fieldSize is 972).
        LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(cellSize-(2),cellSize-(2));//size

        // Four rows of four buttons are built in order, and the variables are stored in buttons by
        // row and column further down.
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(row, paramsRow);//add row
        paramsButton.setMargins(0,0,(int)((fieldSize)*.1 / 5),0); // button margin
        Button button11 = createBoardButton();
        Button button12 = createBoardButton();
        Button button13 = createBoardButton();
        Button button14 = createBoardButton();
        row.addView(button11,paramsButton);//add button to row
        row.addView(button12,paramsButton);
        row.addView(button13,paramsButton);
        row.addView(button14,paramsButton);

        row = new LinearLayout(this);//new row
        row.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(row, paramsRow);//add row
        paramsButton.setMargins(0,0,(int)((fieldSize)*.1 / 5),0); // button margin
        Button button21 = createBoardButton();
        Button button22 = createBoardButton();
        Button button23 = createBoardButton();
        Button button24 = createBoardButton();
        row.addView(button21,paramsButton);//add button to row
        row.addView(button22,paramsButton);
        row.addView(button23,paramsButton);
        row.addView(button24,paramsButton);

        row = new LinearLayout(this);//new row
        row.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(row, paramsRow);//add row
        paramsButton.setMargins(0,0,(int)((fieldSize)*.1 / 5),0); // button margin
        Button button31 = createBoardButton();
        Button button32 = createBoardButton();
        Button button33 = createBoardButton();
        Button button34 = createBoardButton();
        row.addView(button31,paramsButton);//add button to row
        row.addView(button32,paramsButton);
        row.addView(button33,paramsButton);
        row.addView(button34,paramsButton);

        row = new LinearLayout(this);//new row
        row.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(row, paramsRow);//add row
        paramsButton.setMargins(0,0,(int)((fieldSize)*.1 / 5),0); // button margin
        Button button41 = createBoardButton();
        Button button42 = createBoardButton();
        Button button43 = createBoardButton();
        Button button44 = createBoardButton();
        row.addView(button41,paramsButton);//add button to row
        row.addView(button42,paramsButton);
        row.addView(button43,paramsButton);
        row.addView(button44,paramsButton);

        // The banner's id is used later by findViewById to load an ad, so the banner must be in
        // the view tree before that call.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setId(R.id.adView);
        adView.setAdUnitId("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");

        LinearLayout.LayoutParams paramsAD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);//size
        LinearLayout layoutAdView = new LinearLayout(this);
        layoutAdView.setOrientation(LinearLayout.HORIZONTAL);
        layoutAdView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        layoutAdView.setVerticalGravity(Gravity.BOTTOM);
        layoutAdView.addView(adView);

        // Root container; overlays are later attached to it and removed from it through its
        // main_layout id.
        RelativeLayout mainRelativeLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainRelativeLayout.setBackgroundResource(R.drawable.background2);
        mainRelativeLayout.setId(R.id.main_layout);

        mainRelativeLayout.addView(soundSwitch,paramsSoundSwitch);
        mainRelativeLayout.addView(imageButtonRefresh, paramsRefresh);
        mainRelativeLayout.addView(imageButtonUndo, paramsUndo);
        mainRelativeLayout.addView(current_score, paramsScore);
        mainRelativeLayout.addView(best_score, paramsBestScore);
        mainRelativeLayout.addView(mainLayout, paramsMainLayout);
        mainRelativeLayout.addView(layoutAdView, paramsAD);

        // Added last, so the logo draws over the other children.
        mainRelativeLayout.addView(imageView, paramsImage);
        // Attaches the tree to the activity; the later findViewById lookups for the score texts
        // and main_layout depend on this.
        addContentView(mainRelativeLayout, layoutParams);
        //add elements
        buttons[0][0] = button11;
        buttons[0][1] = button12;
        buttons[0][2] = button13;
        buttons[0][3] = button14;
        buttons[1][0] = button21;
        buttons[1][1] = button22;
        buttons[1][2] = button23;
        buttons[1][3] = button24;
        buttons[2][0] = button31;
        buttons[2][1] = button32;
        buttons[2][2] = button33;
        buttons[2][3] = button34;
        buttons[3][0] = button41;
        buttons[3][1] = button42;
        buttons[3][2] = button43;
        buttons[3][3] = button44;
        // Order matters: buttons must be filled before drawScene, and saveState copies the
        // starting board so that an undo before any move restores it.
        createGame();//create field
        drawScene();//show field
        saveState();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The interstitial is requested here and shown by gameOver only if it has finished loading
        // by then.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // The listener is given this activity so it can call back into displayMessage; touches
        // reach it through onTouchEvent.
        DetectSwipeGestureListener gestureListener = new DetectSwipeGestureListener();
        gestureListener.setActivity(this);
        gestureDetectorCompat = new GestureDetectorCompat(this, gestureListener);
    }
    /**
     * Makes a new looping player for the bundled track; the caller must start it.
     */
    private void createPlayer(){
        mPlayer = MediaPlayer.create(this, R.raw.young_forever);
        mPlayer.setLooping(true);
    }

    /**
     * Releases the player and nulls it so that a later createPlayer starts fresh; does nothing if
     * no player exists.
     */
    private void releaseMP() {
        if (mPlayer != null) {
            try {
                mPlayer.release();
                mPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume follow the stored flag, so they act on mPlayer only while music is
        // switched on.
        if(readMusicSwitch()) mPlayer.pause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(readMusicSwitch()) mPlayer.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(readMusicSwitch()) releaseMP();
    }
    /**
     * Board cells are plain non-clickable buttons used only to show tiles; input comes from
     * swipes.
     */
    public Button createBoardButton(){
        Button button = new Button(this);
        button.setClickable(false);
        return button;
    }
    /**
     * Replaces gameField with a fresh zero array and places two starting tiles; undoField and
     * score are left to the caller.
     */
    public void createGame(){
        gameField = new int[SIDE][SIDE];
        createNewNumber();
        createNewNumber();
        gestureBlock = false;
    }
    private void createNewNumber(){
        // Reaching 2048 shows the winning overlay, checked each time before a new tile is placed.
        if(getMaxTileValue() == 2048) gameOver(true);
        int x;
        int y;
        // Picks random cells until it finds an empty one; moveLeft calls this only after a shift
        // or merge, which leaves at least one empty cell.
        do{
            x = generateRandomInt(SIDE);
            y = generateRandomInt(SIDE);
        }while (gameField[x][y]!=0);
        // nextInt(10) gives 0 to 9, so a 4 appears with 1-in-10 odds and a 2 otherwise.
        int temp = generateRandomInt(10);
        if(temp==9)gameField[x][y] = 4;
        else gameField[x][y] = 2;
    }
    /**
     * Resets each cell to the empty background, then overrides it for each listed tile value up to
     * 16384; any other value keeps the empty look.
     */
    public void drawScene(){
        for (int i = 0; i < gameField.length; i++) {
            for (int j = 0; j < gameField[i].length; j++) {
                // The number is set as text but made transparent below, so only the image shows
                // the value.
                buttons [i][j].setText(String.valueOf(gameField[i][j]));
                buttons[i][j].setBackgroundResource(R.drawable.cell_image);
                if (gameField[i][j] == 2)buttons[i][j].setBackgroundResource(R.drawable.jungkook2);
                else if (gameField[i][j] == 4)buttons[i][j].setBackgroundResource(R.drawable.v4);
                else if (gameField[i][j] == 8)buttons[i][j].setBackgroundResource(R.drawable.jin8);
                else if (gameField[i][j] == 16)buttons[i][j].setBackgroundResource(R.drawable.suga16);
                else if (gameField[i][j] == 32)buttons[i][j].setBackgroundResource(R.drawable.jimin32);
                else if (gameField[i][j] == 64)buttons[i][j].setBackgroundResource(R.drawable.rm64);
                else if (gameField[i][j] == 128)buttons[i][j].setBackgroundResource(R.drawable.hosok128);
                else if (gameField[i][j] == 256)buttons[i][j].setBackgroundResource(R.drawable.jungkook256);
                else if (gameField[i][j] == 512)buttons[i][j].setBackgroundResource(R.drawable.v512);
                else if (gameField[i][j] == 1024)buttons[i][j].setBackgroundResource(R.drawable.jin1024);
                else if (gameField[i][j] == 2048)buttons[i][j].setBackgroundResource(R.drawable.suga2048);
                else if (gameField[i][j] == 4096)buttons[i][j].setBackgroundResource(R.drawable.jimin4096);
                else if (gameField[i][j] == 8192)buttons[i][j].setBackgroundResource(R.drawable.rm8192);
                else if (gameField[i][j] == 16384)buttons[i][j].setBackgroundResource(R.drawable.hosok16384);
                buttons[i][j].setTextColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Returns a value from 0 to lim-1, using a new Random on each call.
     */
    public static int generateRandomInt(int lim){
        Random r = new Random();
        return r.nextInt(lim);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // Passes every touch to the swipe detector first, then keeps the default handling.
        this.gestureDetectorCompat.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
    /**
     * Called with the detector's gesture label; a label not listed in the switch only takes the
     * snapshot.
     */
    public void displayMessage(String gesture){
        if(!gestureBlock){
            // The stuck check runs on the board before the move; if no move is possible the losing
            // overlay is shown and gestureBlock stops later swipes.
            if(!canUserMove()){
                gameOver(false);
            }
            // Snapshot is taken before moving, so undo restores the board from before this swipe
            // even if the swipe changed nothing.
            saveState();
            // rotate the field so the swipe becomes a left move, then rotate it back
            switch (gesture){
                case "Swipe to right":
                    // Two clockwise turns make a half turn, so the right edge becomes the left;
                    // two more turns put it back.
                    rotateClockwise();
                    rotateClockwise();
                    moveLeft();
                    rotateClockwise();
                    rotateClockwise();
                    drawScene();
                    break;
                case "Swipe to down":
                    // One clockwise turn moves the bottom row to the left column; three more
                    // complete a full turn back.
                    rotateClockwise();
                    moveLeft();
                    rotateClockwise();
                    rotateClockwise();
                    rotateClockwise();
                    drawScene();
                    break;
                case "Swipe to left":
                    moveLeft();
                    drawScene();
                    break;
                case "Swipe to up":
                    // Three clockwise turns equal one counter-clockwise turn, bringing the top row
                    // to the left column; one more turn restores it.
                    rotateClockwise();
                    rotateClockwise();
                    rotateClockwise();
                    moveLeft();
                    rotateClockwise();
                    drawScene();
                    break;
            }
        }
    }
    /**
     * Slides every row left in three passes; needAddNumber records whether any pass changed the
     * board, and later rows are still processed after it becomes true.
     */
    private void moveLeft(){
        boolean needAddNumber = false;
        for (int i = 0; i < SIDE; i++) {
            if(!needAddNumber){
                needAddNumber = compressRow(gameField[i]);
            }else {
                compressRow(gameField[i]);
            }
        }
        // The merge pass works on compressed rows so equal tiles are adjacent; for example
        // [2,2,2,0] becomes [4,0,2,0], and the final compress gives [4,2,0,0].
        for (int i = 0; i < SIDE; i++) {
            if(!needAddNumber){
                needAddNumber = mergeRow(gameField[i]);
            }else {
                mergeRow(gameField[i]);
            }
        }
        for (int i = 0; i < SIDE; i++) {
            if(!needAddNumber){
                needAddNumber = compressRow(gameField[i]);
            }else {
                compressRow(gameField[i]);
            }
        }
        // A new tile is added only when something moved or merged.
        if(needAddNumber){
            createNewNumber();
        }
    }

    /**
     * Packs nonzero values to the front in order and zero-fills the rest, returning true only when
     * some value changed index; [0,2,0,4] becomes [2,4,0,0] and returns true, while [2,4,0,0]
     * stays the same and returns false.
     */
    private boolean compressRow(int[] row){
        int[] newRow = new int[row.length];
        int curPosition = 0;
        boolean needAddNumber = false;
        for (int i = 0; i < row.length; i++) {
            if(row[i]!=0){
                newRow[curPosition] = row[i];
                if(i!= curPosition){
                    needAddNumber = true;
                }
                curPosition++;
            }
        }
        // Copies the result back into the caller's array, so the gameField row is changed in
        // place.
        System.arraycopy(newRow, 0, row, 0, row.length);
        return  needAddNumber;
    }

    /**
     * Scans left to right, merging each tile into an equal left neighbour and zeroing the merged
     * cell, so a fresh tile cannot merge again in the same pass: [2,2,4,0] gives [4,0,4,0], not 8.
     */
    private boolean mergeRow(int[] row){
        boolean needAddNumber = false;
        for (int i = 0; i < row.length; i++) {
            if(row[i]!=0){
                if(i!=0){
                    if(row[i] == row[i-1]){
                        row[i-1] = row[i]*2;
                        row[i] = 0;
                        // Each merge adds the new tile value to score, so two 8s add 16; the best
                        // score is written to file each time score passes it.
                        score+=row[i-1];
                        setScore(score);
                        if(score>bestScore){
                            bestScore = score;
                            saveBest();
                            setBest();
                        }
                        needAddNumber = true;
                    }
                }
            }
        }
        return  needAddNumber;
    }
    /**
     * Updates only the displayed text; callers set the score field themselves.
     */
    private void setScore(int score){
        TextView textView = findViewById(R.id.current_score);
        textView.setText("SCORE\n" + score);
    }

    /**
     * Builds the turned board in a temporary array and copies it back, because writing gameField
     * in place would overwrite cells still to be read; the old bottom row [a,b,c,d] becomes the
     * new left column, top to bottom.
     */
    private void rotateClockwise(){
        int[][] newTempArray = new int[SIDE][SIDE];
        for (int i = 0; i < SIDE; i++) {
            for (int j = 0; j < SIDE; j++) {
                newTempArray[i][j] = gameField[(SIDE-j-1)][i];
            }
        }
        for (int i = 0; i < SIDE; i++) {
            for (int j = 0; j < SIDE; j++) {
                gameField[i][j] = newTempArray[i][j];
            }
        }
    }

    /**
     * Returns the largest value on the board, or 0 for an empty board; used for the 2048 check.
     */
    private int getMaxTileValue() {
        int num = 0;
        for (int i = 0; i < SIDE; i++) {
            for (int j = 0; j < SIDE; j++) {
                if(gameField[i][j] > num){
                    num = gameField[i][j];
                }
            }
        }
        return num;
    }
    /**
     * True if any cell is empty or any two horizontal or vertical neighbours are equal; the loops
     * keep running after a match, but the result is the same.
     */
    private boolean canUserMove() {
        boolean canMove = false;
        for (int i = 0; i < SIDE; i++) {
            for (int j = 0; j < SIDE; j++) {
                if (gameField[i][j] == 0) {
                    canMove = true;
                }
            }
        }
        for (int i = 0; i < SIDE; i++) {
            for (int j = 1; j < SIDE; j++) {
                if (gameField[i][j-1] == gameField[i][j]) {
                    canMove = true;
                }
            }
        }
        for (int i = 1; i < SIDE; i++) {
            for (int j = 0; j < SIDE; j++) {
                if (gameField[i-1][j] == gameField[i][j]) {
                    canMove = true;
                }
            }
        }
        return canMove;
    }

    /**
     * Builds the overlay with EndGameLayout, adds its restart button, attaches it to main_layout
     * and blocks gestures; win selects the variant, which is passed along with the score.
     */
    private void gameOver(boolean win) {
        EndGameLayout endGameLayout1 = new EndGameLayout();
        endGameLayout = endGameLayout1.drawLayout(this,screenWidth,screenHeight, win, score);
        Button yesButton = endGameLayout1.drawRestartButton(this, screenWidth, screenHeight, win);
        yesButton.setOnClickListener(restartButtonClick);
        endGameLayout.addView(yesButton);
        RelativeLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.addView(endGameLayout);
        gestureBlock = true;
        // Shows the interstitial only if it has finished loading; otherwise it logs and carries
        // on.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
    /**
     * Resets the score, starts a new board, redraws it, keeps it as the undo copy and removes the
     * game-over overlay.
     */
    private View.OnClickListener restartButtonClick = new View.OnClickListener() {
        public void onClick(View v) {
            score = 0;
            setScore(score);
            // createGame also clears gestureBlock, so swipes work again after this click.
            createGame();
            drawScene();
            saveState();
            RelativeLayout mainLayout = findViewById(R.id.main_layout);
            mainLayout.removeView(endGameLayout);
        }
    };

    /**
     * Opens the confirmation only when no overlay is blocking input; the yes and no buttons get
     * startRestart and discardRestart.
     */
    private View.OnClickListener restartClick = new View.OnClickListener() {
        public void onClick(View v) {
            if(!gestureBlock){
                RestartConfirmationLayout restartCl = new RestartConfirmationLayout();
                restartLayout = restartCl.drawLayout(MainActivity.this,screenWidth,screenHeight);
                Button yesButton = restartCl.drawYesButton(MainActivity.this,screenWidth,screenHeight);
                yesButton.setOnClickListener(startRestart);
                Button noButton = restartCl.drawNoButton(MainActivity.this,screenWidth,screenHeight);
                noButton.setOnClickListener(discardRestart);
                restartLayout.addView(yesButton);
                restartLayout.addView(noButton);
                RelativeLayout mainLayout = findViewById(R.id.main_layout);
                mainLayout.addView(restartLayout);
            }

        }
    };
    /**
     * Same reset steps as restartButtonClick, but removes the confirmation overlay held in
     * restartLayout.
     */
    private View.OnClickListener startRestart = new View.OnClickListener() {
        public void onClick(View v) {
            score = 0;
            setScore(score);
            createGame();
            drawScene();
            saveState();
            RelativeLayout mainLayout = findViewById(R.id.main_layout);
            mainLayout.removeView(restartLayout);
        }
    };
    private View.OnClickListener discardRestart = new View.OnClickListener() {
        // Closes the confirmation without changing the board or the score.
        public void onClick(View v) {
            gestureBlock = false;
            RelativeLayout mainLayout = findViewById(R.id.main_layout);
            mainLayout.removeView(restartLayout);
        }
    };

    /**
     * Restores the snapshot taken before the last move, together with its score; pressing it twice
     * gives the same board because undoField is not changed here.
     */
    private View.OnClickListener undoClick = new View.OnClickListener() {
        public void onClick(View v) {
            if(!gestureBlock){
                for (int i = 0; i < gameField.length; i++) {
                    for (int j = 0; j < gameField[i].length; j++) {
                        gameField[i][j] = undoField[i][j];
                    }
                }
                score = savedScore;
                setScore(score);
                drawScene();
            }
        }
    };

    /**
     * Copies gameField element by element into undoField, so later moves do not alter the
     * snapshot, and records the matching score.
     */
    private void saveState()
    {
        for (int i = 0; i < gameField.length; i++) {
            for (int j = 0; j < gameField[i].length; j++) {
                undoField[i][j] = gameField[i][j];
            }
        }
        savedScore = score;
    }

    /**
     * Overwrites the file with the decimal text of bestScore; write errors are ignored.
     */
    public void saveBest() {
        try {
            FileOutputStream fos = openFileOutput(FILE_NAME_BEST, MODE_PRIVATE);
            String text = String.valueOf(bestScore);
            fos.write(text.getBytes());
            fos.close();
        }
        catch(IOException ex) {
        }
    }
    /**
     * Reads the whole file and parses it as an integer. If the file does not exist yet, the
     * IOException is caught and bestScore stays 0.
     */
    private void readBest(){
        try {
            FileInputStream fin = openFileInput(FILE_NAME_BEST);
            // available() sizes the buffer to the whole small file before a single read.
            byte[] bytes = new byte[fin.available()];
            fin.read(bytes);
            fin.close();
            String text = new String(bytes);
            bestScore = Integer.parseInt(text);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Refreshes the best-score text from the bestScore field.
     */
    private void setBest(){
        TextView textView = findViewById(R.id.best_score);
        textView.setText("BEST\n" + bestScore);
    }
    private View.OnClickListener musicClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Stores the flipped flag, then reads it back to choose a branch. Turning music off
            // releases the player; turning it on creates a new looping player each time.
            saveMusicSwitch(!readMusicSwitch());
            if(readMusicSwitch()) {
                createPlayer();
                mPlayer.start();
                v.setBackgroundResource(R.drawable.volume_on);
            }
            else {
                // Stops playback before releasing the player created by the last switch-on or at
                // start-up.
                mPlayer.stop();
                releaseMP();
                v.setBackgroundResource(R.drawable.volume_off);
            }
        }
    };
    /**
     * The flag is stored as the text "1" for on and "0" for off; any other content reads as off,
     * and a missing or unreadable file reads as on.
     */
    private boolean readMusicSwitch(){
        try {
            FileInputStream fin = openFileInput(FILE_MUSIC_SWITCH);
            byte[] bytes = new byte[fin.available()];
            fin.read(bytes);
            fin.close();
            String text = new String(bytes);
            return text.equals("1");
        }
        catch(IOException ex) {
        }
        return true;
    }
    /**
     * Writes "1" or "0", replacing the earlier content; write errors are ignored.
     */
    public void saveMusicSwitch(boolean flag) {
        try {
            FileOutputStream fos = openFileOutput(FILE_MUSIC_SWITCH, MODE_PRIVATE);
            String text =flag?"1":"0";
            fos.write(text.getBytes());
            fos.close();
        }
        catch(IOException ex) {
        }
    }

}
