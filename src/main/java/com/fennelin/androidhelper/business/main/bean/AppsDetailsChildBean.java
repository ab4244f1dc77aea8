/*
 * Holds the full detail of one app for the detail page: display data, screenshots, tag text,
 * comments and two lists of related apps as AppsChildBean entries. The size and download-count
 * display strings are built on first request and cached, and unlike AppsChildBean this class has
 * setters that replace those caches. pkgSize is a long here, so formatting it cannot fail on bad
 * text. getTags splits the stored tag string into separate tags.
 */
package com.fennelin.androidhelper.business.main.bean;

import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * desc 应用详情Bean
 */
public class AppsDetailsChildBean implements Serializable {
    public String title;
    public String summary;//产品简介（软件描述）
    public long sign;//软件ID（应用的唯一标识）
    public String icon;//应用的图标（软件的icon）
    public int stars;//星级
    /**
     * Defaults to 0, so getPkgSizeString formats a size of 0 if it is never set.
     */
    public long pkgSize = 0;//应用的安装包大小；

    /**
     * Cache for getPkgSizeString; setPkgSizeString can overwrite it, and null or empty makes the
     * next read rebuild it.
     */
    private String pkgSizeString;//应用的安装包大小以字符串的形式展现

    public int dlCount;//下载量
    public String cnsite;
    public String lastUpdateTime;//时间
    public int official;//是否是官方软件，1 为 官方推荐
    public String catalog;//软件分支字段
    public String dlUrl;//下载地址
    /**
     * An array here, while AppsChildBean keeps its pictures as a List, so moving them between the
     * two needs a conversion.
     */
    public String[] pics;
    /**
     * Entries are AppsChildBean, so each can build its own DownloadInfo through
     * addNewDownloadInfo.
     */
    public List<AppsChildBean> similarApps;//相似应用列表
    public List<AppsChildBean> hotRecommend ;//热门推荐列表
    public List<AppsDetailsThirdBean> hotComments;//网友评论列表
    public String pkgName;
    public String url;
    public String exp;
    public String swipeImg;
    public String updateTime;
    public int commentCount;
    public String tag;

    public String getTag() {
        return tag;
    }

    /**
     * Returns null, not an empty array, when tag is null or empty; otherwise splits on tab
     * characters, so "a\tb" gives {"a", "b"}. String.split drops trailing empty strings, so "a\t"
     * gives {"a"}.
     */
    public String[] getTags() {
        return TextUtils.isEmpty(tag) ? null : tag.split("\t");
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getCnsite() {
        return cnsite;
    }

    public void setCnsite(String cnsite) {
        this.cnsite = cnsite;
    }

    public int docNo;
    public String editorRemark;//编辑备注

    /**
     * No initializer, so it is null until set, unlike the fields object AppsChildBean creates up
     * front.
     */
    public AppDetailFieldsBean fields;
    /**
     * safety and ad start as empty strings, so their getters return "" rather than null until
     * something else is set.
     */
    public String safety = "";
    public String ad = "";
    public int score;
    public String host;
    public String realDlUrl;//真实地址

    public String getEditorRemark() {
        return editorRemark;
    }

    public void setEditorRemark(String editorRemark) {
        this.editorRemark = editorRemark;
    }

    public List<AppsChildBean> getSimilarApps() {
        return similarApps;
    }

    public void setSimilarApps(List<AppsChildBean> similarApps) {
        this.similarApps = similarApps;
    }

    public int getDocNo() {
        return docNo;
    }

    public void setDocNo(int docNo) {
        this.docNo = docNo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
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

    public long getPkgSize() {
        return pkgSize;
    }

    public void setPkgSize(long pkgSize) {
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

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String[] getPics() {
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public String getSwipeImg() {
        return swipeImg;
    }

    public void setSwipeImg(String swipeImg) {
        this.swipeImg = swipeImg;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<AppsDetailsThirdBean> getHotComments() {
        return hotComments;
    }

    public void setHotComments(List<AppsDetailsThirdBean> hotComments) {
        this.hotComments = hotComments;
    }

    public String getSafety() {
        return safety;
    }

    public void setSafety(String safety) {
        this.safety = safety;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getRealDlUrl() {
        return realDlUrl;
    }

    public void setRealDlUrl(String realDlUrl) {
        this.realDlUrl = realDlUrl;
    }

    public List<AppsChildBean> getHotRecommend() {
        return hotRecommend;
    }

    public AppDetailFieldsBean getFields() {
        return fields;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setHotRecommend(List<AppsChildBean> hotRecommend) {
        this.hotRecommend = hotRecommend;
    }

    public void setFields(AppDetailFieldsBean fields) {
        this.fields = fields;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }


    /**
     * Replaces the cached text directly; getPkgSizeString then returns it as given, and only null
     * or an empty string makes that method format pkgSize again.
     */
    public void setPkgSizeString(String pkgSizeString) {
        this.pkgSizeString = pkgSizeString;
    }

    /**
     * The same rule holds for the download-count text read by getDlCountString.
     */
    public void setDlCountString(String dlCountString) {
        this.dlCountString = dlCountString;
    }


    /**
     * pkgSize+"" turns the long into decimal text and Long.parseLong turns it back, so the value
     * passed on equals pkgSize; 2048 goes through as 2048. Emptiness is tested with
     * android.text.TextUtils here, while getTags uses the project's TextUtils.
     */
    public String getPkgSizeString() {
        if (android.text.TextUtils.isEmpty(pkgSizeString)) {
            pkgSizeString = GetFileSizes.formatFileSize(Long.parseLong(pkgSize+""));
        }
        return pkgSizeString;
    }

    private String dlCountString;

    /**
     * Same thresholds as AppsChildBean.getDlCountString: strict greater-than and integer division,
     * so 120000 gives "12万下载" and 9999 gives "9999下载". The text stays cached until
     * setDlCountString clears it.
     */
    public String getDlCountString() {
        if (android.text.TextUtils.isEmpty(dlCountString)) {
            if (dlCount > 100000000) {
                dlCountString = dlCount / 100000000 + "亿下载";
            } else if (dlCount > 10000) {
                dlCountString = dlCount / 10000 + "万下载";
            } else {
                dlCountString = dlCount + "下载";
            }
        }
        return dlCountString;
    }
}
