/*
 * Screen that shows the download list through DownloadNewListAdapter and lets the user select and
 * delete entries in an edit mode. It also starts downloads described by the data URI of the intent
 * that opens it. onCreate binds views, registers a refresh callback with AppSession (removed in
 * onDestroy) and parses the launching intent; onNewIntent parses later intents the same way. The
 * edit mode lives only in the edit button's label. The listener given to the adapter drives the
 * delete button's count and the edit button's visibility.
 */
package com.fennelin.androidhelper.infrastructure.net.download.service;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordData;
import com.fennelin.androidhelper.business.main.bean.SuggestionHotwordDataBean;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.net.download.util.DefaultDownloadViewHolder;
import com.fennelin.androidhelper.infrastructure.net.download.util.UpdateDownloadingCountCall;
import com.fennelin.androidhelper.infrastructure.utils.AppSession;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.AbsHotwordAdView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownLoadAppActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String TAG = "DownLoadActivity";
	public DownloadNewListAdapter downloadListAdapter;
	public ImageButton mbackView;
	private ListView downloadList;
	private LinearLayout downlistLayout;
	private TextView mEditButton;
	private TextView mCancelButton;
	private TextView mDeleteTextView;
	private LinearLayout mDeleteLayout;
	private RelativeLayout mBgView;
	private TextView text_hot_title;
	private AbsHotwordAdView mHotwordView;
	private SuggestionHotwordDataBean mHotwordBean;
	/**
	 * Registered with AppSession in registerRefreshListener and removed in onDestroy; it stays
	 * null until onCreate has run that method.
	 */
	private UpdateDownloadingCountCall callBack;
	@Override
	protected void onDestroy() {
		if (null != callBack) {
			AppSession.get(this).removeCallBack(callBack);
		}
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_fragment_downloading);
		// Order matters: init builds the adapter that the refresh callback reloads, and the intent
		// is parsed last. Any exception from a malformed link is swallowed so the screen still
		// opens.
		init();
		registerRefreshListener();
		try {
            addOnLineDoladApp(getIntent());
        } catch (Exception e) {
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key clears the selection, finishes, and starts the splash screen when
		// VersionUtils reports that MainHelperActivity is not open. The event is still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			downloadListAdapter.selectNone();
			finish();
			
			
			if(!VersionUtils.isOpenActivity(this,MainHelperActivity.class)){
			    Intent intent = new Intent(this, SplashActivity.class);		    
			    startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
	    // A link delivered to an already running instance is parsed the same way, with errors
	    // swallowed.
	    try {
            addOnLineDoladApp(intent);
        } catch (Exception e) {
        }
		super.onNewIntent(intent);
	}
	/**
	 * 获取下载内容
	 * @param intent
	 */
	private void addOnLineDoladApp(Intent intent){
        String data1 = intent.getDataString();
        // The data is replaced with an empty Uri right after reading it, so reading this same
        // Intent again yields an empty string and starts nothing.
        intent.setData(Uri.parse(""));
        if(!TextUtils.isEmpty(data1)){
            try {
                data1 = URLDecoder.decode(data1, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Utils.E("data", data1+"::::::::");
            data1 =  data1.substring(data1.indexOf("//") + 2, data1.length());
            String[] data = data1.split(";");
            Utils.E("data", data1+"::::::::");

            // Each value is the text after the first '='. A field without '=' keeps its whole
            // text, because indexOf returns -1 and substring then starts at 0.
            String download = data[0].substring(data[0].indexOf("=") + 1, data[0].length());
            String ico = data[3].substring(data[3].indexOf("=") + 1, data[3].length());
            // A record already stored under the same id is reused instead of a new one being
            // built.
            DownloadInfo dn = DownloadService.getDownloadManager(this).getDownLoadInfo(data[1].substring(data[1].indexOf("=") + 1, data[1].length()));
            
            if(dn==null){
                String saveDir = Contants.getDownLoadSavePath();
                // The file is named after the id plus .apk. An id with parts such as "../" could
                // resolve outside the save folder, so isInsideFolder drops such links before
                // anything is created.
                String savePath = saveDir + data[1].substring(data[1].indexOf("=") + 1, data[1].length()) + ".apk";
                if (!isInsideFolder(saveDir, savePath)) {
                    return;
                }
                dn = new DownloadInfo();
                dn.setDid(data[1].substring(data[1].indexOf("=") + 1, data[1].length()));
                dn.setDownloadUrl(download);
                dn.setIconUrl(ico);
                dn.setAutoRename(false);
                dn.setAutoResume(true);
                dn.setFileName(data[6].substring(data[6].indexOf("=") + 1, data[6].length()));
                dn.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
                dn.setFileSavePath(savePath);
                dn.setFileLength(0);
                dn.setSc(data[4].substring(data[4].indexOf("=") + 1, data[4].length()));
                dn.setCreateUser(data[5].substring(data[5].indexOf("=") + 1, data[5].length()));
                dn.setPackagename(data[2].substring(data[2].indexOf("=") + 1, data[2].length()));
                dn.setIsUpdate("0");
                // A new record starts in STARTED state before it is queued.
                dn.setState(DownloadStatus.STARTED);
            }
            // Finished or installed records are not queued again; any other record, new or reused,
            // goes to the shared manager.
            if(!dn.isStateFinished() && !dn.isStateInstalled()){
                DownloadService.getDownloadManager(this).addNewDownload(dn, true, new DefaultDownloadViewHolder(null, dn));
               
            }
            
        }
        
    }
	/**
	 * Canonical paths resolve "." and ".." before the comparison. The base gets a trailing
	 * separator so that base "/d/apps" does not accept "/d/apps2/x.apk". Any IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	private void init() {
		downloadList = (ListView) findViewById(R.id.downloading_list);
		mBgView=(RelativeLayout)findViewById(R.id.i_do_not_know_why);
		mbackView = (ImageButton) findViewById(R.id.browser_back);
		mbackView.setOnClickListener(this);
		findViewById(R.id.title_text).setOnClickListener(this);
		mEditButton=(TextView)findViewById(R.id.title_right_textview);
		mEditButton.setText("编辑");
		mEditButton.setVisibility(View.VISIBLE);
		mEditButton.setOnClickListener(this);
		mCancelButton=(TextView)findViewById(R.id.title_right_textview_2);
		mCancelButton.setText("全选");
		mCancelButton.setOnClickListener(this);
		text_hot_title=(TextView)findViewById(R.id.title_text);
		text_hot_title.setText("下载管理");
		
		mDeleteLayout = (LinearLayout) findViewById(R.id.download_delete_layout);
		mDeleteTextView = (TextView)findViewById(R.id.download_delete_view);
		mDeleteTextView.setOnClickListener(this);
		downlistLayout = (LinearLayout) findViewById(R.id.fuck_hava_data);
		mHotwordView = (AbsHotwordAdView)findViewById(R.id.hotword_ad_view);

		mHotwordBean = SuggestionHotwordData.getInstance().get();
		// The hotword section is shown only when at least one key word exists; otherwise it is
		// hidden and its replace buttons get no click handler.
		if (mHotwordBean != null && mHotwordBean.keyPointWords != null && mHotwordBean.keyPointWords.size() > 0) {
			mHotwordView.setData(mHotwordBean.keyPointWords);
			findViewById(R.id.replace_bt).setOnClickListener(this);
			findViewById(R.id.replace_tv).setOnClickListener(this);
		}else{
			findViewById(R.id.hot_word).setVisibility(View.GONE);
		}
		
		// The listener must exist before the adapter is built, because the adapter receives the
		// field's current value.
		setOnDldListener();
		
		downloadListAdapter = new DownloadNewListAdapter(this,mIOnDldChangedListener);
		
		downloadList.setAdapter(downloadListAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each return to the screen makes the list layout visible and reloads all adapter data.
		updateData(View.VISIBLE);
		downloadListAdapter.notifyAllData();

	}

	private void registerRefreshListener() {
		// Only updateLocalList does work: it reloads the adapter, checking first that the adapter
		// exists.
		callBack = new UpdateDownloadingCountCall() {

			@Override
			public void updateLocalList() {
				if (downloadListAdapter != null) {
					downloadListAdapter.notifyAllData();
				}
			}

			@Override
			public void updateCount() {
			}
		};
		AppSession.get(this).getInstallApp(callBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_back:
			
		// browser_back has no break, so the back button shares this handling. The splash screen is
		// started only when VersionUtils.isOpenActivity returns false.
		case R.id.title_text:
			  downloadListAdapter.selectNone();
			   finish();
               if(!VersionUtils.isOpenActivity(this)){
                   Intent intent = new Intent(this, SplashActivity.class);             
                   startActivity(intent);
               }
			break;
		case R.id.title_right_textview:
			mCancelButton.setVisibility(View.VISIBLE);
			// The label is the mode state. 编辑 enters edit mode with zero selected and the delete
			// bar shown, then the label becomes 取消. 取消 leaves edit mode, clearing the selection
			// and hiding the bar and the 全选 button.
			if(mEditButton.getText().toString().equals("编辑")){
				setDelViewCount(0);
				showDeleteLayout();
				downloadListAdapter.resetEditMode(true);
				mEditButton.setText("取消");
			}else if(mEditButton.getText().toString().equals("取消")){
				hideDeleteLayout();
				mEditButton.setText("编辑");
				mCancelButton.setVisibility(View.GONE);
				downloadListAdapter.selectNone();
				downloadListAdapter.resetEditMode(false);
			}
			
			break;
		case R.id.title_right_textview_2:
			downloadListAdapter.selectAllandRefresh();
			break;
			
		case R.id.replace_bt:
		case R.id.replace_tv:
			// This check matches init, which attaches this handler only when key words were
			// loaded.
			if (mHotwordBean != null && mHotwordBean.keyPointWords != null) {
				mHotwordView.next();
			}
			break;
		case R.id.download_delete_view:
			// After deleting, the screen returns to normal mode the same way as pressing 取消.
			downloadListAdapter.deleteSelectedData();
			hideDeleteLayout();
			mEditButton.setText("编辑");
			mCancelButton.setVisibility(View.GONE);
			downloadListAdapter.selectNone();
			downloadListAdapter.resetEditMode(false);
			
			break;
		default:
			break;
		}
	}
	private void setOnDldListener() {
		 mIOnDldChangedListener = new IOnDlCheckedChangedListener() {
            
            @Override
            public void onDlCheckedChanged(int count) {
            	Utils.V("count:"+count);
            	// Each selection change rewrites the delete button's count and its enabled look.
            	setDelViewCount(count);
            }
            
			@Override
			public void onDownloadListSizeChangeListener(int downloadListSize) {
				// An empty list hides the edit button, so edit mode cannot be entered with nothing
				// to select.
				if (downloadListSize<=0) {
					mEditButton.setVisibility(View.GONE);
				}else{
					mEditButton.setVisibility(View.VISIBLE);
				}
			}
        };
    }
	/**
	 * 删除的数目
	 * @param count
	 */
	private void setDelViewCount(int count) {
		SpannableString sstring = new SpannableString("删除记录（已选" + count + "）");
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(24);
        // The span starts at index 4, after the four characters 删除记录, so only the bracketed part
        // is drawn at 24 pixels. For count 3 it covers （已选3）.
        sstring.setSpan(span, 4, sstring.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With nothing selected the button is greyed and made unclickable, so taps on it do
        // nothing.
        if (count == 0) {
        	mDeleteTextView.setBackgroundResource(R.drawable.download_delete_bg_disable);
        	mDeleteTextView.setTextColor(Color.parseColor("#909090"));
        	mDeleteTextView.setClickable(false);
        } else { 
        	mDeleteTextView.setBackgroundResource(R.drawable.download_delete_bg);
        	mDeleteTextView.setTextColor(Color.parseColor("#ffffff"));
        	mDeleteTextView.setClickable(true);
        }
		mDeleteTextView.setText(sstring);
	}
	/**
	 * 弹出删除按钮
	 */
	private void showDeleteLayout() {
		mDeleteLayout.setVisibility(View.VISIBLE);
		// Slides the bar up from one of its own heights below into place.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		animation.setFillAfter(true); // 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
		animation.setDuration(100); // 设置动画持续时间
		mDeleteLayout.startAnimation(animation); // 开始动画
		// A bottom padding of 56dp keeps the last rows from being hidden behind the bar.
		downloadList.setPadding(0, 0, 0, PixelUtils.dip2px(this, 56));
		downloadList.requestLayout();
	}
	/**
	 * 隐藏删除按钮
	 */
	
	private void hideDeleteLayout() {
		// The bar stays visible during the slide down; the listener sets it to GONE only when the
		// animation ends.
		mDeleteLayout.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mDeleteLayout.setVisibility(View.GONE);
			}
		});
		animation.setFillAfter(true); // 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
		animation.setDuration(100); // 设置动画持续时间
		mDeleteLayout.startAnimation(animation); // 开始动画
		downloadList.setPadding(0, 0, 0, 0);
		downloadList.requestLayout();
	}
	
	private IOnDlCheckedChangedListener mIOnDldChangedListener;
	
	/**
	 * Implemented in setOnDldListener and handed to the adapter. count is the number of selected
	 * rows, shown on the delete button; size is the list length, which decides whether the edit
	 * button is shown.
	 */
	public interface IOnDlCheckedChangedListener {
        void onDlCheckedChanged(int count);
        void onDownloadListSizeChangeListener(int size);
    }
	
	

	/**
	 * onResume calls this with VISIBLE to show the layout that holds the list.
	 */
	public void updateData(int visibility) {
		downlistLayout.setVisibility(visibility);
	}
	
	public void scrollToTop() {
		downloadList.smoothScrollToPosition(0);
	}
}
