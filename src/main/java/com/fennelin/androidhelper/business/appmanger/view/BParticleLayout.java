package com.fennelin.androidhelper.business.appmanger.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fennelin.androidhelper.infrastructure.view.widget.CircleProgressView;

/**
 * ParticleLayout that also drains a circle progress bar while the particles fly: it starts at the
 * used share of memory and reaches 0 when the run ends.
 */
public class BParticleLayout extends ParticleLayout {

	private CircleProgressView mProgressBar;
	private int mStartProgress;

	public BParticleLayout(Context context) {
		super(context);
	}

	public BParticleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BParticleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param totalMemory memory to free plus memory available, in MB
	 * @param availMemory memory available, in MB
	 */
	public void setProgressBar(CircleProgressView progressBar, long totalMemory, long availMemory) {
		mProgressBar = progressBar;
		// Used share in percent, e.g. total 2000 and avail 500 give 75. A total of 0 gives 0
		// instead of dividing by zero.
		mStartProgress = totalMemory > 0 ? (int) ((totalMemory - availMemory) * 100 / totalMemory) : 0;
		mProgressBar.setProgress(mStartProgress);
	}

	@Override
	protected void onProgress(float fraction) {
		if (mProgressBar != null) {
			// Scales down linearly, e.g. a start of 75 at fraction 0.5 shows 37.
			mProgressBar.setProgress((int) (mStartProgress * (1 - fraction)));
		}
	}
}
