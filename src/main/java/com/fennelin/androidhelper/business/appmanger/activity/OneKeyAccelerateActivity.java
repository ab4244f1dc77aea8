/*
 * Runs a one-key memory boost. onCreate starts a BoostOneKey scan, and 500 ms later message 256
 * reads total and free memory and animates the dial to the used percent; when the dial reaches
 * that percent the start button is enabled. The scan callback stores the task list and posts 257,
 * which fills the horizontal icon list. Clicking the button kills the tasks and runs the particle,
 * dial and icon-scroll animations. When the particles end, OnekeyResultActivity opens unless the
 * user backed out. onDestroy nulls mHandler so late posts are dropped.
 */
package com.fennelin.androidhelper.business.appmanger.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.amlib.BoostOneKey;
import com.fennelin.amlib.interfaces.IBoostOneKeyOnFinishedListener;
import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.amlib.utils.MemoryTool;
import com.fennelin.amlib.utils.ProcessTool;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.adapter.HorizonListViewAdapter;
import com.fennelin.androidhelper.business.appmanger.view.DashedCircularProgress;
import com.fennelin.androidhelper.business.appmanger.view.HorizontalListView;
import com.fennelin.androidhelper.business.appmanger.view.ParticleLayout;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OneKeyAccelerateActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Handles messages 256 (memory dial), 257 (scan finished) and 259 (one scroll step) on the
     * main thread. Because it is nulled in onDestroy, callers off the main thread copy it to a
     * local and check for null before posting.
     */
    private Handler mHandler = new OneKeyHandler();

    private DashedCircularProgress dashedCircularProgress;
    private TextView numbers, startScanView, infoText;
    private Typeface face;
    private ArrayList<ProcessBean> data;
    /**
     * Guards startActivity so that the result screen opens at most once.
     */
    private boolean isFinished = false;
    private HorizontalListView horizonListView;
    private ImageView backView, leftBtn, rightBtn;

    private ParticleLayout particleLayout;
    private List<ProcessBean> list;

    /**
     * Kept as a field so the onFinished callback can read its task list and then stop it.
     */
    private BoostOneKey oneKey;

    @TargetApi(16)
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.helper_one_key_layout);
        face = Typeface.createFromAsset(getAssets(), "font/GOTHICNUMBER.ttf");
        initViews();
        
        // The result screen opens only from the end of the particle animation, and only if neither
        // the back view nor the back key has set isClosed.
        particleLayout.setAnimEndListener(new ParticleLayout.AnimEndListener() {
			
			@Override
			public void onAnimEnd() {
				if(!isClosed){					
					startActivity();
				}
			}
		});

        startScan();
    }

    private void initViews() {
        particleLayout = (ParticleLayout) findViewById(R.id.root_layout);
        startScanView = (TextView) findViewById(R.id.start_scan_view);
        startScanView.setOnClickListener(this);
        // The start button stays unclickable until animate sees the dial reach the measured
        // percent.
        startScanView.setClickable(false);
        dashedCircularProgress = (DashedCircularProgress) findViewById(R.id.simple);
        numbers = (TextView) findViewById(R.id.number);
        infoText = (TextView) findViewById(R.id.onkey_info_text);
        
        numbers.setTypeface(face);

        horizonListView = (HorizontalListView) findViewById(R.id.onekey_horizontalScrollView);
        backView = (ImageView) findViewById(R.id.onekey_back_view);
        backView.setOnClickListener(this);

        leftBtn = (ImageView) findViewById(R.id.one_key_left);
        rightBtn = (ImageView) findViewById(R.id.one_key_right);
        leftBtn.setVisibility(View.INVISIBLE);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    private void startScan() {
        oneKey = new BoostOneKey();
        oneKey.setProcessOnFinishedListener(new IBoostOneKeyOnFinishedListener() {

            @Override
            public void onFinished() {
                // Stores the full task list for later killing and counting, then hands the UI work
                // to the main thread through message 257, unless the activity is already
                // destroyed.
                list = oneKey.getRunningTaskList();
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(257);
                }
                oneKey.stop();
            }
        });
        oneKey.start();
        // The memory dial starts separately, 500 ms later, through message 256, whether or not the
        // scan has finished.
        mHandler.sendEmptyMessageDelayed(256, 500);
    }

    private void onScanFinished() {
        data = new ArrayList<ProcessBean>();
        // Only processes with both an icon and an app name are shown. The unfiltered list is still
        // what gets killed and counted for the result screen.
        if (list != null && list.size() > 0) {
            for (ProcessBean bean : list) {
                if (bean.getIcon() != null && bean.getAppName() != null) {
                    data.add(bean);
                }
            }

            HorizonListViewAdapter adapter = new HorizonListViewAdapter(OneKeyAccelerateActivity.this);

            horizonListView.setAdapter(adapter);

            adapter.setData(data);
            // The right arrow is made visible only when more than 4 icons are kept. The left arrow
            // stays hidden until refreshBtnStates runs after a scroll.
            if (data.size() > 4) {
            	rightBtn.setVisibility(View.VISIBLE);
            }
            Utils.V("共有icon:" + data.size());
        }
    }

    /**
     * 百分比动画效果
     * @param toValue 结束值
     * @param duration 持续时间
     */
    @SuppressWarnings("deprecation")
    private void animate(final int toValue, int duration) {
        // The listener is replaced on each call, so only the latest target counts. With toValue 0,
        // as during acceleration, only the number changes. Once the value reaches the target, 90
        // and above shows the severe text, 70 to 89 the stutter hint and anything lower the plain
        // text, and the button is enabled; for example, a target of 75 shows the stutter hint.
        dashedCircularProgress.setDuration(duration);
        dashedCircularProgress
                .setOnValueChangeListener(new DashedCircularProgress.OnValueChangeListener() {
                    @Override
                    public void onValueChange(int value) {
                        numbers.setText(value + "");
                        if(toValue != 0) {
	                        	if(value >= toValue) {
	                        		if(value >= 90) {
		    	        	        	infoText.setText("内存严重不足，建议立即加速");
	                        		} else if(value >= 70) {
	                        			infoText.setText("有点卡顿？试试一键加速");
	                        		} else {
	                        			infoText.setText("一键加速让手机更流畅");
	                        		}
		                        	startScanView.setText("一键加速");
		              	       		startScanView.setClickable(true);
	                        	}
                        }
                    }
                });
        dashedCircularProgress.setValue(toValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.onekey_back_view:
        	isClosed = true;
            finish();
            break;
        case R.id.one_key_left:
            // After shifting the list, refreshBtnStates shows or hides each arrow based on what
            // the list reports.
            horizonListView.moveToRight();
            refreshBtnStates();
            break;
        case R.id.one_key_right:
            horizonListView.moveToleft();
            refreshBtnStates();
            break;
        case R.id.start_scan_view:
        	// The button is disabled so the boost runs only once. Particles sized by the shown
        	// icon count run for 3 s, the dial falls to 0 over 3.5 s, the icons scroll for 3 s and
        	// the tasks are killed. If data is still null, no particle animation is started.
        	StatService.onEvent(this, "m_speedup_speedup");
        	startScanView.setClickable(false);
			startScanView.setText("加速中");
			if(data != null) {
				particleLayout.startAnim(3000, data.size());
			}
			animate(0, 3500);
			startIconScrollAnim(3000);
			startClean();
			infoText.setText("加速中");
        	break;
        }
    }

    private void refreshBtnStates() {
        // Each arrow is both hidden and made unclickable when the list reports nothing more in
        // that direction.
        if (horizonListView.hasMoreLeftItems()) {
            leftBtn.setClickable(true);
            leftBtn.setVisibility(View.VISIBLE);
        } else {
            leftBtn.setClickable(false);
            leftBtn.setVisibility(View.INVISIBLE);
        }

        if (horizonListView.hasMoreRightItems()) {
            rightBtn.setClickable(true);
            rightBtn.setVisibility(View.VISIBLE);
        } else {
            rightBtn.setClickable(false);
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isClosed;
    private Timer timer;
    private int dxwidth;

    private void startClean() {
        // Kills every task in the unfiltered scan list, not just the ones shown as icons.
        ProcessTool.killAllTask(list);
    }

    private void startIconScrollAnim(int time) {
        // Resets the scroll, then moves 1 px per tick across the overflow width; if the content
        // fits, no timer starts. For example, 600 px of overflow over 3000 ms gives a 5 ms period
        // and 600 ticks. Overflow above 3000 px hits the 1 ms minimum period, so the scroll then
        // takes longer than time.
        horizonListView.scrollTo(0, 0);
        int width = horizonListView.getTotalWidth()
                - horizonListView.getMeasuredWidth();
        if (width > 0) {
            // 每次滚动1像素
            dxwidth = 1;
            int times = width / dxwidth;
            int atRate = Math.max(1, time / times);
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendEmptyMessage(259);
                    }
                }
            }, 0, atRate);
        }
    }

    /**
     * 获取属性
     *
     * @param owner
     *            对象
     * @param fieldName
     *            属性名
     * @return 返回属性
     * @throws Exception
     */
    public Object getProperty(Object owner, String fieldName) throws Exception {
        // getField finds only public fields, including inherited ones, and otherwise throws
        // NoSuchFieldException. Field.get returns a long field boxed as a Long, which the caller
        // unboxes.
        Class ownerClass = owner.getClass();
        Field field = ownerClass.getField(fieldName);

        Object property = field.get(owner);
        return property;
    }

    private class OneKeyHandler extends Handler {
        @TargetApi(16)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 256:
                // 获得当前手机所占用的内存百分比
            	ActivityManager.MemoryInfo info = MemoryTool.getMemoryInfo(getApplicationContext());
                long totalMem = 0;
                long availMem = 0;
                // totalMem exists on MemoryInfo only from API 16. Where it is missing, the lookup
                // throws, totalMem stays 0 and the dial falls back to 90.
                try {
					totalMem = (Long) getProperty(info, "totalMem");
				} catch (Exception e) {
					e.printStackTrace();
				}
                try {
                	availMem = (Long) getProperty(info, "availMem");
				} catch (Exception e) {
					e.printStackTrace();
				}
                // Otherwise the percent is (total - avail) * 100 / total in long arithmetic, so
                // multiplying before dividing keeps the fraction. For example, 4,000,000,000 bytes
                // total and 1,000,000,000 free give 75.
                int usedMemPercent = 90;
                if(totalMem != 0){                                 		
                    usedMemPercent = (int) (((totalMem - availMem) * 100) / totalMem);
                }

                animate(usedMemPercent, 1000);
                break;
            case 257:
                onScanFinished();
                break;
            case 259:
                // One step of the icon scroll, posted by the timer that startIconScrollAnim
                // schedules.
                horizonListView.scrollBy(dxwidth, 0);
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// The hardware back key marks the screen as closed, so a particle animation that is still
    	// running cannot open the result screen.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		isClosed = true;
    	}
    	
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the scroll timer before clearing the handler, so that no more step messages are
        // produced.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // The handler is nulled after clearing; the timer tick and the scan callback check
            // for null.
            mHandler = null;
        }

        super.onDestroy();
    }
    
    private void startActivity() {
    	if(!isFinished) {
    		isFinished = true;
    		
    		// totalSize sums getSize over the whole task list and number is the list's size; both
    		// are 0 when the scan gave no list. The custom transition and finish replace this
    		// screen with the result screen.
    		int totalSize = 0;
    		if(list != null) {
    			for(ProcessBean bean : list) {
    				totalSize += bean.getSize();
    			}
    		}
    		Intent intent = new Intent(this, OnekeyResultActivity.class);
    		intent.putExtra("totalSize", totalSize);
    		intent.putExtra("number", list != null ? list.size() : 0);
    		startActivity(intent);
    		overridePendingTransition(R.anim.activity_onekey_result_open, R.anim.activity_onekey_result_close);
    		finish();
    	}
    }
}
