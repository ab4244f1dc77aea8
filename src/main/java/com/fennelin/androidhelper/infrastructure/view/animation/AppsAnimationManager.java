/*
 * Morphs a Button between its full-width shape and a rounded shape sized by another button's
 * height, then hands control back through caller callbacks. buttonToProgress gives res a
 * state-list background built from grey rounded drawables. On API 15 and up it runs a 500 ms
 * MorphingAnimation whose end listener hides res and calls the OnButtonToProgressListener; below
 * that it hides res and calls back at once. progressToButton runs the reverse morph and calls the
 * OnProgressToButtonListener when it ends. buttonHeight and background are shared between calls
 * and set in buttonToProgress, so progressToButton relies on an earlier buttonToProgress.
 */
package com.fennelin.androidhelper.infrastructure.view.animation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomeProgressBar;

public class AppsAnimationManager {

    /**
     * Lazily created by get and kept for the life of the process.
     */
    private static AppsAnimationManager mInstance;
    private Context mContext;
    /**
     * Height of tar, captured in buttonToProgress; it stays zero until then and sizes every
     * drawable and morph.
     */
    private int buttonHeight;
    private int colorNormal;
    private int colorPressed;
    private int colorFocused;
    private int colorDisabled;

    private StateListDrawable mIdleStateDrawable;
    private OnAnimationEndListener mIdleStateListener;
    /**
     * Created once on the first buttonToProgress, with that res's width, then reused by the idle
     * state list and by every MorphingAnimation.
     */
    private StrokeGradientDrawable background;

