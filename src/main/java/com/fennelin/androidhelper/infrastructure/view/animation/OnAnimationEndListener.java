/*
 * Callback fired by MorphingAnimation when a morph finishes.
 */
package com.fennelin.androidhelper.infrastructure.view.animation;

interface OnAnimationEndListener {

    void onAnimationEnd();

}
