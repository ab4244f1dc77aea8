/*
 * Runs an APK file search on a worker thread while a timer animates a scan bar, and reports
 * results through a handler. Creating the view clicks the start button, which starts the
 * timer-driven ScanAnim and a ScanThread. Each found file adds to the count and size, lands in the
 * installed or not-installed list of the bridge bean, and posts message 101 to refresh the status
 * text. Completion posts 102, which stops the timer and thread, stores the totals in the bean and
 * calls the completion callback. Failure posts 103, which clears everything and re-enables the
 * button. setBridgeData and the callback must be set before the view is created.
 */
package com.fennelin.androidhelper.business.appmanger.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosBean;
import com.fennelin.androidhelper.business.appmanger.bean.ApkScanInfosItemBean;
import com.fennelin.androidhelper.business.appmanger.callback.IScanApkCompleted;
import com.fennelin.androidhelper.business.appmanger.callback.IUpdateScanApkResult;
import com.fennelin.androidhelper.business.appmanger.tools.ColorStringUtils;
import com.fennelin.androidhelper.business.appmanger.tools.SearchApkFilesUtils;
import com.fennelin.androidhelper.business.main.fragment.BaseFragment;
import com.fennelin.androidhelper.infrastructure.view.ScanView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.util.Timer;
import java.util.TimerTask;

public class AppCleanPackageScanFragment extends BaseFragment implements View.OnClickListener {

    private ScanView mScanView;
    private Button mButtonStartScan;
    private TextView mTextViewScanStatus;

    private IScanApkCompleted mCallback;

    private ApkScanInfosBean mApkInfosBeans;

    /**
     * Running totals, written from the scan callbacks and read by the handler for the status text
     * and the final bean.
     */
    private int mScanApkCount = 0;
    private long mScanApkSize = 0;

    private Timer mScanTimer;
    private ScanThread mScanThread;

