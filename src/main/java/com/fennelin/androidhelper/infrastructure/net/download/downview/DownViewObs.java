/*
 * Abstract base for download observers that only passes its row View on to DownloadViewHolder.
 */
package com.fennelin.androidhelper.infrastructure.net.download.downview;

import android.view.View;

import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadViewHolder;

public  abstract class DownViewObs extends DownloadViewHolder{
	
	public DownViewObs(View itemView) {
		super(itemView);		
	}
}
