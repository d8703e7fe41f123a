/*
 * Builds the restart confirmation screen from sizes and margins that are fractions of the given
 * width and height. drawLayout returns a full-size panel with a picture above a centred prompt.
 * drawYesButton and drawNoButton return two equal buttons that the caller adds side by side below
 * the middle.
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

public class RestartConfirmationLayout extends MainActivity {

    public RelativeLayout drawLayout(Context context, int width, int height) {

        RelativeLayout layout;
        RelativeLayout.LayoutParams layoutParameters;

        TextView text;
        RelativeLayout.LayoutParams textParameters = null;

        int pictureWidth = (int)(width / 2.2);
        int pictureHeight = height / 3;
        ImageView picture = new ImageView(context);
        RelativeLayout.LayoutParams pictureParameters = new RelativeLayout.LayoutParams(pictureWidth, pictureHeight);

        // The picture is centred horizontally and ends height/15 above the vertical middle, which
        // leaves room for the prompt there; e.g. height 1920 gives a picture 640 tall with a top
        // margin of 960 - 640 - 128 = 192.
        pictureParameters.setMargins((width / 2) - pictureWidth / 2, height / 2 - pictureHeight - height / 15, 0, 0);
        picture.setBackgroundResource(R.drawable.restart_img_2);


        ////Вопроситльный текст


        text = new TextView(context);

        text.setText("CONFIRM?");
        text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        text.setTextSize(width/35);
        text.setTextColor(Color.BLACK);
        // With Gravity.CENTER in a view as large as the panel, the prompt sits at the centre of
        // the screen without any margins.
        text.setGravity(Gravity.CENTER);
        text.setShadowLayer(0.01f, -2.4f, -2.4f, context.getResources().getColor(R.color.pinkcolor));
        textParameters = new RelativeLayout.LayoutParams(width, height);

        layout = new RelativeLayout(context);
        layoutParameters = new RelativeLayout.LayoutParams(width, height);
        layout.setLayoutParams(layoutParameters);
        // The end-game panel sets this same id.
        layout.setId(R.id.restart_layout);
        layout.setBackgroundResource(R.drawable.useful_fon);

        layout.addView(picture, pictureParameters);
        layout.addView(text, textParameters);

        return layout;
    }


    public Button drawYesButton(Context context, int width, int height) {

        RelativeLayout.LayoutParams parameters;
        Button button;
        int buttonWidth = width / 4;
        int buttonHeight = height / 12;

        parameters = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        // The right edge of YES ends width/15 left of the centre line; e.g. width 1080 gives a
        // button 270 wide with a left margin of 540 - 270 - 72 = 198.
        parameters.leftMargin = (width / 2) - buttonWidth - (width / 15);
        parameters.topMargin = (height / 2) + (height / 20);

        button = new Button(context);
        button.setText("YES");
        button.setTextSize(width / 40);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setBackgroundResource(R.drawable.restart_button_background);
        button.setLayoutParams(parameters);

        return button;
    }

    public Button drawNoButton(Context context, int width, int height) {

        RelativeLayout.LayoutParams parameters;
        Button button;
        int buttonWidth = width / 4;
        int buttonHeight = height / 12;

        parameters = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        // NO starts width/15 right of the centre, mirroring YES; with width 1080 its left margin
        // is 612. Both buttons share the top margin of height/2 + height/20.
        parameters.leftMargin = (width / 2) + (width / 15);
        parameters.topMargin = (height/2) + (height/20);

        button = new Button(context);
        button.setText("NO");
        button.setTextSize(width /40);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        button.setBackgroundResource(R.drawable.restart_button_background);
        button.setLayoutParams(parameters);

        return button;
    }
}
