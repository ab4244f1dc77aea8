/*
 * Handler that ties a FennelinLoadingDialog to its messages. The dialog is dismissed when a
 * message is handled. Cancelling it, when cancelable, removes queued work tagged with REMOVETAG
 * and then forwards to an optional listener. Constructors without isShow all end in the
 * three-argument one, which shows the dialog immediately.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Handler;
import android.os.Message;

import com.fennelin.androidhelper.infrastructure.view.widget.FennelinLoadingDialog;

public class FennelinHandler extends Handler{
	
	private FennelinLoadingDialog ld;
	/**
	 * Token passed to removeCallbacksAndMessages, so cancelling clears only queued work posted
	 * with this object as its token.
	 */
	private final Integer REMOVETAG = 888;
	protected String exception;
	
	public FennelinHandler(Activity activity){
		this(activity,true);
	}
	
	public FennelinHandler(Activity activity, OnCancelListener l){
		this(activity, l, true);
	}
	
	public FennelinHandler(Activity activity,boolean cancelable){
		this(activity,null,cancelable);
	}
	
	public FennelinHandler(Activity activity,boolean cancelable,boolean isShow){
		this(activity,null,cancelable,isShow);
	}
	
	/**
	 * Shows the dialog before applying the cancelable flag and cancel listener.
	 */
	public FennelinHandler(Activity activity,final OnCancelListener l, final boolean cancelable){
		ld = new FennelinLoadingDialog(activity);
		ld.show();
		ld.setCancelable(cancelable);
		ld.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(cancelable)
					removeCallbacksAndMessages(REMOVETAG);
				if(l!=null)
					l.onCancel(dialog);
			}
		});
	}
	
	/**
	 * With isShow false, ld stays null, so no dialog exists and handleMessage skips the dismiss.
	 * With isShow true, the dialog is built and configured but not shown here.
	 */
	public FennelinHandler(Activity activity,final OnCancelListener l, final boolean cancelable,boolean isShow){
		if(isShow){
			ld = new FennelinLoadingDialog(activity);
			ld.setCancelable(cancelable);
			ld.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if(cancelable)
						removeCallbacksAndMessages(REMOVETAG);
					if(l!=null)
						l.onCancel(dialog);
				}
			});
		}
	}
	
	/**
	 * Runs the base handling first, then dismisses the dialog on every message, not only the
	 * first.
	 */
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		if(ld!=null)
			ld.dismiss();
	}
}
