/*
 * Encodes app kinds as bit flags in a long: each AppType owns one bit, addType sets a bit, and
 * getTypeNames and the is methods test them.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用类型控制工具，用long的各个位来表示应用类型
 * 本类使用了3种类型描述
 */
public class AppTypeUtil {

    //程序类型定义
    public static enum AppType {
        /**
         * Values must stay distinct powers of two so one long can hold any mix of types.
         */
        ORDINARY_APP(1L),//普通应用
        PROMOTE_APP(2L),//推件宝应用
        COIN_APP(4L);//流量币应用

        private final Long value;

        AppType(Long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }

    }

    /**
     * 增加类型
     * @param origin key
     * @param  type 类型
     * @return key，origin为null时返回0
     */
    public static long addType(AppType type, Long origin) {
        // Example: adding COIN_APP (4) to origin 3 gives 3 | 4 = 7.
        return origin != null ? origin | type.getValue() : 0L;
    }

    /**
     * 获取类型名称集合
     * @param num 含类型信息的key
     * @return 类型列表
     */
    public static List<String> getTypeNames(long num) {
        List<String> typeNames = new ArrayList<>();

        AppType[] appTypes = AppType.values();

        for(AppType temp : appTypes) {
            // A type is listed when its bit is set in num; for num 5 the result is ORDINARY_APP
            // then COIN_APP, in declaration order.
            if((temp.getValue() & num) == temp.getValue()) {
                typeNames.add(temp.name());
            }
        }
        return typeNames;
    }

    /**
     * 是否是普通应用
     */
    public static boolean isOrdinaryApp(long num) {
        // Only this bit is tested, so other bits in num do not affect the result.
        boolean isOrdinaryApp = (AppType.ORDINARY_APP.getValue() & num) == AppType.ORDINARY_APP.getValue();
        return isOrdinaryApp;
    }

    /**
     * 是否是推件宝应用
     */
    public static boolean isPromoteApp(long num) {
        boolean isPromoteApp = (AppType.PROMOTE_APP.getValue() & num) == AppType.PROMOTE_APP.getValue();
        return isPromoteApp;
    }

    /**
     * 是否是流量币应用
     */
    public static boolean isCoinApp(long num) {
        boolean isCoinApp = (AppType.COIN_APP.getValue() & num) == AppType.COIN_APP.getValue();
        return isCoinApp;
    }
}
