/*
 * LitePal model for one meter-reading record: the device, the photo file, the reading time and
 * value, balance fields, and flags for upload state and for records that came down from a sync.
 * Times and readings are text, so sorting or comparing them depends on the string format.
 */
package com.nornetro.chaobiaobang.driverdb;

import org.litepal.crud.LitePalSupport;

/**
 * 抄表记录
 */
public class RecordDriver extends LitePalSupport {
    private int dev_id;//设备ID
    private int dev_type;//类型
    private String room_num;//房间号
    private String file_path;//照片地址
    private String file_name;//照片名称
    /**
     * Zero-padded yyyy-MM-dd HH:mm:ss text, so string order matches time order.
     */
    private String meter_date;//抄表时间 yyyy-MM-dd HH:mm:ss
    private String meter_value;//抄表读数
    private String leftover_money;//剩余金额
    private String leftover_value;//剩余电量
    /**
     * A new record starts at 0, not uploaded, since an int field defaults to 0.
     */
    private int upload_flg;//上传标志 0未上传 1已上传
    private String ver;//上传批次时间
    private long record_order;//抄表排序
    /**
     * A string, so the value "2" must be compared with equals rather than as a number.
     */
    private String tongbu_flag;//2为同步下来的记录
    private int error_type;//异常类型
    /**
     * Per its comment this column carries extra details for error_type, not an address.
     */
    private String dev_addr;//异常附加信息

    public int getDev_id() {
        return dev_id;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getMeter_date() {
        return meter_date;
    }

    public void setMeter_date(String meter_date) {
        this.meter_date = meter_date;
    }

    public String getMeter_value() {
        return meter_value;
    }

    public void setMeter_value(String meter_value) {
        this.meter_value = meter_value;
    }

    public String getLeftover_money() {
        return leftover_money;
    }

    public void setLeftover_money(String leftover_money) {
        this.leftover_money = leftover_money;
    }

    public String getLeftover_value() {
        return leftover_value;
    }

    public void setLeftover_value(String leftover_value) {
        this.leftover_value = leftover_value;
    }

    public int getUpload_flg() {
        return upload_flg;
    }

    public void setUpload_flg(int upload_flg) {
        this.upload_flg = upload_flg;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public long getRecord_order() {
        return record_order;
    }

    public void setRecord_order(long record_order) {
        this.record_order = record_order;
    }

    public String getTongbu_flag() {
        return tongbu_flag;
    }

    /**
     * The setter is spelled settongbu_flag with a lowercase t, so callers must use that exact
     * name.
     */
    public void settongbu_flag(String tongbu_flag) {
        this.tongbu_flag = tongbu_flag;
    }

    public int getError_type() {
        return error_type;
    }

    public void setError_type(int error_type) {
        this.error_type = error_type;
    }

    public String getDev_addr() {
        return dev_addr;
    }

    public void setDev_addr(String dev_addr) {
        this.dev_addr = dev_addr;
    }
}
