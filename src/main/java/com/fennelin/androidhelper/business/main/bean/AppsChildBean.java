/*
 * Holds one app entry of the app list: display data from the server, flags for the
 * related-recommendation panel, and a download state string that the isState and setState methods
 * read and write. The size and download-count display strings are built on first request and
 * cached in private fields, and the app category is cached in fieldsType. addNewDownloadInfo turns
 * the entry into a DownloadInfo, choosing a patch or a full apk from the UpgradeInfo it is given.
 * Fields are public and also have accessors, so callers may write either way.
 */
package com.fennelin.androidhelper.business.main.bean;

import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadInfo;
import com.fennelin.androidhelper.infrastructure.net.download.bean.DownloadStatus;
import com.fennelin.androidhelper.infrastructure.net.download.util.Contants;
import com.fennelin.androidhelper.infrastructure.utils.AppTypeUtil;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * desc : App列表的第二层Bean
 */
public class AppsChildBean implements Serializable {

    /**
     * Fixed here so that Java serialization does not derive a version from the class shape;
     * changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String icon;//应用的图标（软件的icon）
    public String pkgName;//应用的包名

    public String recommend;//推荐语
    public String summary;//产品简介（软件描述）
    public int stars;//星级
    public int dlCount;//下载量
    /**
     * Kept as text but parsed with Long.parseLong in getPkgSizeString and in addNewDownloadInfo,
     * so it must hold a decimal integer such as "2048" whenever those run; null or other text
     * throws NumberFormatException.
     */
    public String pkgSize;//应用的安装包大小；
    /**
     * Cache for getPkgSizeString; once filled it stays, so a later change to pkgSize is not
     * reflected.
     */
    private String pkgSizeString;//应用的安装包大小以字符串的形式展现

    public String updateTime;//时间
    /**
     * Also used as the DownloadInfo id and as the stem of the saved file name in
     * addNewDownloadInfo.
     */
    public long sign;//软件ID（应用的唯一标识）
    public String title;//产品名称（软件名称）
    public int official;//是否是官方软件，1 为 官方推荐
    public String pathUrl;//差分升级apk下载连接
    public String pathSize;//差分升级apk大小
    public String fileMd5;//apk包的md5校验值
    public String oldVersion;//差分升级所需要的本地apk包版本号
    public boolean isShowedRelated = false;//标记是否加载过相关推荐

    public String dlUrl;//下载地址
    public String swipeImg;//轮播图
    public String catalog;//软件分支字段
    public String editorRemark;//编辑人员备注

    public String getEditorRemark() {
        return editorRemark;
    }

