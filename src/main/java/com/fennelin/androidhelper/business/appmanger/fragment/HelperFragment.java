/*
 * Runs a phone health check screen that scans caches, leftover files of uninstalled apps and
 * running processes, turns what it finds into a score from 50 to 100, and then frees that space
 * when the user taps the circle. Scan listeners and timed runnables never touch views directly:
 * they post messages to a Handler subclass, which updates the score text, the background color and
 * the animations. A result is shown only after both a short countdown and the scan itself have
 * reported finishing. A stored timestamp skips the scan when the last optimization was under five
 * minutes ago.
 */
package com.fennelin.androidhelper.business.appmanger.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.amlib.PhoneExamination;
import com.fennelin.amlib.cache.data.CacheBean;
import com.fennelin.amlib.file.data.FileAppCacheDirNameBean;
import com.fennelin.amlib.file.data.FileBean;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.interfaces.IPhoneExaminationCacheProgressUpdateListener;
import com.fennelin.amlib.interfaces.IPhoneExaminationFileScanProcessUpdateListener;
import com.fennelin.amlib.interfaces.IPhoneExaminationMemoryProgressUpdateListner;
import com.fennelin.amlib.interfaces.IPhoneExaminationOnFinishedListener;
import com.fennelin.amlib.interfaces.IPhoneExaminationUninstallRemainProgressUpdateListener;
import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.amlib.utils.CacheTool;
import com.fennelin.amlib.utils.FileAppCacheDirNameDataTool;
import com.fennelin.amlib.utils.FileTool;
import com.fennelin.amlib.utils.ProcessTool;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.callback.SimpleAnimationListener;
import com.fennelin.androidhelper.business.appmanger.tools.FennelinDispatcher;
import com.fennelin.androidhelper.business.appmanger.tools.ManagerStartActivityUtils;
import com.fennelin.androidhelper.business.main.adapter.TabFragmentPagerAdapter;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.MyScrollView;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HelperFragment extends BaseFragment  implements View.OnClickListener {
	
	/**
	 * Message codes handled by UpdateCleanerInformationHandler; the others are offsets from this
	 * one, giving 257, 258, 259 and 260.
	 */
	private final int SCAN_START = 153;
	private final int SCAN_FINISHED_SCORE = SCAN_START + 104;
	private final int SCAN_FINISHED = SCAN_START + 105;
	
	private final int SCAN_UPDATEING_SCORE = SCAN_START + 106;
	private final int SCAN_PATCH = SCAN_START + 107;
	
	private final int CHECK_APP_UPDATE = 272;
	
	
	private final int STATE_SCANNING = 0;
	private final int STATE_CLICK_REFRESH = 1;
	private final int STATE_OPTIMIZING = 2;
	private final int STATE_OPTIMIZE_FINISHED = 3;
	
	/**
	 * Starts at -1, is set to STATE_SCANNING when a scan begins, STATE_CLICK_REFRESH when results
	 * are shown, and STATE_OPTIMIZE_FINISHED after cleaning; the circle's click handler acts only
	 * in STATE_CLICK_REFRESH.
	 */
	private int stateScan = -1;
	
	private ImageView round1, roundProgressImg, roundFull, roundAlphaBgView;
	private TextView sizeText, infoTextView, stateText;
	
	private PhoneExamination phoneExamination;
	private String path;

    private RelativeLayout  updateContainer;
	private UpdateCleanerInformationHandler mCleanHandler;
	
	private Animation circleAnim;
	private ObjectAnimator roundProgressAnimator;
	private Typeface face;

	private boolean outerRoundAnimContinue = true;
	
	/**
	 * totalScore is the score currently shown, and lastScore is its value before the latest
	 * change, so the color animation can tell which band was left.
	 */
	private int totalScore = 100;
	private int lastScore = 100;

	private MyScrollView helper_scrollview;
	
	private String key = "helper_clean_time";
	private final String silentKey = "silent_install_on";
	
	private boolean backPressed;
	/**
	 * Counts SCAN_FINISHED messages; results appear at two, one from the countdown runnable and
	 * one from the scan's finish listener.
	 */
	private int successCount = 0;
	private boolean isFirst = true;
	private View bgColorView;
	
	/**
	 * Bytes found by the scan so far, and the sum of fixed score steps from the countdown;
	 * caculateScore derives the score from both.
	 */
	long totalSize = 0;
	int score10DescTotal = 0;
	private Runnable runnable;

	private ListView appUpdateLv;

	
	private TabFragmentPagerAdapter adapter;

	private TextView mAppDownloadView;
	private Runnable addScoreRunnable;
	
	public HelperFragment(){
		
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        updateAppUninstallRemainFolderData();
		face = Typeface.createFromAsset(this.getResources().getAssets(), "font/GOTHICNUMBER.ttf");
		mView = inflater.inflate(R.layout.helper_activity_main, null);

		initViews();

		// Resets the score state on each new view, so a recreated view starts from a full score.
		totalScore = 100;
		lastScore = 100;
		totalSize = 0;
		score10DescTotal = 0;
		return mView;
	}
	
	/**
	 * Posts a runnable that calls caculateScore with a -1 step and reposts itself after 100 ms.
	 * time starts at 9 and drops once per run, so it runs 9 times (about 0.8 s), takes 9 points in
	 * all, then sends one SCAN_FINISHED.
	 */
	private void start10ScoreDecrease() {
		
		runnable = new Runnable() {
			int time = 9;
			@Override
			public void run() {
				caculateScore(0, -1);
				
				time--;
				if(time > 0) {
					mCleanHandler.postDelayed(this, 100);
				}else{
					Message msg = mCleanHandler.obtainMessage();
					msg.what = SCAN_FINISHED;
					mCleanHandler.sendMessage(msg);
				}
			}
		};
		mCleanHandler.post(runnable);
	}

    /**
     * Kept in a field, so the callback object stays referenced by the fragment while the request
     * is running.
     */
    private IHttpApiCallback remainFolderCallback;

    /**
     * 更新残留目录缓存文件
     */
    private void updateAppUninstallRemainFolderData() {
        // 检测残留信息配置文件更新
        HttpApi.doAppUninstallRemainFolderRequest(getActivity(), 303, 0, remainFolderCallback = new IHttpApiCallback() {
            @Override
            public void onSuccess(int method, Object obj) {
                // The downloaded folder list is written only when the response has status 0 and at
                // least one directory; errors and empty lists keep the stored data.
                if (obj != null) {
                    FileAppCacheDirNameBean bean = (FileAppCacheDirNameBean) obj;
                    if (bean.status == 0 && bean.dirs != null && bean.dirs.size() > 0) {
                        FileAppCacheDirNameDataTool.write(bean);
                    }
                }
            }

            @Override
            public void onError(int method, int statusCode) {
            }
        });
    }
	
	/**
	 * 初始化Views控件
	 */
	public void initViews() {
		round1 = (ImageView) findViewById(R.id.round1);
		roundProgressImg = (ImageView) findViewById(R.id.round_progress_img);
		sizeText = (TextView) findViewById(R.id.size_text);
		mAppDownloadView = (TextView) findViewById(R.id.helper_app_download_count);
		roundFull = (ImageView) findViewById(R.id.round_progress_full);
		roundAlphaBgView = (ImageView) findViewById(R.id.round_alpha_background);
		infoTextView = (TextView) findViewById(R.id.helper_info_text);
		stateText = (TextView) findViewById(R.id.state_text);
		helper_scrollview = (MyScrollView)findViewById(R.id.helper_scrollview);
		bgColorView = findViewById(R.id.helper_top_bg_view);
		
        updateContainer = (RelativeLayout) findViewById(R.id.helper_update_fragment_container);
        setUpdatePaperFragments();

		roundAlphaBgView.setOnClickListener(this);
		// Starts unclickable; onSearchFinished enables it after the result fade, so a tap cannot
		// start cleaning mid-scan.
		roundAlphaBgView.setClickable(false);
		findViewById(R.id.helper_back_btn).setOnClickListener(this);
		findViewById(R.id.uninstall_layout).setOnClickListener(this);
		findViewById(R.id.apk_clear_layout).setOnClickListener(this);
		findViewById(R.id.cottage_detection_layout).setOnClickListener(this);
		findViewById(R.id.one_key_acceleration_layout).setOnClickListener(this);
		findViewById(R.id.garbage_removal_layout).setOnClickListener(this);
		findViewById(R.id.helper_app_download).setOnClickListener(this);
		findViewById(R.id.helper_set_layout).setOnClickListener(this);
		findViewById(R.id.helper_feedback_layout).setOnClickListener(this);
		
		findViewById(R.id.one_key_acceleration_layout).setOnClickListener(this);
		findViewById(R.id.garbage_removal_layout).setOnClickListener(this);

		
		// Band colors for the score background: green for 90 and up, yellow for 70 to 89, red
		// below 70.
		green = getResources().getColor(R.color.apps_helper_green);
		yellow = getResources().getColor(R.color.apps_helper_yellow);
		red = getResources().getColor(R.color.apps_helper_red);
		sizeText.setTypeface(face);
		
		initDownLoadingCount();
	}


    private void setUpdatePaperFragments() {
        updateContainer.setVisibility(View.VISIBLE);
        UpdateFirstFragment f = new UpdateFirstFragment();
        getChildFragmentManager().beginTransaction().add(R.id.helper_update_fragment_container, f).commit();
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume runs the scan check; later resumes just refresh the download
		// badge.
		if(isFirst){
            onFragmentShow();
			isFirst = false;
		}

        myOnResume();
	}
	private int green;
	private int yellow;
	private int red;
	
	/**
	 * Registers one listener per scan stage, then starts the scan on the dispatcher's executor.
	 * Listeners feed sizes into caculateScore and names into updatePath; both post messages rather
	 * than touch views. The finish listener sends the second SCAN_FINISHED that the handler waits
	 * for.
	 */
	private void startScan() {
		Utils.E("startScan");
		phoneExamination.setPhoneExaminationCacheProgressUpdateListener(new IPhoneExaminationCacheProgressUpdateListener() {
			
			@Override
			public void update(CacheBean item) {
				long size = item.getCacheSize();
				path = item.getPackageName();
				updatePath(path);
				Utils.E("缓存:path" + path + " size:  " + size);
				caculateScore(size,0);
				
			}
		});
		
		phoneExamination.setPhoneExaminationUninstallRemainProgressUpdateListener(new IPhoneExaminationUninstallRemainProgressUpdateListener() {
			@Override
			public void onUpdate(FileUninstallRemainBean item) {
				// Leftover folders only add to the score and do not update the displayed path.
				caculateScore(item.appCacheFolderContentsize, 0);
			}
		});
		
		phoneExamination.setsetPhoneExaminationMemoryProgressUpdateListner(new IPhoneExaminationMemoryProgressUpdateListner() {
			@Override
			public void update(ProcessBean item) {
				Utils.E("内存:path:" + item.getPackageName() + "size:  " + item.getSize());
				// Memory entries show the app name, while the other listeners show a package name
				// or file path.
				path = item.getAppName();
				updatePath(path);
				caculateScore(item.getSize(), 0);
			}
		});
		
		phoneExamination.setPhoneExaminationOnFinishedListener(new IPhoneExaminationOnFinishedListener() {
			@Override
			public void onFinished() {
				Message msg = mCleanHandler.obtainMessage();
				msg.what = SCAN_FINISHED;
				mCleanHandler.sendMessage(msg);
			}
		});

		phoneExamination.setPhoneExaminationFileScanProcessUpdateListener(new IPhoneExaminationFileScanProcessUpdateListener() {
			@Override
			public void update(FileBean item) {
				Utils.E("卸载path:" + "  " + item.filePath);
				path = item.filePath;
				updatePath(path);
			}

		});
		// 在后台线程中开始检测
		FennelinDispatcher.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				phoneExamination.start();
			}
		});
		
	}
	
	/**
	 * 计算分数
	 */
	private synchronized void caculateScore(long size, int score10Desc) {
		lastScore = totalScore;
		if(score10Desc != 0) {
			score10DescTotal += score10Desc;
			Utils.V("score10DescTotal:" + score10DescTotal);
		}
		if(size != 0) {
			totalSize+=size;
			Utils.V("caculateScore totalSize:" + totalSize);
			if(totalSize <= 100 * 1024 * 1024) {
				totalScore = 100 - (int)(totalSize / (20 * 1024 * 1024)) + score10DescTotal;
			}else if(totalSize <= 880 * 1024 * 1024){
				totalScore = 95 - (int)((totalSize - 100 * 1024 * 1024) / (30 * 1024 * 1024)) + score10DescTotal;
			}else if(totalSize > 880 * 1024 * 1024){
				totalScore = 69 - (int)((totalSize-880 * 1024 * 1024) / (100 * 1024 * 1024)) + score10DescTotal;
			}
		}else if(score10Desc != 0){
			totalScore = totalScore + score10Desc;
			Utils.V("totalScore:-1");
		}
		// Floors the score at 50 whatever the size, so no amount of data pushes it lower.
		if(totalScore < 50)
			totalScore = 50;

		// A message is posted only when the value changed, to avoid redundant text updates and
		// color animations.
		if(lastScore != totalScore) {
			Message msg = mCleanHandler.obtainMessage();
			msg.what = SCAN_FINISHED_SCORE;
			Bundle bundle = new Bundle();
			bundle.putInt("last_score", lastScore);
			bundle.putInt("total_score", totalScore);
			msg.setData(bundle);
			mCleanHandler.sendMessage(msg);
		}
	}
	
	private void updatePath(String Path) {
		// Empty names are dropped, so the status line keeps showing the last real path.
		if(!TextUtils.isEmpty(Path)){
			Message msg = mCleanHandler.obtainMessage();
			msg.what = SCAN_PATCH;
			Bundle bundle = new Bundle();
			bundle.putString("path", Path);
			msg.setData(bundle);
			mCleanHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Created in onFragmentShow from onResume, so it runs on the main thread's looper; this is
	 * where all view updates from the scan happen.
	 */
	private class UpdateCleanerInformationHandler extends Handler {
		
		private int successedCleanCount;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCAN_START:
				
				// Resets counters before starting the animations, the countdown and the scan, so
				// the first callbacks build on a score of 100.
				if(!backPressed) {
					resetUI();
					startInitAnim();
					start10ScoreDecrease();
				    startScan();
					stateScan = STATE_SCANNING;
				}
				break;
			case SCAN_FINISHED_SCORE:
				int mLastScore = msg.getData().getInt("last_score");
				int mTotalScore = msg.getData().getInt("total_score");
			    if(!sizeText.getText().toString().equals("" + mTotalScore))
                        sizeText.setText("" + mTotalScore);
				startBgColorAnim(mLastScore, mTotalScore);
				break;
			case SCAN_FINISHED:

				successCount++;

				// Waits for the second finish signal; removeCallbacksAndMessages then drops any
				// path or score messages still queued, so they cannot overwrite the result text.
				if(successCount >= 2) {
					onSearchFinished();
					mCleanHandler.removeCallbacksAndMessages(null);
					
					// Same bands as the background colors: 90 and up, 70 to 89, and under 70.
					if(totalScore >= 90) {
						infoTextView.setText("很健康哦，请继续保持下去吧");
					}else if(totalScore >= 70 && totalScore < 90){
						infoTextView.setText("还不错哦，优化下手机更轻快");
					}else if(totalScore < 70){
						infoTextView.setText("垃圾多，速度慢，快优化下吧");
					}
				}

				break;
			case SCAN_UPDATEING_SCORE:
				int deltaScore = msg.getData().getInt("score");
				// The add runnable sends +1 every 100 ms. From 82, the 19th tick reaches 101,
				// which shows 100, stops the runnable and finishes cleaning. totalScore itself
				// stays above 100.
				totalScore = totalScore + deltaScore;
				if(totalScore <= 100) {
					sizeText.setText("" + totalScore);
				}else {
					sizeText.setText("100");
					if(addScoreRunnable != null){
						mCleanHandler.removeCallbacks(addScoreRunnable);
						addScoreRunnable = null;
					}
					onClearFinished();
					infoTextView.setText("恭喜！已达到最佳状态");
				    	break;
				}
				break;
				
			case SCAN_PATCH:
				String path = msg.getData().getString("path");
				if(!TextUtils.isEmpty(path)){
					infoTextView.setText("正在扫描：" + path);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	}

	public void startInitAnim(){
		circleAnim =  AnimationUtils.loadAnimation(this.getActivity(), R.anim.circle_one);
		round1.startAnimation(circleAnim);
		startRotateProgress();
	}
	@SuppressLint("InlinedApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startBgColorAnim(int mLastScore, int mTotalScore){
		if(mLastScore != mTotalScore) {
			int beginColor = green;
			int endColor = green;
			if(mLastScore >= 90 && mTotalScore < 70) {
				beginColor = green;
				endColor = red;
			}else if(mLastScore >= 90 && mTotalScore < 90) {
				beginColor = green;
				endColor = yellow;
			}else if(mLastScore >= 70 && mTotalScore < 70) {
				beginColor = yellow;
				endColor = red;
			}else if(mLastScore < 70 && mTotalScore >= 90) {
				beginColor = red;
				endColor = green;
			}else if(mLastScore < 90 && mTotalScore >= 90) {
				beginColor = yellow;
				endColor = green;
			}else{
				return;
			}
			ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 
					beginColor, endColor);
			colorAnimation.setDuration(300);
			colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		    	@SuppressLint("InlinedApi")
		        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
		        public void onAnimationUpdate(ValueAnimator animator) {
		        	bgColorView.setBackgroundColor((Integer) animator.getAnimatedValue());
		        }
		     });

			colorAnimation.start();
		}
	}

	private void startAddScoreAnim() {
		// Sends a +1 score message, then reposts itself every 100 ms until the
		// SCAN_UPDATEING_SCORE case removes it past 100.
		addScoreRunnable = new Runnable() {
			@Override
			public void run() {
				Message message = mCleanHandler.obtainMessage();
				message.what = SCAN_UPDATEING_SCORE;
				Bundle bundle = new Bundle();
				int score = 1;
				bundle.putInt("score", score);
				message.setData(bundle);
				mCleanHandler.sendMessage(message);
				mCleanHandler.postDelayed(this, 100);
			}
		};
		mCleanHandler.post(addScoreRunnable);
	}
	
	public void startClearAnim(){
		// Fades the full ring out over 300 ms, then shows the spinning progress ring again while
		// cleaning runs.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new SimpleAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				roundProgressImg.setVisibility(View.VISIBLE);
				startRotateProgress();
			}
		});
		roundFull.startAnimation(alphaAnimation);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helper_back_btn:
				finishHelperActivity();
			break;
		case R.id.round_alpha_background:
					
			// Acts only after results are shown, and makes the circle unclickable at once, so a
			// second tap cannot start another clean.
			if(stateScan == STATE_CLICK_REFRESH) {
				roundAlphaBgView.setClickable(false);
				stateText.setText("正在优化");
				infoTextView.setText("");
				startRoundAlphaBgAnim();
				startClearAnim();
				
				startClean();
				startAddScoreAnim();
				// Animates from the current band straight to green, since cleaning raises the
				// score to 100.
				startBgColorAnim(totalScore, 100);
				AddCountUtil.getIntence(getActivity()).addCountByOneDay(AddCountUtil.action_12,"","",AddCountUtil.resType1);
                StatService.onEvent(getActivity(), "m_check_optimize");
			}
			
			break;
		case R.id.helper_app_download:
			ManagerStartActivityUtils.startDownloadManagerActivity(getActivity());
			break;
			
		case R.id.garbage_removal_layout:
			StatService.onEvent(getActivity(), "m_clean_click");
			ManagerStartActivityUtils.startClearAllActivity(this.getActivity());
			break;
			
		case R.id.one_key_acceleration_layout:
			StatService.onEvent(getActivity(), "m_speedup_click");
			ManagerStartActivityUtils.startOneKeyAccelerateActivity(this.getActivity());
			break;
		case R.id.apk_clear_layout:
			ManagerStartActivityUtils.startApksActivity(HelperFragment.this.getActivity());
			break;
		case R.id.cottage_detection_layout:
			ManagerStartActivityUtils.startCottageDetectionActivity(HelperFragment.this.getActivity());
			break;
		case R.id.uninstall_layout:
			ManagerStartActivityUtils.startUninstallActivity(getActivity());
			break;

		case R.id.helper_set_layout:
			ManagerStartActivityUtils.startSetActivity(getActivity());
			break;
		case R.id.helper_feedback_layout:
			ManagerStartActivityUtils.startFeedbackActivity(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Cleaning runs on a new thread in the order cache, leftover files, processes. It relies on
	 * lists that phoneExamination gathered during the scan. The on-screen score rises on its own
	 * timer, not from this thread's progress.
	 */
	private void startClean() {
		new Thread(){
			@Override
			public void run() {
                cleanCache();
                cleanUinstall();
				cleanMemory();
			};
		}.start();
	}
	
	private void cleanCache() {
		CacheTool.clearCache();
	}

    private void cleanUinstall() {
        List<FileUninstallRemainBean> fileBeans = phoneExamination.getFileUninstallRemainBean();
        // FileUninstallRemainBean items are added to a List<FileBean>, so they are FileBean
        // subtypes. With no leftovers, clearFile gets an empty list.
        List<FileBean> files = new ArrayList<FileBean>();
        if (fileBeans != null && fileBeans.size() > 0) {
            for (FileUninstallRemainBean bean : fileBeans) {
                files.add(bean);
            }
        }
        FileTool.clearFile(files);
    }

	
	private void cleanMemory() {
		List<ProcessBean> processes = phoneExamination.getRunningTaskList();
		ProcessTool.killAllTask(processes);
	}
	public void onBack() {
		helper_scrollview.setVisibility(View.VISIBLE);
	}
	public void myOnResume(){
		initDownLoadingCount();
	}

    /**
     * Scans only when more than five minutes have passed since the time stored by onClearFinished;
     * a first run reads 0 and always scans. The scan starts 50 ms later through SCAN_START.
     * Otherwise it shows the finished state without creating the examination or handler, and
     * leaves the circle unclickable.
     */
    public void onFragmentShow() {
        if(isAdded()){
            long lastTime = (Long)SharedPreferencesUtils.get(getActivity().getApplicationContext(), key, 0L);
            if(System.currentTimeMillis() - lastTime > 5 * 60 * 1000) {
                phoneExamination = new PhoneExamination();
                mCleanHandler = new UpdateCleanerInformationHandler();
                mCleanHandler.sendEmptyMessageDelayed(SCAN_START, 50);
            }else {
                sizeText.setText("100");
                stateText.setVisibility(View.INVISIBLE);
                roundAlphaBgView.setClickable(false);
                infoTextView.setText("已达到最佳状态");
                roundProgressImg.setVisibility(View.INVISIBLE);
                roundFull.setVisibility(View.VISIBLE);
            }

            myOnResume();
        }
    }

    /**
     * Clears every score and counter field before a new scan, so results from an earlier scan
     * cannot carry over.
     */
    private void resetUI() {
    	totalScore = 100;
		lastScore = 100;
		totalSize = 0;
		score10DescTotal = 0;
		successCount = 0;
		bgColorView.setBackgroundColor(green);
		roundFull.setVisibility(View.INVISIBLE);
		stateText.setText("扫描中...");
		stateText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stops the spinners and switches to the tap-to-optimize state. The circle becomes clickable
	 * only when the full ring's 300 ms fade-in ends.
	 */
	private void onSearchFinished() {
		round1.clearAnimation();
		stopRotatePrgress();
		stateText.setText("点击优化");
		stateScan = STATE_CLICK_REFRESH;
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(false);
		alphaAnimation.setAnimationListener(new SimpleAnimationListener(){
			
			@Override
			public void onAnimationEnd(Animation animation) {
				roundProgressImg.setVisibility(View.INVISIBLE);
				roundAlphaBgView.setClickable(true);
				roundFull.setVisibility(View.VISIBLE);
			}
		});
		roundFull.startAnimation(alphaAnimation);
	}
	
	/**
	 * Chains three animations: the ring fades in, then the score text scales, then the status text
	 * reads done. The timestamp stored at the end starts the five-minute skip in onFragmentShow.
	 */
	private void onClearFinished() {
		stopRotatePrgress();
		stateText.setVisibility(View.INVISIBLE);
		stateScan = STATE_OPTIMIZE_FINISHED;
		
		final Animation sizeTextAnim =  AnimationUtils.loadAnimation(this.getActivity(), R.anim.helper_size_text_scale_anim);
		sizeTextAnim.setAnimationListener(new SimpleAnimationListener(){
			
			@Override
			public void onAnimationEnd(Animation animation) {
				stateText.setVisibility(View.VISIBLE);
				stateText.setText("优化完成");
			}
		});
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(false);
		alphaAnimation.setAnimationListener(new SimpleAnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				roundProgressImg.setVisibility(View.INVISIBLE);
				roundFull.setVisibility(View.VISIBLE);
				sizeText.startAnimation(sizeTextAnim);
			}
		});
		roundFull.startAnimation(alphaAnimation);
		SharedPreferencesUtils.put(getActivity(), key, System.currentTimeMillis());
	}

	private void startRoundAlphaBgAnim(){
		Animation roundBgAnim;
		roundBgAnim =  AnimationUtils.loadAnimation(this.getActivity(), R.anim.helper_round_alpha_anim);
		roundAlphaBgView.startAnimation(roundBgAnim);
	}

	@Override
	public void onDestroy() {
		// Removes pending runnables and messages, so the countdown and score timers do not post to
		// views after the fragment is destroyed.
		if(mCleanHandler != null) {
			mCleanHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Shows the active download count as a badge when there is at least one download, and hides
	 * the badge otherwise.
	 */
	private void initDownLoadingCount(){
		int total = DownloadService.getDownloadManager(this.getActivity()).getDownindInfoListCount();
		if(total > 0 && mAppDownloadView != null){
			mAppDownloadView.setVisibility(View.VISIBLE);
			mAppDownloadView.setText(total+"");
			mAppDownloadView.setBackgroundResource(R.drawable.helper_update_num_bg_small_rectangle);
		}else{
			mAppDownloadView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void finishHelperActivity(){
	}
	
	private void startRotateProgress(){
		// One full turn around the image center every 800 ms at constant speed, repeating until
		// cleared.
		RotateAnimation rotateAnimation = new RotateAnimation(0,360,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);  
		rotateAnimation.setDuration(800);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(android.view.animation.Animation.INFINITE);
		roundProgressImg.startAnimation(rotateAnimation);  
	}
	
	/**
	 * Clears the rotation, then fades the progress ring out over 300 ms without keeping the end
	 * state; callers hide or show it afterwards.
	 */
	private void stopRotatePrgress(){
		roundProgressImg.clearAnimation();
		startAlphaProgress();
	}
	
	private void startAlphaProgress() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
		alphaAnimation.setDuration(300);
		roundProgressImg.startAnimation(alphaAnimation);
	}

}