    public AppsAnimationManager(Context context) {
        // Resources are read from the context returned by MyApplication.getContextObject().
        mContext = MyApplication.getContextObject();
        mIdleStateListener = new OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
            }
        };
        init();
    }

    /**
     * Only the first call constructs the instance; later calls return it whatever context they
     * pass.
     */
    public static AppsAnimationManager get(Context context) {
        if (mInstance == null) {
            // 使用application的context作为单例
            mInstance = new AppsAnimationManager(context);
        }
        return mInstance;
    }

    private void init() {
        // All four state colors resolve to cpb_grey, so the idle button looks the same pressed,
        // focused, disabled or normal.
        colorNormal = mContext.getResources().getColor(R.color.cpb_grey);
        colorPressed = mContext.getResources().getColor(R.color.cpb_grey);
        colorFocused = mContext.getResources().getColor(R.color.cpb_grey);
        colorDisabled = mContext.getResources().getColor(R.color.cpb_grey);
    }

    private StrokeGradientDrawable createDrawable(int color, int width) {
        // mutate() gives this drawable its own state, so the color and size set below do not
        // change other users of the cpb_background resource.
        GradientDrawable drawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.cpb_background)
                .mutate();
        drawable.setColor(color);
        drawable.setSize(width, buttonHeight);
        // The radius equals the full height, which rounds the ends; the 1-pixel stroke uses the
        // fill color.
        drawable.setCornerRadius(buttonHeight);
        StrokeGradientDrawable strokeGradientDrawable = new StrokeGradientDrawable(drawable);
        strokeGradientDrawable.setStrokeColor(color);
        strokeGradientDrawable.setStrokeWidth(1);
        return strokeGradientDrawable;
    }

    /**
     * @param res
     *            直接用button控制
     * @param tar
     *            用来开始动画
     */
    @SuppressLint("NewApi")
    public void buttonToProgress(final Button res, final Button tar, final CustomeProgressBar progress,
                                 final OnButtonToProgressListener callBack, boolean islike) {
        buttonHeight = tar.getHeight();
        // The width of the first res is kept, and later calls reuse this drawable even if res is
        // wider or narrower.
        if (background == null) {
            background = createDrawable(colorNormal, res.getWidth());
        }
        final StrokeGradientDrawable drawableDisabled = createDrawable(colorDisabled, res.getWidth());
        final StrokeGradientDrawable drawableFocused = createDrawable(colorFocused, res.getWidth());
        final StrokeGradientDrawable drawablePressed = createDrawable(colorPressed, res.getWidth());

        // StateListDrawable uses the first entry whose states match, so the wildcard must come
        // after pressed, focused and disabled or it would hide them.
        mIdleStateDrawable = new StateListDrawable();
        mIdleStateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed.getGradientDrawable());
        mIdleStateDrawable.addState(new int[]{android.R.attr.state_focused}, drawableFocused.getGradientDrawable());
        // A negated attribute matches when the view is not enabled.
        mIdleStateDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled.getGradientDrawable());
        mIdleStateDrawable.addState(StateSet.WILD_CARD, background.getGradientDrawable());  //空状态set,放在最后
        // setBackground exists from API 16; older versions need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            res.setBackground(mIdleStateDrawable);
        else
            res.setBackgroundDrawable(mIdleStateDrawable);

        //点击之后设置颜色
        int color = R.color.cpb_white;
        // The color picks only the fill, and from and to are set equal, so the morph changes
        // shape, not color.
        if (islike) {
            color = R.color.list_item_background_clolor;
        }
        if (Build.VERSION.SDK_INT >= 15) {
            // Example: with res 300 px wide and tar 60 px high, the width goes from 300 to 60 and
            // the corner radius stays 30 throughout.
            MorphingAnimation animation = createProgressMorphing(res, buttonHeight / 2, buttonHeight / 2,
                    res.getWidth(), buttonHeight, tar);
            animation.setFromColor(mContext.getResources().getColor(color));
            animation.setToColor(mContext.getResources().getColor(color));
            animation.setFromStrokeColor(mContext.getResources().getColor(R.color.cpb_grey));
            animation.setToStrokeColor(mContext.getResources().getColor(R.color.cpb_grey));
            animation.setListener(new MyOnAnimationendListener(res, callBack));
            animation.start();
            // The end listener sets res to GONE, so it is made visible again each time a morph
            // starts.
            res.setVisibility(View.VISIBLE);
        } else {
            // Without the animation the callback runs synchronously, before this method returns.
            res.setVisibility(View.GONE);
            callBack.buttonToProgress();
        }
    }

    /**
     * Same steps as the overload above, with the fill fixed to cpb_white, as when islike is false.
     */
    @SuppressLint("NewApi")
    public void buttonToProgress(final Button res, final Button tar, final CustomeProgressBar progress,
                                 final OnButtonToProgressListener callBack) {
        buttonHeight = tar.getHeight();
        if (background == null) {
            background = createDrawable(colorNormal, res.getWidth());
        }
        final StrokeGradientDrawable drawableDisabled = createDrawable(colorDisabled, res.getWidth());
        final StrokeGradientDrawable drawableFocused = createDrawable(colorFocused, res.getWidth());
        final StrokeGradientDrawable drawablePressed = createDrawable(colorPressed, res.getWidth());

        mIdleStateDrawable = new StateListDrawable();
        mIdleStateDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed.getGradientDrawable());
        mIdleStateDrawable.addState(new int[]{android.R.attr.state_focused}, drawableFocused.getGradientDrawable());
        mIdleStateDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisabled.getGradientDrawable());
        mIdleStateDrawable.addState(StateSet.WILD_CARD, background.getGradientDrawable());  //空状态set,放在最后
        if (Build.VERSION.SDK_INT >= 16)
            res.setBackground(mIdleStateDrawable);
        else
            res.setBackgroundDrawable(mIdleStateDrawable);

        if (Build.VERSION.SDK_INT >= 15) {
            MorphingAnimation animation = createProgressMorphing(res, buttonHeight / 2, buttonHeight / 2,
                    res.getWidth(), buttonHeight, tar);
            animation.setFromColor(mContext.getResources().getColor(R.color.cpb_white));
            animation.setToColor(mContext.getResources().getColor(R.color.cpb_white));
            animation.setFromStrokeColor(mContext.getResources().getColor(R.color.cpb_grey));
            animation.setToStrokeColor(mContext.getResources().getColor(R.color.cpb_grey));
            animation.setListener(new MyOnAnimationendListener(res, callBack));
            animation.start();
            res.setVisibility(View.VISIBLE);
        } else {
            res.setVisibility(View.GONE);
            callBack.buttonToProgress();
        }
    }

    private MorphingAnimation createProgressMorphing(Button res, float fromCorner, float toCorner, int fromWidth,
                                                     int toWidth, Button tar) {
        MorphingAnimation animation = new MorphingAnimation(res, background, tar);
        animation.setFromCornerRadius(fromCorner);
        animation.setToCornerRadius(toCorner);
        animation.setPadding(0);
        animation.setFromWidth(fromWidth);
        animation.setToWidth(toWidth);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Unlike buttonToProgress, this neither checks the API level nor changes the visibility of
     * res.
     */
    public void progressToButton(final Button res, Button tar, final CustomeProgressBar progress,
                                 final OnProgressToButtonListener callBack) {
        MorphingAnimation animation = createMorphing(res, tar);
        animation.setFromColor(mContext.getResources().getColor(R.color.cpb_white));
        animation.setToColor(mContext.getResources().getColor(R.color.cpb_white));
        animation.setFromStrokeColor(mContext.getResources().getColor(R.color.cpb_grey));
        animation.setToStrokeColor(mContext.getResources().getColor(R.color.cpb_grey));
        animation.setListener(new OnAnimationendListener(res, callBack));
        animation.start();
    }

    private MorphingAnimation createMorphing(Button res, Button tar) {
        MorphingAnimation animation = new MorphingAnimation(res, background, tar);
        // Example: with buttonHeight 60 and res 300 by 48, the width grows from 48 to 300 and the
        // corner radius goes from 60 to 48.
        animation.setFromCornerRadius(buttonHeight);
        animation.setToCornerRadius(res.getHeight());
        animation.setFromWidth(res.getHeight());
        animation.setToWidth(res.getWidth());
        animation.setDuration(500);
        return animation;
    }

    public interface OnButtonToProgressListener {
        /**
         * 处理按钮动画结束后的业务处理
         */
        void buttonToProgress();
    }

    public interface OnProgressToButtonListener {
        void progressToButton();
    }

    /**
     * Ends a progressToButton morph by calling the caller's callback, then drops the reference to
     * it.
     */
    private class OnAnimationendListener implements OnAnimationEndListener {
        Button res;
        OnProgressToButtonListener callBack;

        public OnAnimationendListener(Button res, OnProgressToButtonListener callBack) {
            this.res = res;
            this.callBack = callBack;
        }

        @Override
        public void onAnimationEnd() {
            callBack.progressToButton();
            callBack = null;
        }
    }


    /**
     * Ends a buttonToProgress morph; res is hidden before the callback runs, so the callback
     * already sees it gone.
     */
    private class MyOnAnimationendListener implements OnAnimationEndListener {
        Button res;
        OnButtonToProgressListener callBack;

        public MyOnAnimationendListener(Button res, OnButtonToProgressListener callBack) {
            this.res = res;
            this.callBack = callBack;
        }

        @SuppressLint("NewApi")
        @Override
        public void onAnimationEnd() {
            res.setVisibility(View.GONE);
            callBack.buttonToProgress();

            res.animate();
            // Clearing focus and nulling both fields stops this listener from holding the button
            // or the callback.
            res.clearFocus();
            res = null;
            callBack = null;
        }

    }


}