    public void setEditorRemark(String editorRemark) {
        this.editorRemark = editorRemark;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public         List<String> pics;//软件相关图片集合

    public boolean clickShowAll = false;//标记当前是否点击全部显示
    public boolean isShowingRelated = false;//标记当前是否正在加载相关推荐

    public long progress;//下载进度
    public String realDlUrl;//真实下载地址

    /**
     * Holds one of the DownloadStatus values written by the setState methods; it is null until one
     * of them runs, and while null every isState check returns false.
     */
    public String downloadState;
    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from a status of 0.
     */
    public int status = -1;//安装状态
    /**
     * Created with the object so getFieldsType can call fields.getAppType() without a null check;
     * setFields(null) removes that guarantee.
     */
    public AppsChildFieldsBean fields = new AppsChildFieldsBean();

    public AppsChildAttachmentBean attachment = new AppsChildAttachmentBean();

    public String getPathUrl() {
        return pathUrl;
    }

    public void setPathUrl(String pathUrl) {
        this.pathUrl = pathUrl;
    }

    public String getPathSize() {
        return pathSize;
    }

    public void setPathSize(String pathSize) {
        this.pathSize = pathSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    public boolean isShowedRelated() {
        return isShowedRelated;
    }

    public void setShowedRelated(boolean showedRelated) {
        isShowedRelated = showedRelated;
    }

    public boolean isClickShowAll() {
        return clickShowAll;
    }

    public void setClickShowAll(boolean clickShowAll) {
        this.clickShowAll = clickShowAll;
    }

    public boolean isShowingRelated() {
        return isShowingRelated;
    }

    public void setShowingRelated(boolean isShowingRelated) {
        this.isShowingRelated = isShowingRelated;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getSign() {
        return sign;
    }

    public AppsChildFieldsBean getFields() {
        return fields;
    }

    public void setFields(AppsChildFieldsBean fields) {
        this.fields = fields;
    }

    public void setSign(long sign) {
        this.sign = sign;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public String getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(String pkgSize) {
        this.pkgSize = pkgSize;
    }

    public int getDlCount() {
        return dlCount;
    }

    public void setDlCount(int dlCount) {
        this.dlCount = dlCount;
    }

    public String getDlUrl() {
        return dlUrl;
    }

    public void setDlUrl(String dlUrl) {
        this.dlUrl = dlUrl;
    }

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getSwipeImg() {
        return swipeImg;
    }

    public void setSwipeImg(String swipeImg) {
        this.swipeImg = swipeImg;
    }

    public String getRealDlUrl() {
        return realDlUrl;
    }

    public void setRealDlUrl(String realDlUrl) {
        this.realDlUrl = realDlUrl;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public AppsChildAttachmentBean getAttachment() {
        return attachment;
    }

    public void setAttachment(AppsChildAttachmentBean attachment) {
        this.attachment = attachment;
    }

    /**
     * Cache for getDlCountString, filled on its first call.
     */
    private String dlCountString;

    /**
     * Formats pkgSize once through GetFileSizes.formatFileSize and keeps the result; only a null
     * or empty cache makes it parse and format again.
     */
    public String getPkgSizeString() {
        if (TextUtils.isEmpty(pkgSizeString)) {
            pkgSizeString = GetFileSizes.formatFileSize(Long.parseLong(pkgSize));
        }
        return pkgSizeString;
    }

    /**
     * Picks the unit by strict greater-than and integer division, so fractions are dropped:
     * 250000000 gives "2亿下载", 15000 gives "1万下载", and exactly 10000 gives "10000下载". Exactly
     * 100000000 falls into the 万 branch and gives "10000万下载". The text is cached, so later changes
     * to dlCount are not shown.
     */
    public String getDlCountString() {
        if (TextUtils.isEmpty(dlCountString)) {
            if (dlCount > 100000000) {
                dlCountString = dlCount / 100000000 + "亿下载";
            } else if (dlCount > 10000) {
                dlCountString = dlCount / 10000 +"万下载";
            } else {
                dlCountString = dlCount +"下载";
            }
        }
        return dlCountString;
    }



    /**
     * 应用分类
     */
    public int fieldsType = -1;

    public String getDownloadState() {
        return downloadState;
    }

    /**
     * Each isState method puts the DownloadStatus constant on the left of equals, so a null
     * downloadState yields false instead of throwing.
     */
    public boolean isStateWaiting() {
        return DownloadStatus.WAITING.equals(downloadState) ? true : false;
    }

    public boolean isStateStarted() {
        return DownloadStatus.STARTED.equals(downloadState) ? true : false;
    }

    public boolean isStateLoading() {
        return DownloadStatus.LOADING.equals(downloadState) ? true : false;
    }

    public boolean isStateFinished() {
        return DownloadStatus.FINISHED.equals(downloadState) ? true : false;
    }

    public boolean isStateStopped() {
        return DownloadStatus.STOPPED.equals(downloadState) ? true : false;
    }

    public boolean isStateStoppeding() {
        return DownloadStatus.STOPPEDING.equals(downloadState) ? true : false;
    }

    public boolean isStateError() {
        return DownloadStatus.ERROR.equals(downloadState) ? true : false;
    }

    public boolean isStateInstalled() {
        return DownloadStatus.INSTALLED.equals(downloadState) ? true : false;
    }

    public boolean isStateInstall() {
        return DownloadStatus.INSTALL.equals(downloadState) ? true : false;
    }

    public boolean isStateUpdate() {
        return DownloadStatus.UPDATE.equals(downloadState) ? true : false;
    }

    /**
     * Each setState method overwrites downloadState with one DownloadStatus constant; nothing
     * checks the previous state, so any transition is accepted.
     */
    public void setStateWaiting() {
        downloadState = DownloadStatus.WAITING;
    }

    public void setStateStarted() {
        downloadState = DownloadStatus.STARTED;
    }

    public void setStateLoading() {
        downloadState = DownloadStatus.LOADING;
    }

    /**
     * Counterpart of isStateFinished; stores DownloadStatus.FINISHED.
     */
    public void setStateFinsethed() {
        downloadState = DownloadStatus.FINISHED;
    }

    public void setStateStopped() {
        downloadState = DownloadStatus.STOPPED;
    }

    public void setStateStoppeding() {
        downloadState = DownloadStatus.STOPPEDING;
    }

    public void setStateError() {
        downloadState = DownloadStatus.ERROR;
    }

    public void setStateInstalled() {
        downloadState = DownloadStatus.INSTALLED;
    }

    public void setStateInstall() {
        downloadState = DownloadStatus.INSTALL;
    }

    public void setStateUpdate() {
        downloadState = DownloadStatus.UPDATE;
    }

    /**
     * Computes the category once: fieldsType starts at -1, and on the first call
     * fields.getAppType() is parsed as a long and tested with AppTypeUtil, promote first, then
     * coin, else normal, so a type that both tests accept counts as PROMOTE_APP. The result stays
     * in the public fieldsType field, and writing -1 there forces a fresh check. appType must hold
     * a decimal integer or Long.parseLong throws.
     */
    public int getFieldsType() {
        if (fieldsType == -1) {
            if (AppTypeUtil.isPromoteApp(Long.parseLong(fields.getAppType()))) {
                fieldsType = AppsChildFieldsBean.PROMOTE_APP;
            } else if (AppTypeUtil.isCoinApp(Long.parseLong(fields.getAppType()))) {
                fieldsType = AppsChildFieldsBean.COIN_APP;
            } else {
                fieldsType = AppsChildFieldsBean.NORMAL_APP;
            }
        }
        return fieldsType;
    }

    /**
     * Builds a new DownloadInfo on each call, using sign as both the id and the file name stem,
     * and copies sc and createUser from fields.
     */
    public DownloadInfo addNewDownloadInfo(UpgradeInfo upgradeInfo) {
        DownloadInfo info = new DownloadInfo();
        info.setDid(sign + "");
        info.setIconUrl(icon);
        info.setAutoRename(false);
        info.setAutoResume(true);
        info.setFileName(title);
        info.setFileIco(BitmapUtil.BitmapToBase64PNG(null));
        info.setSc(fields.sc);
        info.setCreateUser(fields.createUser);
        info.setPackagename(pkgName);
        // 有差分包时下载补丁，否则下载完整apk
        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.patchUrl)) {
            info.setDownloadUrl(upgradeInfo.patchUrl);
            info.setFileSavePath(Contants.getDownLoadSavePath() + sign + ".patch");
            // patchSize must be a decimal integer string; Long.parseLong throws on null or other
            // text.
            info.setFileLength(Long.parseLong(upgradeInfo.patchSize));
        } else {
            info.setDownloadUrl(dlUrl);
            info.setFileSavePath(Contants.getDownLoadSavePath() + sign + ".apk");
            // The same parse rule applies to pkgSize here.
            info.setFileLength(Long.parseLong(pkgSize));
        }
        return info;
    }
}
