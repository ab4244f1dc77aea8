/*
 * Stores the signed-in user's profile in the usercenterinfo SQLite table and manages the avatar
 * image file. Every database method opens the inherited db handle with readableDB or writableDB
 * first and calls closeDB before returning, so no connection stays open between calls. Updates
 * pass no where clause, so they rewrite every row, and reads walk all rows keeping the last,
 * treating the table as holding one user. The avatar helpers work on files under
 * MainHelperActivity: setNetUserAvatar downloads to a temporary path, setUserAvatar shows the
 * stored file, and deleteUserinfo removes that file along with the rows.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.net.download.util.DownloadManager;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.xutils.common.Callback;

/**
 * 个人信息管理dao
 *
 */
public class UserInfoDao extends DBManager {
    Context context;

    public UserInfoDao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns true when usercenterinfo holds at least one row; the row contents are not read.
     */
    public boolean isUserinfo() {
        readableDB();
        int count = 0;

        String sql = "select * from "
                + "usercenterinfo";
        Cursor cursor = db.rawQuery(sql, null);
        count = cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        closeDB();
        return (count != 0);
    }

    /**
     * Builds a bean from the table, or returns null when the cursor is null, has no rows, or any
     * read throws. Each pass creates a fresh bean, so with two rows the result carries the second
     * row's values. Stored names differ from bean names: avatar feeds avatarUrl, userExtend1 feeds
     * titleName and userExtend2 feeds level.
     */
    public UserInfoBean queryUser() {

        UserInfoBean userBean = null;
        String sql = "select * from "
                + "usercenterinfo";
        Cursor cursor = null;
        try {
            readableDB();
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() < 1) {
                return null;
            }
            cursor.moveToFirst();
            do {
                userBean = new UserInfoBean();
                userBean.setUserName(cursor.getString(cursor
                        .getColumnIndex("userName")));
                userBean.setUserIcon(cursor.getString(cursor
                        .getColumnIndex("userIcon")));
                userBean.setPhoneNum(cursor.getString(cursor
                        .getColumnIndex("phoneNum")));
                userBean.setCoinCount(cursor.getString(cursor
                        .getColumnIndex("coinCount")));
                userBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                userBean.setLoginType(cursor.getString(cursor.getColumnIndex("loginType")));
                userBean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
                userBean.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                userBean.setCanSign(cursor.getString(cursor.getColumnIndex("canSign")));
                userBean.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatar")));
                userBean.setTitleName(cursor.getString(cursor.getColumnIndex("userExtend1")));
                userBean.setLevel(cursor.getString(cursor.getColumnIndex("userExtend2")));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
            // Dropping the partly filled bean makes a failed read look the same to callers as an
            // empty table.
            userBean = null;
        } finally {
            // The finally block also runs for the early returns above, so the cursor and database
            // are released on those paths too.
            if (cursor != null) {
                cursor.close();
            }
            closeDB();
        }

        return userBean;
    }

