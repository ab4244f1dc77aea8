/*
 * Lists the user's installed apps for uninstalling, optionally reordered by a server response.
 * onCreate builds the views, then a worker thread loads local package info into nativeData and
 * posts message 100 to a Handler created on the main thread. The handler calls requestData, which
 * either sends request 305 or goes straight to message 101. The HTTP callbacks may replace
 * nativeData with a server-ordered list, and each path ends with 101, which refreshes the header
 * count and list and hides the loading ViewStub. An uninstall broadcast posts 103, which drops the
 * matching entry from the list.
 */
package com.fennelin.androidhelper.business.appmanger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.adapter.AppUninstallAdapter;
import com.fennelin.androidhelper.business.appmanger.bean.ApkUninstallSortBean;
import com.fennelin.androidhelper.business.appmanger.bean.AppPackageBean;
import com.fennelin.androidhelper.business.appmanger.callback.IUpdatePackageInstall;
import com.fennelin.androidhelper.business.appmanger.tools.PackageInfoUtils;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.receiver.ClientAppInstallReceiver;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppUninstallActivity extends BaseFragmentActivity implements IHttpApiCallback {
    /**
     * Created in startUpdateUserInstallAppData on the main thread, so messages sent from the
     * worker thread and the broadcast callback are handled on the UI thread.
     */
    private AppUninstallHandler handler = null;

    private TextView totalSize;
    private ListView lv;
    private ViewStub vs;

    /**
     * Filled by the worker thread, then replaced by the server-sorted list or shrunk when an app
     * is uninstalled.
     */
    private List<AppPackageBean> nativeData;
    private AppUninstallAdapter adapter;

    private ClientAppInstallReceiver appInstallReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化所有控件
     */
    private void init() {
        setContentView(R.layout.activity_app_manager_uninstall);

        // title

        String titleText = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleText)) {
            ((TextView) findViewById(R.id.title_text)).setText(titleText);
        }
        findViewById(R.id.title_search).setVisibility(View.GONE);

        findViewById(R.id.browser_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppUninstallActivity.this.finish();
            }
        });

        this.vs = (ViewStub) findViewById(R.id.uninstall_vs);

        this.lv = (ListView) findViewById(R.id.lv);
        // Inflated with no parent and then added as a list header; its size text shows the app
        // count.
        View head = LayoutInflater.from(this).inflate(R.layout.activity_app_manager_head_view, null);
        this.totalSize = (TextView) head.findViewById(R.id.size);
        this.lv.addHeaderView(head);

        this.adapter = new AppUninstallAdapter(this);
        this.lv.setAdapter(this.adapter);

        // The stub stays visible as a loading state until message 101 hides it.
        vs.setVisibility(View.VISIBLE);

        // 从本地获取应用安装信息
        startUpdateUserInstallAppData();

        // 注册应用安装广播处理器
        appInstallReceiver = new ClientAppInstallReceiver(this, new PakageInstalledCallback());
        appInstallReceiver.registerReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing queued messages keeps late broadcasts and pending 100, 101 or
        // 103 messages from touching views after the activity is gone.
        appInstallReceiver.unregisterReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 拼接数据发起卸载监测请求
     */
    private void requestData() {
        StringBuilder sb = new StringBuilder();
        // With no local apps, no request is sent and the list is refreshed empty straight away.
        if (nativeData != null && nativeData.size() > 0) {
            for (AppPackageBean bean : nativeData) {
                // package1(size1);package2(size2);...
                sb.append(bean.getPackageName() + "(" + bean.getSize() + ");");
            }
            String packages = sb.toString();
            Utils.V("uninstall native:" + packages);
            // 发起网络请求
            if (NetUtils.isNetworkAvailable(this)) {
                // 305 identifies this request; onSuccess and onError switch on it, and both end in
                // message 101, as the offline branch does.
                HttpApi.doUninstallRequest(this, 305, packages, this);
            } else {
                handler.sendEmptyMessage(101);
            }
        } else {
            handler.sendEmptyMessage(101);
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
            case 305:
                ApkUninstallSortBean sortBean = (ApkUninstallSortBean) obj;
                // An empty or missing server list leaves the local order untouched rather than
                // emptying the list.
                if (sortBean != null && sortBean.result != null && sortBean.result.size() > 0) {
                    this.nativeData = getSortedData(sortBean.result, this.nativeData);
                }
                handler.sendEmptyMessage(101);
                break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
            case 305:
                handler.sendEmptyMessage(101);
                break;
            default:
                break;
        }
    }

    /**
     * 根据返回结果排序
     *
     * @param result     后台结果
     * @param sourceList 本地安装包信息
     * @return 排序之后的安装包集合
     */
    private ArrayList<AppPackageBean> getSortedData(ArrayList<String> result,
                                                    List<AppPackageBean> sourceList) {
        // The output follows the server's order and keeps only the local apps the server named:
        // result [b, a] with local [a, b, c] gives [b, a], and c is dropped. A name repeated in
        // result adds the same bean twice, and server names with no local match are skipped.
        ArrayList<AppPackageBean> resultList = new ArrayList<AppPackageBean>();
        // 遍历后台返回的卸载结果
        for (String sortPkg : result) {
            // 用后台结果匹配本地包名
            for (AppPackageBean apb : sourceList) {
                // 匹配成功，放入最终结果集
                if (apb.getPackageName() != null && apb.getPackageName().equals(sortPkg)) {
                    resultList.add(apb);
                    break;
                }
            }
        }
        return resultList;
    }

    /**
     * 读取本地应用安装信息
     */
    private void startUpdateUserInstallAppData() {
        // The handler must exist before the thread starts, because the thread posts message 100 to
        // it when loading ends.
        this.handler = new AppUninstallHandler();
        Thread t = new UpdateUserInstallAppDataThread();
        t.start();
    }

    private class AppUninstallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 本地数据读取完成
                case 100:
                    requestData();
                    break;
                // 刷新列表
                case 101:
                    if (nativeData != null) {
                        // The header count falls back to 0 when local loading produced no list.
                        totalSize.setText("最近安装（" + nativeData.size() + "）");
                    } else {
                        totalSize.setText("最近安装（0）");
                    }
                    adapter.notifyDataSetChanged(nativeData);
                    vs.setVisibility(View.GONE);
                    break;
                // 应用被卸载
                case 103:
                    String packageName = msg.getData().getString("packageName");
                    if (!TextUtils.isEmpty(packageName)) {
                        AppPackageBean target = null;

                        if (nativeData != null && nativeData.size() > 0) {
                            for (AppPackageBean bean : nativeData) {
                                // TextUtils.equals tolerates a null package name on a bean; only
                                // the first match is removed.
                                if (TextUtils.equals(bean.getPackageName(), packageName)) {
                                    target = bean;
                                    break;
                                }
                            }
                        }
                        if (target != null) {
                            nativeData.remove(target);
                            // Nothing changes when the uninstalled package is not in the current
                            // list, for example one that the server sort dropped.
                            totalSize.setText(nativeData.size() + "款");
                            adapter.notifyDataSetChanged(nativeData);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 读取应用安装信息
     */
    private class UpdateUserInstallAppDataThread extends Thread {

        @Override
        public void run() {
            super.run();
            nativeData = (new PackageInfoUtils(AppUninstallActivity.this, null)).getAppPackageBeans();
            handler.sendEmptyMessage(100);
        }

    }

    private class PakageInstalledCallback implements IUpdatePackageInstall {

        @Override
        public void onPackageInstalled(String packageName) {

        }

        @Override
        public void onPakcageUnInstalled(String packageName) {
            // Passing the package name through a message means the removal runs in handleMessage,
            // alongside the other list updates.
            Message msg = handler.obtainMessage();
            msg.what = 103;
            Bundle b = new Bundle();
            b.putString("packageName", packageName);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @Override
        public void onPackageReplaced(String packageNmae) {

        }

    }
}
