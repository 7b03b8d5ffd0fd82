/*
 * String codes for a push message's category and for the page it lands on. The two groups share
 * codes such as "1" and "2", so each code is read only against its own group.
 */
package com.sysabex.carwashbusiness.model;

public final class UmengPushKt {

    // 推送类别
    public static final String PUSH_TYPE_SYSTEM_DISPATCH =      "1"; // 系统调度推送
    public static final String PUSH_TYPE_ORDER_WARNING =        "2"; // 订单预警推送
    public static final String PUSH_TYPE_B_CANCEL =             "5"; // B端取消
    public static final String PUSH_TYPE_ORDER_DISPATCH_ALL =   "6";

    // 推送落点页面
    public static final String PUSH_POSITION_APPOINTMENT =      "1"; // 待预约页面
    public static final String PUSH_POSITION_URL =              "2"; // 网页

    public static final String PUSH_POSITION_LOGOUT =           "3"; // 退出当前账号
}