    /**
     * The handler binds to the thread that constructs the fragment, so messages sent from
     * ScanThread are handled there.
     */
    private Handler mHandler = new ScanHandler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app_clean_package_scan, container, false);

        mScanView = (ScanView) v.findViewById(R.id.scan_view);

        mButtonStartScan = (Button) v.findViewById(R.id.start_scan);
        mButtonStartScan.setOnClickListener(this);

        mTextViewScanStatus = (TextView) v.findViewById(R.id.scan_status);

        // 自动开始查找
        mButtonStartScan.performClick();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the animation, the scan and any queued 101–103 messages, so no handler code
        // touches the views or the callback after destruction.
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }

        stopScanThread();
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_scan:
                // The animation starts first. startScanThread then disables the button, so a
                // second tap cannot launch a second thread while one runs.
                startScanAnim();
                startScanThread();
                break;
            default:
                break;
        }
    }

    public void setIScanApkCompletedCallback(IScanApkCompleted callback) {
        mCallback = callback;
    }

    public void setBridgeData(ApkScanInfosBean apkInfosBeans) {
        this.mApkInfosBeans = apkInfosBeans;
    }

    private void startScanAnim() {
        mScanTimer = new Timer("ScanTimer");
        final AppCleanPackageScanFragment.ScanAnim headerAnim = new AppCleanPackageScanFragment.ScanAnim();

        final TimerTask scanTimerTask = new TimerTask() {
            @Override
            public void run() {
                headerAnim.draw();
            }
        };
        // The first frame comes after 100 ms, then one every 10 ms, all on the timer's own thread
        // rather than the main thread.
        mScanTimer.schedule(scanTimerTask, 100, headerAnim.getTimeInterval());
    }

    private void startScanThread() {
        mTextViewScanStatus.setVisibility(View.VISIBLE);
        mButtonStartScan.setText("检测中...");
        mButtonStartScan.setClickable(false);

        mScanThread = new ScanThread();
        mScanThread.start();
    }

    private void stopScanThread() {
        // Asks the search to stop through its flag first, then interrupts the thread if it is
        // still running. The reference is cleared either way, so repeat calls do nothing.
        if (mScanThread != null && mScanThread.isAlive()) {
            mScanThread.stopScan();
            if (mScanThread != null && mScanThread.isAlive()) {
                mScanThread.interrupt();
            }
            mScanThread = null;
        }
    }

    private class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    SpannableStringBuilder sb = new SpannableStringBuilder();
                    sb.append("发现").append(ColorStringUtils.formatCount(mScanApkCount)).append("个安装包 共").append(ColorStringUtils.formatSize(mScanApkSize));
                    mTextViewScanStatus.setText(sb);
                    break;
                case 102:
                    if (mScanTimer != null) {
                        mScanTimer.cancel();
                        mScanTimer = null;
                    }
                    stopScanThread();
                    // Clearing the queue drops any 101 updates still pending. The totals below
                    // come from the fields, so none of them are lost.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }

                    mButtonStartScan.setText("查找完成");
                    mButtonStartScan.setClickable(false);

                    // The totals go into the shared bean whose lists the scan already filled, and
                    // the whole bean is handed to the completion callback.
                    mApkInfosBeans.count = mScanApkCount;
                    mApkInfosBeans.size = mScanApkSize;
                    mCallback.onCompleted(mApkInfosBeans);
                    break;
                case 103:
                    ShowToast.showShortToast(getActivity(), "查找包文件出错");
                    if (mScanTimer != null) {
                        mScanTimer.cancel();
                        mScanTimer = null;
                    }
                    stopScanThread();
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    // Lists and counters are reset so a retry from the re-enabled button does not
                    // add to the failed run's results.
                    mApkInfosBeans.installed.clear();
                    mApkInfosBeans.notInstalled.clear();
                    mScanApkCount = 0;
                    mScanApkSize = 0;

                    mTextViewScanStatus.setText("");
                    mTextViewScanStatus.setVisibility(View.GONE);
                    mButtonStartScan.setText("立即检测");
                    mButtonStartScan.setClickable(true);
                    break;
            }
        }
    }

    private class ScanThread extends Thread {

        private SearchApkFilesUtils searchApkFilesUtils = new SearchApkFilesUtils();

        @Override
        public void run() {
            super.run();

            // scanApkFiles reports each found file through update and the end through completed.
            // Neither callback touches views; both only post to the handler.
            searchApkFilesUtils.scanApkFiles(new IUpdateScanApkResult() {
                @Override
                public void update(ApkScanInfosItemBean bean) {
                    mScanApkCount++;
                    mScanApkSize += bean.getPkgSize();

                    // Each file goes into exactly one of the two lists, chosen by its isInstalled
                    // flag.
                    if (bean.isInstalled) {
                        mApkInfosBeans.installed.add(bean);
                    } else {
                        mApkInfosBeans.notInstalled.add(bean);
                    }

                    mHandler.sendEmptyMessage(101);
                }

                @Override
                public void completed(boolean isSucessed) {
                    if (isSucessed) {
                        mHandler.sendEmptyMessage(102);
                    } else {
                        mHandler.sendEmptyMessage(103);
                    }
                }
            });
        }

        public void stopScan() {
            searchApkFilesUtils.setIsStoped(true);
        }
    }

    /**
     * Computes a sweeping bar position from elapsed ticks. Each 1500 ms pass moves the bar across
     * the ScanView width, alternating left-to-right and right-to-left.
     */
    private class ScanAnim {

        private final int onceTime = 1500;

        private static final int timeInterval = 10;

        private int time = 0;

        private boolean isLTR = true;

        private ScanAnim() {
        }

        public int getTimeInterval() {
            return timeInterval;
        }

        public void draw() {
            time += timeInterval;

            // Resets the counter if the int wraps past its maximum, which would make the division
            // below negative.
            if (time < 0) {
                time = 0;
            }

            // Even pass numbers sweep left to right; odd ones sweep back.
            if (time / onceTime % 2 == 0) {
                isLTR = true;
            } else {
                isLTR = false;
            }

            // Example: time 2000 is pass 1 (right-to-left) with dtime 500. With a width of 900,
            // the shift is 900 - 900*500/1500 = 600.
            long dtime = time % onceTime;

            int width = mScanView.getWidth();
            int shiftWidth;
            if (isLTR) {
                shiftWidth = (int) (width * dtime / onceTime);
            } else {
                shiftWidth = width - (int) (width * dtime / onceTime);
            }

            mScanView.setLTR(isLTR);
            mScanView.setShiftWidth(shiftWidth);

            // Redraws from the timer thread using the direction and shift just set.
            mScanView.draw();
        }
    }
}
