/*
 * Static holder for one DataInfo; it is lost when the process ends, and getUser then returns null
 * until saveUser runs again.
 */
package com.nornetro.chaobiaobang.tool;

/**
 * 保存链接带来的位置上送设置，供 LocationInfoService 读取
 */
public class DataTool {

    private static DataInfo dataInfo;

    public static void saveUser(DataInfo info) {
        dataInfo = info;
    }

    public static DataInfo getUser() {
        return dataInfo;
    }
}
