/*
 * Picks which hotword entries fill the four slots: setData starts at a random offset and next
 * advances one page of four, and both then load each slot's icon and title.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;

import java.security.SecureRandom;
import java.util.List;

public class HotwordAdView extends AbsHotwordAdView {
    public HotwordAdView(Context context) {
        super(context);
    }

    public HotwordAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotwordAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(List<SuggestionHotwordDataBean.KeyPointWord> data) {
        // Lists shorter than four are ignored and the previous data stays shown.
        if (data == null || data.size() < LENGTH) {
            return;
        }
        this.mData = data;
        int len = mData.size() - 1;
        SecureRandom rand = new SecureRandom();
        // The start is in 0 .. size - 2; for 10 entries nextInt(9) gives 0 to 8.
        mPostion = rand.nextInt(len);
        displayCurrentItems();
    }

    @Override
    public void next() {
        if (mData == null || mData.size() < LENGTH) {
            return;
        }
        mPostion += LENGTH;
        displayCurrentItems();
    }

    private void displayCurrentItems() {
        if (mData == null) {
            return;
        }
        for (int i = 0; i < LENGTH; i++) {
            // Wraps past the end: with 10 entries and offset 8, the slots show entries 8, 9, 0 and
            // 1.
            int index = (mPostion + i) % mData.size();
            mImageloader.displayImage(mData.get(index).icon,
                    mViewHolder.items.get(i).icon, mImageloaderOptions);
            mViewHolder.items.get(i).desc.setText(mData.get(index).title);
        }
    }
}
