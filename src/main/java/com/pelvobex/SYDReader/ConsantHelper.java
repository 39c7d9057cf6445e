package com.pelvobex.SYDReader;

/** Error numbers and texts that the helpers hand to the caller's handler, indexed by the negated error (what). */
public class ConsantHelper {
    public static final int[] ERROR_NUM = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    public static final String[] ERROR_DESC = {
            "成功", "未知错误", "参数错误", "读卡失败",
            "寻卡失败，请放置身份证后重试", "平台返回命令非法", "发送数据失败", "读卡超时或失败",
            "设备未连接", "设备忙", "数据校验错误", "连接服务器失败",
            "服务器拒绝请求", "串口打开失败"};
}
