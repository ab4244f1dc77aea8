/*
 * Scans storage for junk, shows a running size total, then lets the user pick items from a grouped
 * list and deletes them. onCreate builds the scanning screen, routes GarbageClean's size updates
 * and its end-of-traversal signal into ClearAllController's queue, and posts
 * START_CANNING_MESSAGE. From then on, control moves through mHandler on the main thread. It
 * starts the scan on a worker thread and switches to the expandable result list on
 * OVER_CANNING_MESSAGE. When the clean button is pressed, it runs clearFile on another worker
 * thread, which reports back through LOADING_CLEAE_MESSAGE and FINISH_CLEAR_MESSAGE before the
 * closing animation. groupArray and childArray are shared by the handler, the adapter and the
 * deletion thread.
 */
package com.fennelin.androidhelper.business.appmanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.amlib.GarbageClean;
import com.fennelin.amlib.file.data.FileBean;
import com.fennelin.amlib.file.data.FileLargeBean;
import com.fennelin.amlib.file.data.FilePackageBean;
import com.fennelin.amlib.file.data.FilePackageStatus;
import com.fennelin.amlib.interfaces.IGarbageCleanOnFinishedListener;
import com.fennelin.amlib.interfaces.IGarbageCleanTotalSizeProgressUpdateListener;
import com.fennelin.amlib.utils.CacheTool;
import com.fennelin.amlib.utils.FileTool;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.adapter.AppCleanExpandbaleListAdapter;
import com.fennelin.androidhelper.business.appmanger.tools.ClearAllController;
import com.fennelin.androidhelper.business.appmanger.view.ClearSurfaceView;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ClearAllActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Message codes handled by mHandler. TOTAL_SIZE_MESSAGE and OVER_CANNING_MESSAGE are never
	 * sent from this class itself; the controller and clearView are the only objects here given
	 * mHandler.
	 */
	public static final int TOTAL_SIZE_MESSAGE = 1;
	public static final int START_CANNING_MESSAGE = 2;
	public static final int OVER_CANNING_MESSAGE = 3;
	public static final int START_CLEAE_MESSAGE = 4;
	public static final int LOADING_CLEAE_MESSAGE = 5;
	public static final int FINISH_CLEAR_MESSAGE = 6;
	public static final int CLEAR_FILE_MESSAGE = 7;
	public static final int START_ANIM_MESSAGE = 8;

	public View titleLayoutView;

	/**
	 * Static, so it keeps the last total text set by TOTAL_SIZE_MESSAGE beyond the life of one
	 * activity instance.
	 */
	public static String showSize;

	private TextView totalTextView;
	private TextView clearTextSizeUnit;
	private RelativeLayout clearTextSizeLayout;

	private LinearLayout clearLayout;
	private LinearLayout clearListLayout;

	private Button stopButton;
	private ClearSurfaceView clearView;

	public ImageButton mbackView;

	private ClearAllController controller;

	private GarbageClean mGarbageClean;

	private ExpandableListView expandableListView;
	private AppCleanExpandbaleListAdapter adapter;

	private Button clean_button;
	private LinearLayout clearFinishLayout;
	
	private LinearLayout footCleanButtonLayout;//清理界面底部的按钮区域

	// 清理大小控件
	private TextView expandablelistHeadTextCleanSize;
	private TextView expandablelistHeadTextSizeUnit;
	private View expandablelistHeadView;

	/**
	 * Group titles; index i here matches index i of childArray: 0 cache, 1 uninstall remains, 2
	 * packages, 3 large files. clearFile relies on index 0 being the cache group.
	 */
	private ArrayList<String> groupArray = new ArrayList<String>();
	private List<List<Object>> childArray = new ArrayList<List<Object>>();

	public View cleanLastView;
	public ImageButton cleanFinishLastBackView;
	private CircleImageView circleGreenView;
	private CircleImageView circleWhiteView;
	private ImageView greenOkView;
	private TextView finishInfoText1;
	private TextView finishInfoText2;

	/**
	 * Snapshot of the adapter's selected total, taken when the clean button is pressed and shown
	 * in the finish text.
	 */
	private long cleanTotalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		setContentView(R.layout.clear_all_layout);
		titleLayoutView  = findViewById(R.id.include_title_layout);
		mbackView = (ImageButton) findViewById(R.id.browser_back);
		mbackView.setOnClickListener(this);

		clearLayout = (LinearLayout) findViewById(R.id.clear_all_root_layout_id);
		clearListLayout = (LinearLayout) findViewById(R.id.clear_list_layout_id);
		
		WindowManager wm = this.getWindowManager();
		// Layout heights derive from screen height; with a height of 1920 the scan area gets
		// 1920/2-100 = 860 px and the size text area gets 1920/4+80 = 560 px.
		int height = wm.getDefaultDisplay().getHeight();
		
		clearLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height / 2 -100 ));
		
		clearView = new ClearSurfaceView(this);
		clearLayout.addView(clearView);

		Intent intent = getIntent();
		// Defaults to -1; only 0, 1 or 2 are passed to setPath below, so any other value leaves
		// GarbageClean with its own default path.
		int storagePath = intent.getIntExtra("storage_path", -1);

		totalTextView = (TextView) findViewById(R.id.clear_text_size_id);
		clearTextSizeUnit = (TextView) findViewById(R.id.clear_text_size_unit);
		clearTextSizeLayout = (RelativeLayout) findViewById(R.id.clear_text_size_layout);
		
		clearTextSizeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height / 4 + 80 ));
		clearTextSizeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM );

		totalTextView.setText("0");
		clearTextSizeUnit.setText("KB");

		// Four category rows are built the same way, each with a separator line except the last;
		// their loading icons are spun later.
		View view = LayoutInflater.from(this).inflate(R.layout.clear_list_item, null);
		ImageView imageOne = (ImageView) view.findViewById(R.id.clear_img_id);
		imageOne.setImageResource(R.drawable.clear_img_one);
		ImageView loadingImageOne = (ImageView) view.findViewById(R.id.clear_loading_img_id);
		TextView textTitle = (TextView) view.findViewById(R.id.clear_text_id);
		textTitle.setText("缓存文件");
		TextView lineView = new TextView(this);
		lineView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		lineView.setBackgroundColor(getResources().getColor(R.color.clear_line_color));
		
		clearListLayout.addView(view);
		clearListLayout.addView(lineView);

		View view1 = LayoutInflater.from(this).inflate(R.layout.clear_list_item, null);
		ImageView imageOne1 = (ImageView) view1.findViewById(R.id.clear_img_id);
		imageOne1.setImageResource(R.drawable.clear_img_two);
		ImageView loadingImageOne1 = (ImageView) view1.findViewById(R.id.clear_loading_img_id);
		TextView textTitle1 = (TextView) view1.findViewById(R.id.clear_text_id);
		textTitle1.setText("卸载残留");

		TextView lineView1 = new TextView(this);
		lineView1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		lineView1.setBackgroundColor(getResources().getColor(R.color.clear_line_color));

		clearListLayout.addView(view1);
		clearListLayout.addView(lineView1);

		View view2 = LayoutInflater.from(this).inflate(R.layout.clear_list_item, null);
		ImageView imageOne2 = (ImageView) view2.findViewById(R.id.clear_img_id);
		imageOne2.setImageResource(R.drawable.clear_img_three);
		ImageView loadingImageOne2 = (ImageView) view2.findViewById(R.id.clear_loading_img_id);
		TextView textTitle2 = (TextView) view2.findViewById(R.id.clear_text_id);
		textTitle2.setText("安装包");

		TextView lineView2 = new TextView(this);
		lineView2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
		lineView2.setBackgroundColor(getResources().getColor(R.color.clear_line_color));

		clearListLayout.addView(view2);
		clearListLayout.addView(lineView2);

		View view3 = LayoutInflater.from(this).inflate(R.layout.clear_list_item, null);
		ImageView imageOne3 = (ImageView) view3.findViewById(R.id.clear_img_id);
		imageOne3.setImageResource(R.drawable.clear_img_forth);
		ImageView loadingImageOne3 = (ImageView) view3.findViewById(R.id.clear_loading_img_id);
		TextView textTitle3 = (TextView) view3.findViewById(R.id.clear_text_id);
		textTitle3.setText("大文件");

		clearListLayout.addView(view3);

		stopButton = (Button) findViewById(R.id.clear_stop_btn_id);
		stopButton.setOnClickListener(this);

		// One Animation instance drives all four loading icons.
		loadingImageOne.startAnimation(operatingAnim);
		loadingImageOne1.startAnimation(operatingAnim);
		loadingImageOne2.startAnimation(operatingAnim);
		loadingImageOne3.startAnimation(operatingAnim);

		initFinishLayout();

		// The scan runs on a worker thread (see START_CANNING_MESSAGE), so sizes are queued to the
		// controller rather than written to views inside the listeners.
		controller = new ClearAllController(mHandler);

		mGarbageClean = new GarbageClean();
		if (storagePath == 2 || storagePath == 1 || storagePath == 0) {
			mGarbageClean.setPath(storagePath);
		}
		mGarbageClean.setGarbageCleanTotalSizeProgressUpdateListener(new IGarbageCleanTotalSizeProgressUpdateListener() {

			@Override
			public void update(long totalSize) {
				controller.insertSizeToQueue(totalSize);
			}
		});
		mGarbageClean.setGarbageCleanOnTraverseFinishedListener(new IGarbageCleanOnFinishedListener() {

			@Override
			public void onFinished() {
				Utils.E("clean", "finish");
				// -100 marks the end of the traversal
				controller.insertSizeToQueue(-100);
			}
		});
		// Scanning is started from the handler rather than directly, so it begins only after
		// onCreate has returned.
		mHandler.sendEmptyMessageDelayed(START_CANNING_MESSAGE, 30);
	}

	/**
	 * Finds the result-list and finish-screen views and hides the list and the clean button until
	 * the scan is over. options and imageLoader are not declared here, so they come from
	 * BaseFragmentActivity.
	 */
	public void initFinishLayout() {
		clearFinishLayout = (LinearLayout) findViewById(R.id.clear_finish_layout);
		footCleanButtonLayout =  (LinearLayout) findViewById(R.id.foot_clean_button_layout);
		clean_button = (Button) findViewById(R.id.bt_clean);
		clean_button.setOnClickListener(this);

		clearFinishLayout.setVisibility(View.GONE);
		footCleanButtonLayout.setVisibility(View.GONE);

		expandableListView = (ExpandableListView) findViewById(R.id.clear_finish_expandablelistview);
	    adapter = new AppCleanExpandbaleListAdapter(this, options, imageLoader);
		
		expandablelistHeadView =  LayoutInflater.from(this).inflate(R.layout.app_clean_expandablelist_head_layout, null, false);
		expandablelistHeadTextCleanSize = (TextView) expandablelistHeadView.findViewById(R.id.expandablelist_head_text_clean_size);
		expandablelistHeadTextSizeUnit = (TextView) expandablelistHeadView.findViewById(R.id.expandablelist_head_text_size_unit);
		expandablelistHeadTextSizeUnit.setText(GetFileSizes.unit);
		expandableListView.addHeaderView(expandablelistHeadView);
		
		cleanLastView = findViewById(R.id.include_clean_last_layout);
		cleanFinishLastBackView = (ImageButton) findViewById(R.id.clean_finish_last_layout_back);
		cleanFinishLastBackView.setOnClickListener(this);
		circleGreenView = (CircleImageView) findViewById(R.id.clean_finish_round_green_bg);
		circleWhiteView = (CircleImageView) findViewById(R.id.clean_finish_round_white_bg);
		circleGreenView.setOnClickListener(this);
		greenOkView = (ImageView) findViewById(R.id.clean_finish_green_ok);
		finishInfoText1 = (TextView) findViewById(R.id.clean_finish_last_text);
		finishInfoText2 = (TextView) findViewById(R.id.clean_finish_info_text_2);
	}

	/**
	 * Fills the groups only when both lists are empty, so a repeated call does not add the four
	 * groups twice. It then deselects packages whose status is unInstall and every large file, so
	 * these are kept unless the user ticks them. Finally it binds the data and expands all four
	 * groups.
	 */
	private void initDate() {
		if (groupArray.isEmpty() && childArray.isEmpty()) {
			groupArray.add("缓存文件");
			groupArray.add("卸载残留");
			groupArray.add("安装包");
			groupArray.add("大文件");

			childArray.add((List) mGarbageClean.getCacheInfos());
			childArray.add((ArrayList) mGarbageClean.getFileUninstallRemainBean());
			childArray.add((ArrayList) mGarbageClean.getFilePackageBean());
			childArray.add((ArrayList) mGarbageClean.getFileLargeData());
		}
		
		// The adapter holds the clean button.
		adapter.setCleanButton(clean_button);
		
		for (FilePackageBean filepackage : mGarbageClean.getFilePackageBean()) {
			if (filepackage.status.compareTo(FilePackageStatus.unInstall) == 0) {
				filepackage.isSelected = false;
			}
		}
		
		for (FileLargeBean large : mGarbageClean.getFileLargeData()) {
			large.isSelected = false;
		}
		
	    adapter.setData(groupArray, childArray);

		expandableListView.setAdapter(adapter);
		expandableListView.expandGroup(0);
		expandableListView.expandGroup(1);
		expandableListView.expandGroup(2);
		expandableListView.expandGroup(3);
	}
	
	/**
	 * Deletes on a new thread. Group 0 is emptied in one step through CacheTool.clearCache
	 * whenever it has entries, regardless of selection; the other groups delete only their
	 * selected items. Each group is walked as a copy, so the shown list is changed only through
	 * mHandler.post on the main thread. Each removal is posted before LOADING_CLEAE_MESSAGE, so
	 * the refresh sees it. FINISH_CLEAR_MESSAGE is sent after all groups are done.
	 */
	private void clearFile(){
		new Thread(new Runnable() {
			@Override
			public void run() {
					for(int i=0;i<childArray.size();i++){
						if(i == 0){
		 					if(childArray.get(0) != null && childArray.get(0).size() > 0){
								CacheTool.clearCache();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										childArray.get(0).clear();
									}
								});
								mHandler.sendEmptyMessage(LOADING_CLEAE_MESSAGE);
							}
						}else{
							final ArrayList<FileBean> shownList = (ArrayList) childArray.get(i);
							// A null group is skipped; otherwise the copy is iterated, so posted
							// removals on the shown list cannot shift the indices used here.
							ArrayList<FileBean> listFileBean = shownList == null ? null : new ArrayList<FileBean>(shownList);
							if(listFileBean != null){
								for(int j=0;j<listFileBean.size();j++){
									if(listFileBean.get(j).isSelected){
										Utils.E("cleanFile", listFileBean.get(j).fileName + ":" + listFileBean.get(j).filePath);
										FileTool.deleteFile(listFileBean.get(j).filePath);
										final FileBean removed = listFileBean.get(j);
										// Removing from the copy shifts later items down, so j
										// steps back to revisit the same index. For [a*, b, c*],
										// deleting a makes j -1 then 0 (b, kept), then 1 (c,
										// deleted).
										listFileBean.remove(j); j=j-1;
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												shownList.remove(removed);
											}
										});
										mHandler.sendEmptyMessage(LOADING_CLEAE_MESSAGE);
										try {
											// A 100 ms pause between deletions paces the list
											// refreshes; an interruption is only printed and
											// deletion goes on.
											Thread.sleep(100);
										} catch (InterruptedException e) {
										e.printStackTrace();
										}
									}
								}
							}
						}
					}
				mHandler.sendEmptyMessage(FINISH_CLEAR_MESSAGE);
				}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_back:
			finishCleanActivity();
		case R.id.clean_finish_last_layout_back:
			finishCleanActivity();
		case R.id.clean_finish_round_green_bg:
			finishCleanActivity();
			break;
		case R.id.clear_stop_btn_id:
			StatService.onEvent(this, "m_clean_stop");
			mGarbageClean.stop();
			break;
		case R.id.bt_clean:
			clean_button.setClickable(false);
			clean_button.setFocusable(false);
			cleanTotalSize = adapter.showCleanTotalSize;
			mHandler.sendEmptyMessage(START_CLEAE_MESSAGE);
			StatService.onEvent(this, "m_clean_clean");
		default:
			break;
		}
	}

	/**
	 * Created as a field on the main thread, so every case below runs on the UI thread, including
	 * those sent from the scan, controller and deletion threads.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOTAL_SIZE_MESSAGE:
				clearTextSizeLayout.setVisibility(View.VISIBLE);
				totalTextView.setText(msg.obj.toString());
				showSize = msg.obj.toString();
				clearTextSizeUnit.setText(GetFileSizes.unit);
				expandablelistHeadTextSizeUnit.setText(GetFileSizes.unit);
				break;
			case START_CANNING_MESSAGE:
				// The controller's update thread starts before the scan, so sizes the scan queues
				// are consumed from the start.
				controller.startUpdateUIThread();
				new Thread() {
					public void run() {
						mGarbageClean.start();
					};
				}.start();
				break;
			case OVER_CANNING_MESSAGE:
				// Swaps the scanning screen for the result list and copies the final total and
				// unit into the list header before initDate binds the data.
				titleLayoutView.setBackgroundColor(getResources().getColor(R.color.cavans));
				clearLayout.setVisibility(View.GONE);
				clearTextSizeLayout.setVisibility(View.GONE);
				clearListLayout.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);

				clearFinishLayout.setVisibility(View.VISIBLE);
				footCleanButtonLayout.setVisibility(View.VISIBLE);
				expandablelistHeadTextCleanSize.setText(totalTextView.getText().toString());
				expandablelistHeadTextSizeUnit.setText(clearTextSizeUnit.getText().toString());
				clearView.sendMessage(ClearSurfaceView.MESSAGE_SCANNING_OVER, mHandler);
				initDate();
				expandableListView.expandGroup(0);
				break;
			case START_CLEAE_MESSAGE:
				// Brings the animation area back showing the selected total and hides the list
				// header. CLEAR_FILE_MESSAGE follows 2000 ms after the surface view is sent
				// MESSAGE_CLEAR_START.
				clearLayout.setVisibility(View.VISIBLE);
				clearTextSizeLayout.setVisibility(View.VISIBLE);
				totalTextView.setText(GetFileSizes.formatFileSize_M(adapter.showCleanTotalSize));
				clearTextSizeUnit.setText(GetFileSizes.unit);
				expandablelistHeadView.findViewById(R.id.expandablelist_head_layout).setVisibility(View.GONE);

				titleLayoutView.setBackgroundColor(getResources().getColor(R.color.transparent));
				clearView.sendMessage(ClearSurfaceView.MESSAGE_CLEAR_START, mHandler);
				expandableListView.smoothScrollToPosition(0);
				mHandler.sendEmptyMessageDelayed(CLEAR_FILE_MESSAGE, 2000);
				break;
			case CLEAR_FILE_MESSAGE:
			    clearFile();
				break;
			case FINISH_CLEAR_MESSAGE:
				// Hides both the scan and list screens, including the title, and shows the finish
				// view. The freed-size text is set only when finishInfoText2 is actually on
				// screen, which depends on its ancestors being visible. The background animation
				// starts 200 ms later.
				clearView.sendMessage(ClearSurfaceView.MESSAGE_CLEAR_OVER, mHandler);
				clearLayout.setVisibility(View.GONE);
				clearTextSizeLayout.setVisibility(View.GONE);
				clearListLayout.setVisibility(View.GONE);
				stopButton.setVisibility(View.GONE);

				clearFinishLayout.setVisibility(View.GONE);
				footCleanButtonLayout.setVisibility(View.GONE);
				titleLayoutView.setVisibility(View.GONE);
				
				cleanLastView.setVisibility(View.VISIBLE);
				if(finishInfoText2 != null && finishInfoText2.isShown()){
					finishInfoText2.setText("已将"+GetFileSizes.formatFileSize(cleanTotalSize)+"垃圾扫地出门");
				}
				
				mHandler.sendEmptyMessageDelayed(START_ANIM_MESSAGE, 200);
				break;
			case LOADING_CLEAE_MESSAGE:
				// Rebinding the same lists makes the adapter refresh after each posted removal.
				adapter.setData(groupArray, childArray);
				break;
			case START_ANIM_MESSAGE:
				startBgColorAnim();
				break;
			}
			super.handleMessage(msg);
		};
	};

	private void startBgColorAnim() {
		// The green circle grows to six times its size around its centre over 600 ms and stays
		// enlarged because fillAfter is set.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 6.0f, 1.0f, 6.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(600);
		scaleAnimation.setFillAfter(true);
		circleGreenView.startAnimation(scaleAnimation);

		// The white circle and the tick share one 200 ms fade-in that also stays applied.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setFillAfter(true);

		circleWhiteView.startAnimation(alphaAnimation);
		greenOkView.startAnimation(alphaAnimation);
		finishInfoText1.setTextColor(getResources().getColor(R.color.white));
		finishInfoText2.setTextColor(getResources().getColor(R.color.clear_finished_text_2));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is then still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCleanActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishCleanActivity() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		SplashActivity.destroyStartMainHelperAct(ClearAllActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Stops the controller's thread and drops every pending message and posted runnable, so
		// delayed cases such as CLEAR_FILE_MESSAGE or START_ANIM_MESSAGE never reach views after
		// destruction.
		controller.stopUpdateUIThread();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
