/*
 * Settings screen that loads stored flags into custom switches, saves each switch change back, and
 * offers cache cleaning, history clearing, a download-location choice, an update check and an
 * about page. initView builds everything once. It restores switch states before attaching
 * listeners, picks and creates the download folder, and measures the cache, which also records the
 * three File fields that the clean action later deletes. onClick routes row taps; it opens
 * showDownloadPath only when an external card path is present and mounted, and that dialog writes
 * the chosen location to the preference and to Contants.DOWNLOAD_BASEPATH. onResume refreshes the
 * automatic-install switch from its stored key and the accessibility state each time the screen
 * returns.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.amlib.utils.SdCardTool;
import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.accessibilityservice.AccessibilityUtil;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.utils.AppInfoUtils;
import com.fennelin.androidhelper.infrastructure.utils.DataCleanManager;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.HistoryDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;
import com.fennelin.androidhelper.infrastructure.utils.ShellUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StorageUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.FennelinSwitchButton;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;

import java.io.File;

public class UserSysSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageButton back_image;
    private ImageView browser_more;
    private LinearLayout ll_clean_cache, ll_clean_historydata, ll_update, ll_about;
    private RelativeLayout ll_open_download_file;
    private TextView image_title;
    /**
     * One editor from setting_prefs, shared by initView, the update and push listeners and the
     * download dialog; initView saves with apply, while the listeners and the dialog save with
     * commit.
     */
    private SharedPreferences.Editor editor;
    private TextView clean_cache_text_num, text_update_num;
    private TextView downloadTitle;
    private TextView downloadTextView;
    /**
     * Radio buttons of the most recently shown download dialog; each showDownloadPath call
     * replaces them, and that dialog's confirm button reads them to decide which location to save.
     */
    private RadioButton radioButton01;
    private RadioButton radioButton02;

    /**
     * Switches driven by two stores: swb01 and push_btn use the setting_prefs editor, while
     * btAutomaticIsntall and the silent and clean-notify switches go through
     * SharedPreferencesUtils.
     */
    private FennelinSwitchButton swb01, push_btn, btAutomaticIsntall;
    private SharedPreferences sharedpreferences;
    /**
     * Preference key for the silent-install flag, read and written through SharedPreferencesUtils
     * rather than the setting_prefs editor; an unset value reads as false.
     */
    public final static String key = "silent_install_on";
    /**
     * Preference key for the automatic-install flag; the switch listener writes it and onResume
     * reads it, with false when unset.
     */
    public final static String key1 = "automatic_install_on";

    private Button btn_clean_cache;
    /**
     * Locations measured by toGetFileSize and deleted by the clean-cache row; any of them stays
     * null if toGetFileSize throws before assigning it.
     */
    File file_cacheDir, file_externalCacheDir, file_appLoadCache;
    private File updateDir = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sys_setting);
        // initView must run after setContentView because it finds every view by id, and onResume
        // depends on the btAutomaticIsntall it assigns.
        initView();
    }

    private void initView() {
        back_image = (ImageButton) findViewById(R.id.browser_back);
        browser_more = (ImageView) findViewById(R.id.title_search);
        image_title = (TextView) findViewById(R.id.title_text);
        ll_clean_cache = (LinearLayout) findViewById(R.id.ll_clean_cache);
        ll_clean_historydata = (LinearLayout) findViewById(R.id.ll_clean_historydata);
        ll_open_download_file = (RelativeLayout) findViewById(R.id.ll_open_download_file);
        downloadTitle = (TextView) findViewById(R.id.ll_open_download_title);
        downloadTextView = (TextView) findViewById(R.id.ll_open_download_file_text);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        text_update_num = (TextView) findViewById(R.id.text_update_num);
        clean_cache_text_num = (TextView) findViewById(R.id.clean_cache_text_num);
        swb01 = (FennelinSwitchButton) findViewById(R.id.swithchButton);
        push_btn = (FennelinSwitchButton) findViewById(R.id.swithch_push_btn);
        image_title.setText(R.string.user_sys_setting_center);
        // The version label is built once here from AppInfoUtils and is not refreshed later.
        text_update_num.setText("当前版本:" + AppInfoUtils.getVersionName(this));
        browser_more.setVisibility(View.GONE);
        back_image.setOnClickListener(this);
        findViewById(R.id.title_text).setOnClickListener(this);
        ll_clean_cache.setOnClickListener(this);
        ll_clean_historydata.setOnClickListener(this);
        ll_open_download_file.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        sharedpreferences = getSharedPreferences("setting_prefs", MODE_PRIVATE);
        editor = sharedpreferences.edit();
        // Update and push default to true; the download-location flag also defaults to true, which
        // this code treats as internal storage.
        boolean setting_app_update = sharedpreferences.getBoolean(
                "setting_update_to_delete_app_flag", true);
        boolean setting_push_on = sharedpreferences.getBoolean(
                "SETTING_PUSH_IS_ONOFF", true);
        boolean settingDownloadPath = sharedpreferences.getBoolean("setting_is_inside_paht", true);
        // External storage is used only when the stored flag is false and the external card path
        // is non-empty and mounted; otherwise internal is chosen. Both branches write their choice
        // back, so a stored false with the card removed becomes true. Example: flag false,
        // external path empty, so the internal branch runs and true is saved.
        if (settingDownloadPath == false && !TextUtils.isEmpty(SdCardTool.getExternalSdcardPath(MyApplication.getContextObject()))
                && SdCardTool.isExternalSdcardPathMounted(MyApplication.getContextObject())) {
            downloadTitle.setText("当前为外部SD卡存储");
            // The download folder is created if missing. append keeps whatever text the layout
            // already gives downloadTextView, and Contants.DOWNLOAD_BASEPATH is not set here.
            File f = new File(SdCardTool.getExternalSdcardPath(MyApplication.getContextObject()), "download");
            if (!f.exists()) {
                f.mkdirs();
            }
            downloadTextView.append(f.getAbsolutePath());
            editor.putBoolean("setting_is_inside_paht", false);
            editor.apply();
        } else {
            downloadTitle.setText("当前为内部存储");
            File f = new File(SdCardTool.getInternalSdcardPath(MyApplication.getContextObject()), "download");
            if (!f.exists()) {
                f.mkdirs();
            }
            downloadTextView.append(f.getAbsolutePath());
            editor.putBoolean("setting_is_inside_paht", true);
            editor.apply();
        }

        // The drawable and checkedChangeRight or checkedChangeLeft are set alongside setChecked so
        // the look matches the stored state. The listener is attached further down, so restoring
        // state here writes nothing back.
        if (setting_app_update) {//开
            swb01.setBackgroundResource(R.drawable.switch_on);
            swb01.checkedChangeRight();

        } else {//关
            swb01.setBackgroundResource(R.drawable.switch_off);
            swb01.checkedChangeLeft();
        }
        swb01.setChecked(setting_app_update);

        if (setting_push_on) { //开
            push_btn.setBackgroundResource(R.drawable.switch_on);
            push_btn.checkedChangeRight();
        } else {//关
            push_btn.setBackgroundResource(R.drawable.switch_off);
            push_btn.checkedChangeLeft();
        }
        push_btn.setChecked(setting_push_on);

        // toGetFileSize returns an empty string when measuring throws, and that is shown as 0KB,
        // the same text the clean row checks before deleting.
        String str = toGetFileSize();
        if (!TextUtils.isEmpty(str)) {
            clean_cache_text_num.setText(str.toString());//文件大小
        } else {
            clean_cache_text_num.setText("0KB");
        }

        // Each change redraws the switch and saves the update flag with commit, whichever way it
        // moved.
        swb01.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {//true，开
                    swb01.setBackgroundResource(R.drawable.switch_on);
                    swb01.checkedChangeRight();

                } else {//关
                    swb01.setBackgroundResource(R.drawable.switch_off);
                    swb01.checkedChangeLeft();
                }
                editor.putBoolean("setting_update_to_delete_app_flag", isChecked);
                editor.commit();
            }
        });
        // Turning push on saves true at once. Turning it off only opens a confirmation dialog: the
        // false flag and the off drawable are written only in onLeft, while onRight and onCancel
        // leave the stored flag and the drawable as they were.
        push_btn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {  //true，开
                    push_btn.setBackgroundResource(R.drawable.switch_on);
                    push_btn.checkedChangeRight();
                    editor.putBoolean("SETTING_PUSH_IS_ONOFF", true);
                    editor.commit();
                } else {   //关
                    final AlertDialogUtils dialog = new AlertDialogUtils(UserSysSettingActivity.this);
                    dialog.setText("人家好不容易给你的热门推荐呢\n" + "真的不要了吗", "", "残忍关闭", "再看看");
                    dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

                        @Override
                        public void onRight() {

                        }

                        @Override
                        public void onLeft() {
                            push_btn.setBackgroundResource(R.drawable.switch_off);
                            push_btn.checkedChangeLeft();
                            editor.putBoolean("SETTING_PUSH_IS_ONOFF", false);
                            editor.commit();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialog.show();
                }

            }
        });


        //静默安装
        View silentInstallView = findViewById(R.id.ll_slient_intall);
        // The silent-install row is forced visible, and its switch is restored from key before its
        // listener is attached, so restoring writes nothing.
        silentInstallView.setVisibility(View.VISIBLE);
        final FennelinSwitchButton btSilentIsntall = (FennelinSwitchButton) silentInstallView.findViewById(R.id.swithch_silent_install_btn);
        boolean isSilentInstallOn = (boolean) SharedPreferencesUtils.get(this, key, false);
        if (isSilentInstallOn) {//开
            btSilentIsntall.setBackgroundResource(R.drawable.switch_on);
            btSilentIsntall.checkedChangeRight();
            btSilentIsntall.setChecked(true);
        } else {//关
            btSilentIsntall.setBackgroundResource(R.drawable.switch_off);
            btSilentIsntall.checkedChangeLeft();
            btSilentIsntall.setChecked(false);
        }
        btSilentIsntall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning on depends on ShellUtils.checkRootPermission. With root, key is saved as
                // true, the switch is redrawn and the m_root_get event is sent. Without root this
                // branch saves nothing: it shows a toast and unchecks the switch.
                if (isChecked) {//开
                    boolean isSilentInstallOn = ShellUtils.checkRootPermission();
                    if (isSilentInstallOn) {
                        SharedPreferencesUtils.put(UserSysSettingActivity.this, key, true);
                        btSilentIsntall.setBackgroundResource(R.drawable.switch_on);
                        btSilentIsntall.checkedChangeRight();
                        //使用本应用打点
                        StatService.onEvent(UserSysSettingActivity.this, "m_root_get");

                    } else {//无root权限

                        ShowToast.showShortToast(UserSysSettingActivity.this, "您的手机尚未获得root权限，暂不能使用该功能");
                        btSilentIsntall.setChecked(false);
                    }
                } else {//关
                    // Turning off redraws the switch, sends m_root_close and saves false under
                    // key.
                    btSilentIsntall.setBackgroundResource(R.drawable.switch_off);
                    btSilentIsntall.checkedChangeLeft();
                    StatService.onEvent(UserSysSettingActivity.this, "m_root_close");
                    SharedPreferencesUtils.put(UserSysSettingActivity.this, key, false);
                }
            }
        });
        //自动安装
        View automaticInstallView = findViewById(R.id.ll_automatic_intall);
        automaticInstallView.setVisibility(View.VISIBLE);
        // This switch gets no starting state in initView. onResume sets it every time the screen
        // is shown, and by then this listener is already attached.
        btAutomaticIsntall = (FennelinSwitchButton) automaticInstallView.findViewById(R.id.swithch_automatic_install_btn);
        btAutomaticIsntall.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning on saves key1 as true first. Then, if the accessibility service is not
                // enabled, it opens AutoInstallActivity so the user can enable it. On return,
                // onResume shows the switch on only if the service is enabled by then.
                if (isChecked) {//开
                    SharedPreferencesUtils.put(UserSysSettingActivity.this, key1, true);
                    btAutomaticIsntall.setBackgroundResource(R.drawable.switch_on);
                    btAutomaticIsntall.checkedChangeRight();
                    //使用本应用打点
                    StatService.onEvent(UserSysSettingActivity.this, "man_autoInstall_on");
                    if (!AccessibilityUtil.isAccessibilitySettingsOn(UserSysSettingActivity.this)) {
                        AutoInstallActivity.stacActivity(UserSysSettingActivity.this);
                    }
                } else {//关
                    btAutomaticIsntall.setBackgroundResource(R.drawable.switch_off);
                    btAutomaticIsntall.checkedChangeLeft();
                    StatService.onEvent(UserSysSettingActivity.this, "m_automatic_close");
                    SharedPreferencesUtils.put(UserSysSettingActivity.this, key1, false);
                }
            }
        });
        // The clean-notify flag defaults to true and is restored before its listener is attached.
        final FennelinSwitchButton btCleanNotify = (FennelinSwitchButton) findViewById(R.id.swithch_clean_notify_install_btn);
        boolean isCleanNotifyOn = (boolean) SharedPreferencesUtils.get(this, "clean_notify_on", true);
        if (isCleanNotifyOn) {//开
            btCleanNotify.setBackgroundResource(R.drawable.switch_on);
            btCleanNotify.checkedChangeRight();
            btCleanNotify.setChecked(true);
        } else {//关
            btCleanNotify.setBackgroundResource(R.drawable.switch_off);
            btCleanNotify.checkedChangeLeft();
            btCleanNotify.setChecked(false);
        }
        btCleanNotify.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {//开
                    btCleanNotify.setBackgroundResource(R.drawable.switch_on);
                    btCleanNotify.checkedChangeRight();
                } else {//关
                    btCleanNotify.setBackgroundResource(R.drawable.switch_off);
                    btCleanNotify.checkedChangeLeft();
                    StatService.onEvent(UserSysSettingActivity.this, "rubbishreminder_close");
                }
                // Unlike the other keys, this one is saved with putProcess after either change.
                // The rubbishreminder_close event is sent only when switching off.
                SharedPreferencesUtils.putProcess(UserSysSettingActivity.this, "clean_notify_on", isChecked);
            }
        });
    }

    /**
     * Adds up the bytes in the app cache dir, the external cache dir and StorageUtils.FILE_ROOT,
     * then formats the total. Directories go through getAllFileSize and anything else through
     * getOnlyFileSizes. As a side effect it assigns the three File fields that the clean row
     * deletes. Example: 1,048,576 cache bytes, 0 external bytes and 2,097,152 bytes under
     * FILE_ROOT give formatFileSize(3,145,728).
     */
    private String toGetFileSize() {
        String sum_size = "";
        try {
            // 缓存
            long cacheDir_l;
            file_cacheDir = new File(this.getCacheDir().getPath());
            if (file_cacheDir.exists() && file_cacheDir.isDirectory()) {
                cacheDir_l = GetFileSizes.getAllFileSize(file_cacheDir);
            } else {
                cacheDir_l = GetFileSizes.getOnlyFileSizes(file_cacheDir);
            }

            long filesCache_l = 0;
            //文件缓存以及下载
            long externalCache_l = 0;
            // mkdirs makes sure the external cache dir exists before it is measured. If
            // getExternalCacheDir returns null, this call throws, the catch leaves the result
            // empty, and file_externalCacheDir and file_appLoadCache stay unassigned.
            getExternalCacheDir().mkdirs();
            File ecdFile = this.getExternalCacheDir();
            if (ecdFile.exists() && ecdFile != null) {
                String ecdFilePath = ecdFile.getPath();
                if (!TextUtils.isEmpty(ecdFilePath))
                    file_externalCacheDir = new File(ecdFilePath);

                // External cache bytes are counted only while external storage reports
                // MEDIA_MOUNTED; otherwise they add 0.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    if (file_externalCacheDir != null && file_externalCacheDir.isDirectory()) {
                        externalCache_l = GetFileSizes.getAllFileSize(file_externalCacheDir);
                    } else {
                        externalCache_l = GetFileSizes.getOnlyFileSizes(file_externalCacheDir);
                    }
                }
            }

            long app_Load_l = 0;
            //外部存储卡否插入
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file_appLoadCache = new File(StorageUtils.FILE_ROOT);
            } else {
                file_appLoadCache = new File(StorageUtils.FILE_ROOT);
            }


            // FILE_ROOT is measured only if it exists; a missing path adds 0.
            if (file_appLoadCache.exists()) {
                if (file_appLoadCache.isDirectory()) {
                    app_Load_l = GetFileSizes.getAllFileSize(file_appLoadCache);
                } else {
                    app_Load_l = GetFileSizes.getOnlyFileSizes(file_appLoadCache);
                }

            }

            sum_size = GetFileSizes.formatFileSize(cacheDir_l + externalCache_l + app_Load_l + filesCache_l);

        } catch (Exception e) {
            // Any failure leaves sum_size empty, which initView shows as 0KB.
            e.printStackTrace();
        }
        return sum_size;
    }


    @Override
    public void onClick(View v) {
        // The title text and the back button both close the screen; the other rows each run one
        // action.
        switch (v.getId()) {
            case R.id.title_text://标题栏，返回
            case R.id.browser_back:
                finish();
                break;
            case R.id.ll_clean_cache:
                // This matches the text set by initView or by an earlier clean.
                if (clean_cache_text_num.getText().toString().equals("0KB")) {
                    clean_cache_text_num.setText("0KB");
                    break;
                }
                //删除cacheDir 目录文件
                DataCleanManager.deleteFile(file_cacheDir);
                //删除文件外部缓存
                DataCleanManager.deleteFile(file_externalCacheDir);
                // Deletion uses the File fields recorded by toGetFileSize, so it removes the
                // locations that were measured, plus the local app icons, and then resets the
                // label.
                DataCleanManager.deleteFile(file_appLoadCache);
                DataCleanManager.deleteLocalAppIcon();
                clean_cache_text_num.setText("0KB");
                ShowToast.showShortToast(this, "缓存清除成功");
                break;
            // Clears all browsing history through HistoryDataCollect with the application context,
            // then confirms with a toast.
            case R.id.ll_clean_historydata:
                //删除浏览记录信息
                HistoryDataCollect.getInstance(getApplicationContext()).deleteAllData();
                ShowToast.showShortToast(this, "历史清除成功");
                break;
            case R.id.ll_open_download_file:
                // The location dialog opens only when an external card path exists and is mounted;
                // otherwise the tap does nothing.
                if (!TextUtils.isEmpty(SdCardTool.getExternalSdcardPath(MyApplication.getContextObject())) && SdCardTool.isExternalSdcardPathMounted(MyApplication.getContextObject())) {
                    showDownloadPath();
                }
                break;
            case R.id.ll_update://版本更新
                // The update check runs only when a network is available; otherwise a toast shows
                // the network-error string.
                if (NetUtils.isNetworkAvailable(this)) {
                    checkUpdateAction(true);
                } else {
                    ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
                }
                break;

            case R.id.ll_about://关于
                Intent user_about = new Intent(this, UserAboutActivity.class);
                startActivity(user_about);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause hooks, paired with the resume hooks in onResume.
        DataCollect.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCollect.onResume(this);
        StatService.onResume(this);
        //更新自动安装状态，从系统无障碍设置返回后需要实时刷新
        boolean isAutomaticInstallOn = (boolean) SharedPreferencesUtils.get(this, key1, false);
        if (isAutomaticInstallOn) {
            if (AccessibilityUtil.isAccessibilitySettingsOn(this)) {//开
                btAutomaticIsntall.setBackgroundResource(R.drawable.switch_on);
                btAutomaticIsntall.checkedChangeRight();
                btAutomaticIsntall.setChecked(true);
            } else {//关
                btAutomaticIsntall.setBackgroundResource(R.drawable.switch_off);
                btAutomaticIsntall.checkedChangeLeft();
                btAutomaticIsntall.setChecked(false);
            }
        } else {
            btAutomaticIsntall.setBackgroundResource(R.drawable.switch_off);
            btAutomaticIsntall.checkedChangeLeft();
            btAutomaticIsntall.setChecked(false);
        }
    }

    public void showDownloadPath() {
        // Builds a dialog with the alert_dialog_style theme and shows it, then replaces its window
        // content with the inflated download-path layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.alert_dialog_style));
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
        // canceled when touched outside
        // the window's bounds. If setting
        // to true, the dialog is set to be
        // cancelable if not already set.
        Window window = dialog.getWindow();
        // 设置窗口尺寸
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_alert_download_path,
                null);

        // The dialog width is 0.8611111 of the screen width, truncated by the int cast; on a 1080
        // px screen that is about 930 px, and the height wraps its content.
        int width = getResources().getDisplayMetrics().widthPixels;
        float widthRatio = 0.8611111f;
        int w = (int) (width * widthRatio);
        window.setContentView(view, new LinearLayout.LayoutParams(w,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // 设置按钮监听
        Button btLeft = (Button) view.findViewById(R.id.btn_left);
        Button btRight = (Button) view.findViewById(R.id.btn_right);
        final LinearLayout linearLayout01 = (LinearLayout) view.findViewById(R.id.linearLayout_01);
        final LinearLayout linearLayout02 = (LinearLayout) view.findViewById(R.id.linearLayout_02);
        radioButton01 = (RadioButton) view.findViewById(R.id.radioButton_01);
        radioButton02 = (RadioButton) view.findViewById(R.id.radioButton_02);
        btLeft.setText("取消");
        btRight.setText("确定");
        // Preselects the radio button that matches the stored flag: true selects radioButton01
        // (internal) and false selects radioButton02 (external).
        boolean settingDownloadPath = sharedpreferences.getBoolean("setting_is_inside_paht", true);
        if (settingDownloadPath) {
            radioButton01.setChecked(true);
            radioButton01
                    .setBackgroundResource(R.drawable.radion_button_check_on);
            radioButton02.setChecked(false);
            radioButton02
                    .setBackgroundResource(R.drawable.radion_button_check_off);
        } else {
            radioButton02.setChecked(true);
            radioButton02
                    .setBackgroundResource(R.drawable.radion_button_check_on);
            radioButton01.setChecked(false);
            radioButton01
                    .setBackgroundResource(R.drawable.radion_button_check_off);
        }
        // Each row click checks its own button, unchecks the other and swaps their backgrounds, so
        // exactly one stays selected for the confirm button to read.
        linearLayout01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                radioButton01.setChecked(true);
                radioButton01.setBackgroundResource(R.drawable.radion_button_check_on);
                radioButton02.setChecked(false);
                radioButton02.setBackgroundResource(R.drawable.radion_button_check_off);
            }
        });
        linearLayout02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                radioButton02.setChecked(true);
                radioButton02.setBackgroundResource(R.drawable.radion_button_check_on);
                radioButton01.setChecked(false);
                radioButton01.setBackgroundResource(R.drawable.radion_button_check_off);
            }
        });
        btLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without saving anything.
                dialog.dismiss();
            }
        });
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm saves the flag with commit, creates the chosen download folder if it is
                // missing, and sets the static Contants.DOWNLOAD_BASEPATH that other code can
                // read.
                if (radioButton01.isChecked()) {
                    editor.putBoolean("setting_is_inside_paht", true);
                    editor.commit();
                    File f = new File(SdCardTool.getInternalSdcardPath(MyApplication.getContextObject()), "download");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    Contants.DOWNLOAD_BASEPATH = f.getAbsolutePath();
                    downloadTitle.setText("当前为内部存储");
                }
                if (radioButton02.isChecked()) {
                    editor.putBoolean("setting_is_inside_paht", false);
                    editor.commit();

                    // The external choice uses the same external card path whose presence let
                    // onClick open this dialog.
                    File f = new File(SdCardTool.getExternalSdcardPath(MyApplication.getContextObject()), "download");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    Contants.DOWNLOAD_BASEPATH = f.getAbsolutePath();
                    downloadTitle.setText("当前为外部SD卡存储");

                }
                // setText replaces the path shown here, unlike the append in initView.
                downloadTextView.setText(Contants.DOWNLOAD_BASEPATH);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

                // Back press or an outside touch only dismisses the dialog; no setting changes.
                dialog.dismiss();
            }
        });

    }

}
