/*
 * Builds the end-of-game screen from views sized by the given width and height. drawLayout returns
 * a full-size panel with a win or lose picture, a headline and the score. drawRestartButton
 * returns a separate continue or restart button that the caller places on that panel. Each
 * position is a fraction of the screen, so the parts stack from top to bottom as picture,
 * headline, score and button.
 */
package com.dalneno.a2048fan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EndGameLayout extends MainActivity {

    public RelativeLayout drawLayout(Context context, int width, int height, boolean loseOrWin, int score) {

        RelativeLayout layout;
        RelativeLayout.LayoutParams layoutParameters;

        ImageView picture;
        RelativeLayout.LayoutParams pictureParameters;

        TextView text1, text2;
        RelativeLayout.LayoutParams text1Parameters, text2Parameters;

        //// setting image

        int pictureSize = (int) (width / 2.5);
        picture = new ImageView(context);
        pictureParameters = new RelativeLayout.LayoutParams(pictureSize, pictureSize);
        pictureParameters.setMargins((width / 2) - pictureSize / 2, height / 4 - pictureSize / 2, 0, 0);
        String textF;

        // True selects the win wording and picture, false the lose ones.
        if (loseOrWin){
            textF = context.getResources().getString(R.string.end_word_true);
            picture.setBackgroundResource(R.drawable.win_game);

        }
        else {
            textF = context.getResources().getString(R.string.end_word_false);
            picture.setBackgroundResource(R.drawable.jimin_sad_2);
        }

        //// setting big text


        text1 = new TextView(context);
        text1.setText(textF);
        text1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // setTextSize with one argument uses sp units, so the headline size grows with the screen
        // width in pixels taken as sp.
        text1.setTextSize(width / 15);
        text1.setShadowLayer(0.01f, -2.4f, -2.4f, context.getResources().getColor(R.color.pinkcolor));
        text1.setTextColor(Color.BLACK);
        text1.setGravity(Gravity.CENTER_HORIZONTAL);

        // Both text views span the whole panel and centre their text horizontally, so only the top
        // margin places them vertically.
        text1Parameters = new RelativeLayout.LayoutParams(width, height);
        text1Parameters.topMargin = (int)(height / 2.8);


        //// setting small text

        text2 = new TextView(context);
        text2.setText("Your score: " + score);
        text2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        text2.setTextSize(width / 35);
        text2.setShadowLayer(0.01f, -2.4f, -2.4f, context.getResources().getColor(R.color.pinkcolor));
        text2.setTextColor(Color.BLACK);
        text2.setGravity(Gravity.CENTER_HORIZONTAL);

        text2Parameters = new RelativeLayout.LayoutParams(width, height);
        text2Parameters.topMargin = (height / 2);

        //// Creating background

        layout = new RelativeLayout(context);
        layoutParameters = new RelativeLayout.LayoutParams(width, height);
        layout.setLayoutParams(layoutParameters);
        // The restart confirmation panel sets this same id.
        layout.setId(R.id.restart_layout);
        layout.setBackgroundResource(R.drawable.useful_fon);


        //// Adding at layout


        layout.addView(text1, text1Parameters);
        layout.addView(text2, text2Parameters);
        layout.addView(picture, pictureParameters);

        return layout;

    }

    public Button drawRestartButton(Context context, int width, int height, boolean con_or_res) {

        Button button;
        RelativeLayout.LayoutParams parameters;
        String text;
        if (con_or_res) text = context.getResources().getString(R.string.continue_button);
        else
            text = context.getResources().getString(R.string.rest_button);
        // The button is two thirds of the width, centred, with its top at 60% of the height, below
        // the score at the middle; e.g. width 1080 gives a button 720 wide with a left margin of
        // 180.
        int buttonWidth = (int) (width / 1.5);
        int buttonHeight = height / 12;

        parameters = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        parameters.setMargins((width / 2) - buttonWidth / 2,(height / 2) + (height / 10), 0, 0);

        button = new Button(context);
        button.setText(text);
        button.setTextSize(width / 45);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setBackgroundResource(R.drawable.restart_button_2_background);
        button.setLayoutParams(parameters);

        return button;
    }

}
