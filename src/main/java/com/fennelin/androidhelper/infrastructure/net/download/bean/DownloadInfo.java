/*
 * Describes one download task as an xUtils database entity: each field marked @Column is persisted
 * in the table named by @Table, with id as the key column. Besides file details such as URL, name,
 * save path, progress and length, it keeps a state string that the isState helpers compare against
 * the DownloadStatus constants. isChecked and editMode carry no @Column, so they are held only in
 * memory and start as false on each new instance.
 */
package com.fennelin.androidhelper.infrastructure.net.download.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一个下载任务实体
 */
@Table(name = "com_fennelin_androidhelper_infrastructure_net_download_bean_DownloadInfo")
public class DownloadInfo {

    /**
     * The isId flag marks this column as the one xUtils uses to identify a record.
     */
    @Column(isId = true, name = "id")
    private long id;

    /**
     * 订单id
     */
    @Column(name = "orderId")
    private String orderId;

    /**
     * 是否在线
     */
    @Column(name = "online")
    private String online;
    @Column(name = "clickUrl")
    private String clickUrl;
    @Column(name = "chargeUrl")
    private String chargeUrl;
    public void setOnline(String online) {
        this.online = online;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setChargeUrl(String chargeUrl) {
        this.chargeUrl = chargeUrl;
    }
    public void setAppType(String appType) {
        this.appType = appType;
    }
    @Column(name = "appType")
    private String appType;
    public String getOrderId() {
        return orderId;
    }

    public String getOnline() {
        return online;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getChargeUrl() {
        return chargeUrl;
    }

    public String getAppType() {
        return appType;
    }

    public String getIsOpen() {
        return isOpen;
    }

    /**
     * 是否已打开
     */
    @Column(name = "isOpen")
    private String isOpen;


    /**
     * Selection flag, public and not persisted.
     */
    public boolean isChecked = false;

    /**
     * 当前是不是在编辑模式
     */
    private boolean editMode = false;

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }


    /**
     * 是否有更新
     */
    @Column(name = "isUpdate")
    private String isUpdate;

    /**
     * Stored as a long and starts at 0 until a caller sets it.
     */
    @Column(name = "updateTime")
    private long updateTime = 0;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Column(name = "createUser")
    private String createUser;

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Column(name = "target")
    private String target;
    @Column(name = "sc")
    private String sc;
    @Column(name = "iconUrl")
    private String iconUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 当前状态
     */
    @Column(name = "state")
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * 下载id
     */
    @Column(name = "did")
    private String did;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * 下载地址
     */
    @Column(name = "downloadUrl")
    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Column(name = "fileName")
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 当前应用的图标
     */
    @Column(name = "fileIco")
    private String fileIco;

    public String getFileIco() {
        return fileIco;
    }

    public void setFileIco(String fileIco) {
        this.fileIco = fileIco;
    }

    @Column(name = "fileSavePath")
    private String fileSavePath;

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    /**
     * progress and fileLength are both raw long values; this class computes no ratio between them.
     */
    @Column(name = "progress")
    private long progress;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    @Column(name = "fileLength")
    private long fileLength;

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * autoResume and autoRename are persisted booleans that this class only stores and returns.
     */
    @Column(name = "autoResume")
    private boolean autoResume;

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    @Column(name = "autoRename")
    private boolean autoRename;

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    /**
     * 当前应用的包名
     */
    @Column(name = "packagename")
    private String packagename;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }


    /**
     * 是否是等待状态
     *
     * @return true是等待，false不是
     */
    public boolean isStateWaiting() {
        // The constant is on the left of equals, so a null state returns false here and in every
        // other state check rather than throwing.
        return DownloadStatus.WAITING.equals(this.state);
    }

    /**
     * 是否是开始状态
     *
     * @return true是开始，false不是
     */
    public boolean isStateStarted() {
        return DownloadStatus.STARTED.equals(this.state);
    }

    /**
     * 是否是正在加载
     *
     * @return true是正在加载，false不是
     */
    public boolean isStateLoading() {
        return DownloadStatus.LOADING.equals(this.state);
    }

    /**
     * 是否是下载好状态
     *
     * @return true是下载好，false不是
     */
    public boolean isStateFinished() {
        // FINISHED holds the string SUCCESS, so this is true only when state is SUCCESS, not the
        // word FINISHED.
        return DownloadStatus.FINISHED.equals(this.state);
    }

    /**
     * 是否暂停状态
     *
     * @return true是暂停，false不是
     */
    public boolean isStateStopped() {
        // STOPPED holds CANCELLED, so a cancelled download counts as stopped.
        return DownloadStatus.STOPPED.equals(this.state);
    }

    public boolean isStateStoppeding() {
        // Matches STOPPEDING, the pausing state, which is a separate value from STOPPED.
        return DownloadStatus.STOPPEDING.equals(this.state);
    }

    /**
     * 是否是错误状态
     *
     * @return true是错误，false不是
     */
    public boolean isStateError() {
        // ERROR holds FAILURE, so a state of FAILURE makes this true.
        return DownloadStatus.ERROR.equals(this.state);
    }

    public boolean isStateInstalled() {
        return DownloadStatus.INSTALLED.equals(this.state);
    }

    /**
     * 是否是安装状态
     */
    public boolean isStateInstall() {
        return DownloadStatus.INSTALL.equals(this.state);
    }

    /**
     * 判断是否在安装
     */
    public boolean isInstallation() {
        // INSTALL, INSTALLED and INSTALLATION are three distinct strings, and INSTALLATION is
        // lowercase, so each check matches only its own value.
        return DownloadStatus.INSTALLATION.equals(this.state);
    }
}
