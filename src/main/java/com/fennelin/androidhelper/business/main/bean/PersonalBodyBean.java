package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a user's profile and coin data: level names and keys, coin totals, sign-in and first-login
 * flags, token and mobile. It also carries lists of tasks, goods, app tasks and scores, and these
 * lists stay null until assigned.
 */
public class PersonalBodyBean implements Serializable {
    public String level;

    public String coin;

    public String nickName;

    public String title;

    public String signDay;

    public String age;

    public String coinCount;

    public String actDesc;

    public String experience;

    public int avatarCode;

    public String avatarUrl;// 更换头像的地址

    public String firstLogin;// 是否首次登陆

    public String firstLoginDesc;// 首次登陆信息

    public String token;

    public String nextLevel;// 下一个等级的名字

    public String mobile;

    public String todayCoin;// 今天获得的金币数

    public String canSign;// 是否能领取赚金币

    public ArrayList<PersonalTaskBean> allTask;// 获取全部赚金币任务列表

    public ArrayList<GoldMallChildNewBean> goodsList;// 金币商品列表

    public ArrayList<PersonalAppTaskBean> coinList;// 获取赚金币app列表

    public String levelKey;

    public String nextLevelKey;

    public ArrayList<PersonalCountList> scoreList;

    public ArrayList<PersonalCountTop> topScoreList;

    /**
     * Starts at -1 rather than 0, so a count that was never filled in reads as -1.
     */
    public int bettingCount = -1;// 参与项目总数
}
