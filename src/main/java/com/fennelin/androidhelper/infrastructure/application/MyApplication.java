/*
 * Application subclass that sets up global state when the process starts: it loads a native
 * library, starts a monitor from the main process, initializes xUtils and the image loader, and
 * fills static paths, channel and version from the package. It then registers two push handlers.
 * The message handler builds a custom notification view and, depending on the payload, the extras
 * and a push on/off preference, keeps that view, sets it to null, or opens or stores a note. The
 * click handler sends a tapped push to a web, novel, app detail or topic screen when the app is
 * open, and otherwise to the splash screen.
 */
package com.fennelin.androidhelper.infrastructure.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.AppsDetailsActivity;
import com.fennelin.androidhelper.business.main.activity.HotNovelCoverActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.NoteDialogActivity;
import com.fennelin.androidhelper.business.main.activity.PersonalCenterWebViewActivity;
import com.fennelin.androidhelper.business.main.activity.SplashActivity;
import com.fennelin.androidhelper.business.main.activity.TopicDetailActivity;
import com.fennelin.androidhelper.business.main.activity.UmengConversationActivity;
import com.fennelin.androidhelper.business.main.bean.PushMapBean;
import com.fennelin.androidhelper.goldmall.http.FennelinGoldMallApi;
import com.fennelin.androidhelper.goldmall.plugin.utils.MyAppLicationUtil;
import com.fennelin.androidhelper.infrastructure.db.ExtraDao;
import com.fennelin.androidhelper.infrastructure.utils.AppDetailExtraBean;
import com.fennelin.androidhelper.infrastructure.utils.BaseSharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.utils.VersionUtils;
import com.fennelin.androidhelper.infrastructure.utils.event.ScreenInfo;
import com.fennelin.monitor.DaemonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.fb.push.FBMessage;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MyApplication extends Application {
    private PushAgent mPushAgent;
    /**
     * Holds the application context set at the start of onCreate; getContextObject returns null
     * until then.
     */
    private static Context context;
    static {
        // A static initializer runs when the class is first initialized, before onCreate. If the
        // library can't be found, UnsatisfiedLinkError is thrown and the app does not start.
        System.loadLibrary("ApkPatchLibrary");
    }

    public MyApplication() {
    }

    /**
     * Absolute file paths in the app's files directory, assigned in onCreate.
     */
    public static String updateLocalAppInfo;
    public static String cancleUpdateLocalAppInfo;

    public static String mNativiPath;

    public static int NativCount;
    public static String mHistoryPath;
    public static String mPkgPath;
    /**
     * Database accessor created in onCreate and shared app-wide through this static field.
     */
    public static ExtraDao newsdb;
    public boolean isRun;
    public boolean isDown;
    public static boolean ISGAMEONLY = true;

    public static final String NOVELREADUPDATE = "com.fennelin.searchapp.NOVELREADUPDATE";
    public static final String APPUPDATEACTION = "com.fennelin.searchapp.APPUPDATEACTION";
    public static final String APPUPDATECOUNTACTION = "com.fennelin.searchapp.APPUPDATECOUNTACTION";


    /**
     * Keys for the setting_prefs preferences. SETTING_PUSH_IS_ONOFF is read in getNotification
     * with a default of true, so pushes keep their view until the user turns the switch off.
     */
    public static final String SETTING_IS_INSIDE_PATH = "setting_is_inside_paht";
    public static final String SETTING_UPDATE_TO_DELETE_APP = "setting_update_to_delete_app_flag";
    public static final String SETTING_PUSH_IS_ONOFF = "SETTING_PUSH_IS_ONOFF";
    public static final String SETTING_isVisible_app = "setting_is_visible_app";
    /**
     * Stay empty strings until onCreate fills them from manifest meta-data and package info.
     */
    public static String cid = "";
    public static String version = "";
    public static String online = "";
    public static boolean autoInstall = true;  // 是否自动安装
    public static boolean autoScan = true;

    @Override
    public void onCreate() {
        // Assigned first because ScreenInfo, the monitor thread and ApplicationProxyTool below all
        // read this context.
        context = getApplicationContext();
        ScreenInfo.set(context);
        // start monitor service in main process
        if(getCurProcessName(context).equals("com.fennelin.androidhelper")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DaemonUtil.startMonitor(MyApplication.context, "com.fennelin.androidhelper.business.main.service.FennelinLocalService");
                }
            }).start();
        }
        x.Ext.init(this);
        x.Ext.setDebug(true);
        // The API base URL comes from a string resource, so requests built after this point use
        // it.
        FennelinGoldMallApi.BASE_URL = context.getApplicationContext().getResources().getString(R.string.fennelin_url);
        ApplicationProxyTool.setContext(getContextObject());
        super.onCreate();
        initImageLoader(getApplicationContext());
        // For example, with the files directory /data/data/pkg/files this gives
        // /data/data/pkg/files/newupdateLocalAppInfo.dat.
        updateLocalAppInfo = this.getFilesDir()
                .getPath()
                + "/newupdateLocalAppInfo.dat";
        cancleUpdateLocalAppInfo = this.getFilesDir()
                .getPath()
                + "/newcancleUpdateAppInfo.dat";
        ApplicationInfo appInfo = null;
        try {
            // Without GET_META_DATA the returned ApplicationInfo has a null metaData bundle.
            appInfo = getPackageManager().getApplicationInfo(this.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getString returns null when the key is absent from the manifest meta-data.
        cid = appInfo.metaData.getString("UMENG_CHANNEL");
        online = appInfo.metaData.getString("ONLINE_CHANNEL");
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Copies the same channel, version and context to the plugin-side utility, so both sides
        // read matching values.
        MyAppLicationUtil.cid = cid;
        MyAppLicationUtil.version = version;
        MyAppLicationUtil.context = MyApplication.context;

        newsdb = new ExtraDao(this);

        //反馈模块
        FeedbackPush.getInstance(this).init(UmengConversationActivity.class, true);

        // Both handlers are registered below before onAppStart, which is the last call in
        // onCreate.
        mPushAgent = PushAgent.getInstance(this);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                if (!FeedbackPush.getInstance(context).dealFBMessage(
                        new FBMessage(msg.custom))) {
                    // Posting to the main looper runs the tracking call on the UI thread, whatever
                    // thread delivered the message.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            UTrack.getInstance(getApplicationContext())
                                    .trackMsgClick(msg);

                        }
                    });
                }
            }

            @Override
            public Notification getNotification(Context context,
                                                UMessage msg) {
                // A Notification is returned on every path. The checks after build() only decide
                // whether its contentView stays as the custom layout or becomes null.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                RemoteViews myNotificationView = new RemoteViews(
                        context.getPackageName(), R.layout.notification_view);
                myNotificationView.setTextViewText(R.id.notification_title,
                        msg.title);
                myNotificationView.setTextViewText(R.id.notification_text,
                        msg.text);

                Utils.E("msg", ":" + msg.largeIcon);
                // getLargeIcon is called once to test and again to set the image. When it yields
                // null, the launcher icon is used instead.
                if (getLargeIcon(context, msg) != null) {
                    myNotificationView.setImageViewBitmap(
                            R.id.notification_large_icon,
                            getLargeIcon(context, msg));
                } else {
                    myNotificationView.setImageViewResource(
                            R.id.notification_large_icon, R.drawable.ic_launcher);
                }
                myNotificationView.setImageViewResource(
                        R.id.notification_small_icon,
                        getSmallIconId(context, msg));
                builder.setContent(myNotificationView);
                Notification mNotification = builder.build();
                // AUTO_CANCEL makes the notification disappear when tapped. Plain assignment
                // replaces any flags that build() had set.
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                try {
                    Utils.E("msg", "before:" + msg.extra);
                    // The prefix check is false when custom is shorter than four characters, so
                    // the "novel" and "note" tests are still reached then.
                    if (msg.custom.startsWith("http") || msg.custom.equals("novel") || msg.custom.equals("note")) {
                        // There are three plain-string payloads: a URL, "novel" and "note". A note
                        // that has extras always leaves the view null and then opens the dialog,
                        // stores the note, or removes a stored one.
                        if(msg.custom.equals("note")){
                            //跳转到注意事项
                            if(msg.extra != null){
                                // visible must equal "true" exactly; a missing value or any other
                                // value removes the stored note instead.
                                String isVisible = msg.extra.get("visible");
                                if(!TextUtils.isEmpty(isVisible) && isVisible.equals("true")){
                                    // When the main activity is open, the note is shown at once as
                                    // a dialog; otherwise its title and text are saved to
                                    // preferences.
                                    boolean isOpenMain = VersionUtils.isOpenActivity(getApplicationContext(), MainHelperActivity.class);
                                    if(isOpenMain){
                                        Intent intent = new Intent(getApplicationContext(), NoteDialogActivity.class);
                                        intent.putExtra("title", msg.title);
                                        intent.putExtra("content", msg.text);
                                        // NEW_TASK is required because the start comes from the
                                        // application context.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }else{
                                        BaseSharedPreferencesUtils.setNoteContent(getApplicationContext(), msg.title, msg.text);
                                    }
                                    myNotificationView = null;
                                }else{
                                    BaseSharedPreferencesUtils.removeNoteCotent(getApplicationContext());
                                    myNotificationView = null;
                                }
                            }
                        }else{
                            // 只要不是注意事项才会有
                            boolean setting_push_on = getSharedPreferences(
                                    "setting_prefs", 0).getBoolean(SETTING_PUSH_IS_ONOFF, true);
                            // For URL and novel payloads, only the user's push switch decides.
                            if (!setting_push_on) {
                                myNotificationView = null;
                            }
                        }
                    } else if(msg.extra != null){
                        // JSON payload with extras: the extras are tagged with the before-display
                        // stage and passed to data collection before the custom string is parsed.
                        msg.extra.put("push", "notifycation_before");
                        CustomDataCollect.getInstance().fillDataNotify(msg.extra);
                        // The expected shape is {"t": ..., "comment": {"appPackage": ...,
                        // "versionCode": "..."}}. A non-JSON string or a missing key throws
                        // JSONException, which is caught below with the view left unchanged.
                        JSONObject jsonObject = new JSONObject(msg.custom);
                        String t = jsonObject.get("t").toString();
                        JSONObject coustom = jsonObject.getJSONObject("comment");
                        // For a t other than "u" or "n", isPush stays true and only the preference
                        // decides.
                        boolean isPush = true;   // 默认要进行提醒
                        // For "u" and "n", the version helpers decide from the package name and
                        // the parsed versionCode (for example "12" becomes 12). A false result
                        // sets the view to null whatever the preference says.
                        if(t.equals("u")){
                            // 升级
                            isPush = VersionUtils.apkIsInstallOrUpdate(getApplicationContext(), coustom.getString("appPackage"), Integer.parseInt(coustom.getString("versionCode")));
                        }else if(t.equals("n")){
                            // 推荐
                            isPush = VersionUtils.apkRecomendInstallOrUpdate(getApplicationContext(), coustom.getString("appPackage"), Integer.parseInt(coustom.getString("versionCode")));
                        }
                        if(!isPush){
                            myNotificationView = null;
                        }else{
                            boolean setting_push_on = getSharedPreferences(
                                    "setting_prefs", 0).getBoolean(SETTING_PUSH_IS_ONOFF, true);
                            if (!setting_push_on) {
                                myNotificationView = null;
                            }
                        }
                    } else{
                        // 只要不是注意事项才会有
                        boolean setting_push_on = getSharedPreferences(
                                "setting_prefs", 0).getBoolean(SETTING_PUSH_IS_ONOFF, true);
                        // A non-note payload without extras ends up here and is also governed only
                        // by the push switch.
                        if (!setting_push_on) {
                            myNotificationView = null;
                        }
                    }
                } catch (JSONException e) {
                    // After a parse failure, the view keeps whatever state was reached, usually
                    // the custom layout.
                    e.printStackTrace();
                }
                // A null here replaces the content view that builder.setContent had set.
                mNotification.contentView = myNotificationView;
                return mNotification;
            }
        };

        mPushAgent.setMessageHandler(messageHandler);


        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // When a push target activity is already running, navigation happens in-app.
                // Otherwise every push goes through SplashActivity, whatever its payload.
                boolean isOpenMain = VersionUtils.isOpenToPushActivity(getApplicationContext());
                Utils.E("handler", "jinru");
                PushMapBean pushBean = null;
                // The extras are wrapped in a PushMapBean for the target screen and tagged with
                // the after-click stage, which pairs with the before-display tag set when the
                // notification was built.
                if(msg.extra != null){
                    pushBean = new PushMapBean();
                    pushBean.setExtra(msg.extra);
                    Utils.E("extra", "after:" + msg.extra.size());
                    msg.extra.put("push", "notifycation_after");
                    CustomDataCollect.getInstance().fillDataNotify(msg.extra);
                }
                if(isOpenMain){
                    // This uses the same prefix check as above, so a custom value shorter than
                    // four characters falls through to the later checks.
                    if(msg.custom.startsWith("http")){
                        //跳转到web
                        Intent intent = new Intent(getApplicationContext(),PersonalCenterWebViewActivity.class);
                        intent.putExtra("url", msg.custom);
                        intent.putExtra("title", msg.title);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (msg.custom.equals("novel")) {
                        // A novel push without extras does nothing.
                        if (msg.extra != null) {
                            Intent intent = new Intent(getApplicationContext(), HotNovelCoverActivity.class);
                            // Each novel field is read from extras by key, and a missing key puts
                            // a null extra.
                            intent.putExtra("gid",msg.extra.get("gid"));
                            intent.putExtra("nid",msg.extra.get("nid"));
                            intent.putExtra("name",msg.extra.get("name"));
                            intent.putExtra("author",msg.extra.get("author"));
                            intent.putExtra("class",msg.extra.get("class"));
                            intent.putExtra("time",msg.extra.get("time"));
                            intent.putExtra("chapter",msg.extra.get("chapter"));
                            intent.putExtra("imageUrl",msg.extra.get("imageUrl"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }else{
                        // Any other payload must be JSON with a gotoTarget key. A missing key or
                        // invalid JSON ends in the catch below, and unknown targets are ignored.
                        try {
                            JSONObject jsonObject = new JSONObject(msg.custom);
                            // For app_detail, the bean is filled from the comment object. dlCount
                            // must be an integer, and ds is always 1 on this path.
                            if(jsonObject.get("gotoTarget").equals("app_detail")){
                                JSONObject coustom = jsonObject.getJSONObject("comment");
                                AppDetailExtraBean extraBean = new AppDetailExtraBean();
                                extraBean.title = coustom.getString("appName");
                                extraBean.icon = coustom.getString("icon");
                                extraBean.pkgSize = coustom.getString("pkgSize");
                                extraBean.dlCount = coustom.getInt("dlCount");
                                extraBean.sign = coustom.getString("appSign");
                                extraBean.pkgName = coustom.getString("appPackage");
                                extraBean.ds = 1;
                                if(pushBean != null){
                                    Utils.E("extra", "size:" + pushBean.getExtra().size());
                                    extraBean.pushMap = pushBean;
                                }
                                extraBean.isSingleTask = true;
                                // Receives the handler's context together with isSingleTask, and
                                // the push extras when present.
                                AppsDetailsActivity.startAppsDetailsAct(context,extraBean);
                            }else if(jsonObject.get("gotoTarget").equals("app_topic")){
                                JSONObject coustom = jsonObject.getJSONObject("comment");
                                Intent intent = new Intent(getApplicationContext(),TopicDetailActivity.class);
                                // appSign is a string holding a number, for example "12345"
                                // becomes 12345L, and is passed as a long.
                                intent.putExtra("sign", Long.parseLong(coustom.getString("appSign")));
                                intent.putExtra("icon", coustom.getString("url"));
                                intent.putExtra("title", msg.title);
                                intent.putExtra("desc", msg.text);
                                intent.putExtra("subModule", getResources().getString(R.string.topic_sub_module));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }else{
                    // 应用未打开时经启动页处理
                    Intent intent = new Intent(getApplicationContext(),SplashActivity.class);
                    // The whole custom string is passed as url, whether it is a URL, a keyword or
                    // JSON, so the splash screen receives the raw payload.
                    intent.putExtra("url", msg.custom);
                    intent.putExtra("WEB_TITLE", msg.title);
                    intent.putExtra("WEB_DESC", msg.text);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(pushBean != null){
                        // Passed as a Serializable or Parcelable extra, since only those putExtra
                        // overloads take an object of this kind.
                        intent.putExtra("extra", pushBean);
                    }

                    startActivity(intent);
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        mPushAgent.onAppStart();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContextObject() {
        return context;
    }

    /**
     * Configures the shared image loader: 3 threads at priority NORM_PRIORITY - 2 (5 - 2 = 3), a
     * 50 MB disk cache (50 × 1024 × 1024 = 52,428,800 bytes), a 2 MB memory cache, and LIFO order
     * so the most recently requested images load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .memoryCacheSize(2 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Each of these methods returns a new fixed array on every call, so a caller that changes its
     * copy does not affect other callers.
     */
    public static String[] getFineWcode() {
        return new String[]{"00", "01"};
    }

    public static String[] getCloudyWcode() {
        return new String[]{"02", "18", "20", "29", "30", "31", "32", "33", "35", "53"};
    }

    public static String[] getRainWcode() {
        return new String[]{"03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "19", "21", "22", "23", "24", "25"};
    }

    public static String[] getSnowWcode() {
        return new String[]{"13", "14", "15", "16", "17", "26", "27", "28", "34"};
    }

    @SuppressWarnings("deprecation")
    public String getTopActivity() {
        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);

        if (runningTaskInfos != null)
            return (runningTaskInfos.get(0).topActivity).getClassName()
                    .toString();
        else
            return null;
    }

    /**
     * Counts up to 50 running tasks, and a null list from the system counts as 0.
     */
    public int getRunningActivtyCount() {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(50);

        return recentTasks == null ? 0 : recentTasks.size();
    }

    /**
     * Compares this process's pid with each running app process to find its name, and returns null
     * if none matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
