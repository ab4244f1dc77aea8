/*
 * Shows the result of a one-key operation. It reads a total size and an item count from the
 * launching intent and puts them in two text views. When both are zero it shows a separate message
 * instead. About 200 ms after creation it plays two animations: a horizontal scale-in on one image
 * and a single full turn on another. The back view and the finish button both close the screen.
 */
package com.fennelin.androidhelper.business.appmanger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;

import java.text.DecimalFormat;

public class OnekeyResultActivity extends BaseFragmentActivity implements View.OnClickListener {
    private int totalSize;
    private int number;

    private TextView sizeTextView;
    private TextView numTextView;

    private ImageView yesview;
    private ImageView lightView;

    private TextView textView1;
    private LinearLayout textLayout2;
    private LinearLayout textLayout3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0. With a zero count as well, this selects the empty-result
        // layout below.
        totalSize = getIntent().getIntExtra("totalSize", 0);
        number = getIntent().getIntExtra("number", 0);
        setContentView(R.layout.onekey_result_main_layout);
        sizeTextView = (TextView) findViewById(R.id.onekey_result_total_size);
        numTextView = (TextView) findViewById(R.id.onekey_result_total_num);
        findViewById(R.id.onekey_back_view).setOnClickListener(this);
        findViewById(R.id.onekey_finish_btn).setOnClickListener(this);

        yesview = (ImageView) findViewById(R.id.onkey_result_yes);
        lightView = (ImageView) findViewById(R.id.onekey_result_light);

        textView1 = (TextView) findViewById(R.id.onekey_result_text_1);
        textLayout2 = (LinearLayout) findViewById(R.id.onekey_result_text_2_layout);
        textLayout3 = (LinearLayout) findViewById(R.id.onekey_result_text_3_layout);

        // Only the all-zero case changes visibility; otherwise the layout's own defaults stand.
        // The size and count texts are still filled in below, even in this case.
        if (totalSize == 0 && number == 0) {
            textView1.setVisibility(View.VISIBLE);
            textLayout2.setVisibility(View.INVISIBLE);
            textLayout3.setVisibility(View.INVISIBLE);
        }

        sizeTextView.setText(reformat(totalSize));
        numTextView.setText(number + "");

        // The Handler is created on the thread running onCreate, so the delayed start runs on that
        // thread's looper after 200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        }, 200);
    }

    private void startAnim() {
        // X scales from 0 to 1 while Y stays at 1, both about the view's centre. Fill-after keeps
        // the end state once the 300 ms have passed.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        yesview.startAnimation(scaleAnimation);

        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The light view turns once through 360 degrees over 2000 ms and then holds its final
        // angle.
        rotateAnimation.setDuration(2000);
        rotateAnimation.setFillAfter(true);
        lightView.startAnimation(rotateAnimation);
    }

    /**
     * Picks a unit by integer division. 1610612736 bytes is 1.5 GiB, which the "#" pattern rounds
     * to "2G". About 9.7 MiB rounds to "10M". From 10 MiB up the megabytes are truncated, so 10.9
     * MiB gives "10M", and kilobytes are truncated too. Anything below 1024, including negatives,
     * becomes "0M". Since size is an int, the G branch tops out near 2G.
     */
    private String reformat(int size) {
        String sizeText;
        String danweiTextString;
        if (size / (1024 * 1024 * 1024) >= 1) {
            danweiTextString = "G";
            float tmpSize = ((float) size / (float) (1024 * 1024 * 1024));
            DecimalFormat df = new DecimalFormat("#");
            sizeText = df.format(tmpSize);
        } else if (size / (1024 * 1024) >= 1) {
            danweiTextString = "M";
            float tmpSize = ((float) size / (float) (1024 * 1024));
            if (size / (1024 * 1024) < 10) {
                DecimalFormat df = new DecimalFormat("#");
                sizeText = df.format(tmpSize);
            } else {
                sizeText = (size / (1024 * 1024)) + "";
            }
        } else if (size / (1024) >= 1) {
            danweiTextString = "K";
            sizeText = size / (1024) + "";
        } else {
            danweiTextString = "M";
            sizeText = "0";
        }
        return sizeText + danweiTextString;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.onekey_back_view:
            case R.id.onekey_finish_btn:
                finish();
                break;
        }
    }
}