    /**
     * Returns the accountId column, which this method treats as the token, from the last row, or
     * null when the table is empty.
     */
    public String queryUserToken() {
        String sql = "select * from "
                + "usercenterinfo";
        String token = null;
        readableDB();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() < 1) {
                token = null;
            } else {
                do {
                    token = cursor
                            .getString(cursor
                                    .getColumnIndex("accountId"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        closeDB();
        return token;
    }

    /**
     * Adds a row without touching existing ones; since queryUser keeps the last row, a second
     * insert makes the newer user the one returned.
     */
    public void insertUserinfo(UserInfoBean userBean) {

        ContentValues cv = new ContentValues();
        cv.put("userName",
                userBean.getUserName());
        cv.put("avatar",
                userBean.getAvatarUrl());
        cv.put("phoneNum",
                userBean.getPhoneNum());
        cv.put("coinCount",
                userBean.getCoinCount());
        cv.put("userIcon",
                userBean.getUserIcon());
        cv.put("url", userBean.getUrl());
        cv.put("loginType", userBean.getLoginType());
        cv.put("accountId", userBean.getAccountId());
        cv.put("location", userBean.getLocation());
        cv.put("canSign", userBean.getCanSign());
        // titleName and level go into the generic extension columns, matching how queryUser reads
        // them back.
        cv.put("userExtend1", userBean.getTitleName());
        cv.put("userExtend2", userBean.getLevel());

        // Any exception from opening or inserting is caught and dropped, so the method returns the
        // same way whether or not the row was written.
        try {
            writableDB();
            db.insert("usercenterinfo", null, cv);
        } catch (Exception e) {
        } finally {
            closeDB();
        }
        closeDB();
    }

    /**
     * Sets accountId on every row; an empty or null token is skipped and leaves the stored value
     * in place.
     */
    public void updateUserToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            ContentValues cv = new ContentValues();
            cv.put("accountId", token);
            try {
                writableDB();
                db.update("usercenterinfo", cv, null, null);
            } catch (Exception e) {
            } finally {
                closeDB();
            }
            closeDB();
        }
    }

    /**
     * Only userName is checked; the other four values are written as given, so a null coinCount
     * stores null in that column.
     */
    public void updateUserProfile(String userName, String coinCount, String titleName, String level, String avarts) {
        if (!TextUtils.isEmpty(userName)) {
            ContentValues cv = new ContentValues();
            cv.put("userName", userName);
            cv.put("coinCount", coinCount);
            cv.put("userExtend1", titleName);
            cv.put("userExtend2", level);
            cv.put("avatar", avarts);
            try {
                writableDB();
                db.update("usercenterinfo", cv, null, null);
            } catch (Exception e) {
            } finally {
                closeDB();
            }
            closeDB();
        }
    }

    /**
     * Writes name and accountId together on every row; accountId is stored even when null, as long
     * as name is non-empty.
     */
    public void updateName(String name, String accountId) {
        if (!TextUtils.isEmpty(name)) {
            ContentValues cv = new ContentValues();
            cv.put("userName", name);
            cv.put("accountId", accountId);
            try {
                writableDB();
                db.update("usercenterinfo", cv, null, null);
            } catch (Exception e) {
            } finally {
                closeDB();
            }
            closeDB();
        }
    }

    /**
     * Same pattern as updateName, gated on a non-empty phone number.
     */
    public void updatePhoneNum(String phoneNumber, String accountId) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            ContentValues cv = new ContentValues();
            cv.put("phoneNum", phoneNumber);
            cv.put("accountId", accountId);
            try {
                writableDB();
                db.update("usercenterinfo", cv, null, null);
            } catch (Exception e) {
            } finally {
                closeDB();
            }
            closeDB();
        }
    }

    /**
     * The coin count is stored as a string; empty input leaves the column unchanged.
     */
    public void updateCounter(String count) {
        if (!TextUtils.isEmpty(count)) {
            ContentValues cv = new ContentValues();
            cv.put("coinCount", count);
            try {
                writableDB();
                db.update("usercenterinfo", cv, null, null);
            } catch (Exception e) {
            } finally {
                closeDB();
            }
            closeDB();
        }
    }

    /**
     * Replaces the avatar URL that getUserAvatar later reads back through queryUser.
     */
    public void updateUserAvatar(String userAvatar) {
        if (!TextUtils.isEmpty(userAvatar)) {
            ContentValues cv = new ContentValues();
            cv.put("avatar", userAvatar);
            try {
                writableDB();
                db.update("usercenterinfo", cv, null, null);
            } catch (Exception e) {

            } finally {
                closeDB();
            }
            closeDB();
        }
    }

    /**
     * Encodes the bitmap as PNG, a lossless format that ignores the quality argument of 100, and
     * stores the bytes in the icon column. Unlike the other updates it touches only rows whose
     * accountId matches, so an id with no matching row changes nothing.
     */
    public void updateIcon(Bitmap icon, String accountId) {
        if (icon != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bb = baos.toByteArray();
            ContentValues cv = new ContentValues();
            cv.put("icon", bb);
            try {
                writableDB();
                db.update("usercenterinfo", cv,
                        "accountId" + "=?", new String[]{accountId});
            } catch (Exception e) {

            } finally {
                closeDB();
            }
            closeDB();
        }
    }

    /**
     * Deletes every row and then the local avatar file; returns true in all cases.
     */
    public boolean deleteUserinfo() {
        readableDB();
        db.delete("usercenterinfo", null, null);
        closeDB();
        deleteUserAvatar();
        return true;
    }

    /**
     * 删除用户头像
     */
    private void deleteUserAvatar() {
        File userAvatarFile = new File(MainHelperActivity.USER_ICON_PATH);
        if (userAvatarFile != null) {
            if (userAvatarFile.exists()) {
                userAvatarFile.delete();
            }
        }
    }

    /**
     * 判断文件是否存在，存在时设置本地头像，不存在时设置默认头像，并返回结果
     *
     * @param imageView
     * @param defImageRes 默认头像
     * @return 结果
     */
    public boolean setUserAvatar(ImageView imageView, int defImageRes) {
        boolean isHasAvatar = false;
        File userAvatarFile = new File(MainHelperActivity.USER_ICON_PATH);
        if (userAvatarFile != null) {
            if (userAvatarFile.exists()) {
                // Decoding runs on the calling thread; a file that exists but cannot be decoded
                // gives a null bitmap while the method still returns true.
                Bitmap userAvatarBitmap = BitmapFactory.decodeFile(MainHelperActivity.USER_ICON_PATH);
                imageView.setImageBitmap(userAvatarBitmap);
                isHasAvatar = true;
            } else {
                imageView.setImageResource(defImageRes);
            }
        }
        return isHasAvatar;
    }

    /**
     * 网络异步获取用户头像
     *
     * @param imageView
     * @param defImageRes 默认头像
     * @param icon        用户头像远程路径
     * @param callback    异步回掉使用
     */
    public void setNetUserAvatar(ImageView imageView, int defImageRes, String icon, Callback.CommonCallback callback) {
        // When a download starts, the image view is left as it is; the callback receives the
        // result of writing to USER_ICON_PATH_TEMP, not the USER_ICON_PATH file that setUserAvatar
        // reads.
        if (icon != null && NetUtils.isNetworkAvailable(MyApplication.getContextObject())) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.downFile(icon, MainHelperActivity.USER_ICON_PATH_TEMP, callback);
        } else {
            imageView.setImageResource(defImageRes);
        }
    }

    /**
     * 获取用户头像路径
     *
     * @return iconUrl
     */
    public String getUserAvatar() {
        String iconUrl = null;
        // Goes through queryUser, so it opens and closes the database, and returns null when no
        // user row exists.
        UserInfoBean userInfoBean = queryUser();
        if (userInfoBean != null) {
            iconUrl = userInfoBean.getAvatarUrl();
            if (iconUrl == null) {
                iconUrl = null;
            }
        }
        return iconUrl;
    }

}
