/*
 * LitePal model for one meter stored locally after devices are synced; LitePalSupport supplies
 * save, find and delete, and each field becomes a column. ChaobiaoLogActivity reads these rows
 * ordered by dev_order. Balance fields are kept as text while the last reading is a double.
 */
package com.nornetro.chaobiaobang.driverdb;

import org.litepal.crud.LitePalSupport;

/**
 * 表计信息（同步设备后保存在本地）
 */
public class DriverInfo extends LitePalSupport {
    /**
     * ChaobiaoLogActivity returns this id to its caller as a string.
     */
    private int dev_id;//设备ID
    private String dev_num;//表编号
    /**
     * The code here does not check that the value is one of the listed types.
     */
    private int dev_type;//类型 1电表 2冷水表 3热水表 4纯净水表 5燃气表
    private String dev_addr;//设备地址
    private String building;//楼栋
    private String unit_num;//单元
    private String room_num;//房间号
    private String dev_name;//用户名称
    private String dev_mem;//小区
    /**
     * Kept as text, so any arithmetic needs parsing first.
     */
    private String leftover_money;//剩余金额
    private String leftover_value;//剩余电量
    /**
     * Numeric here, unlike meter_value in RecordDriver, which is text.
     */
    private double last_value;//上次抄表读数
    /**
     * Digits of yyyyMMddHHmmss packed into a long, so numeric order follows time order as long as
     * every value has all fourteen digits.
     */
    private long last_date;//上次抄表时间 yyyyMMddHHmmss
    /**
     * Sort key read in ascending order by ChaobiaoLogActivity.
     */
    private int dev_order;//抄表排序

    public int getDev_id() {
        return dev_id;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public String getDev_num() {
        return dev_num;
    }

    public void setDev_num(String dev_num) {
        this.dev_num = dev_num;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getDev_addr() {
        return dev_addr;
    }

    public void setDev_addr(String dev_addr) {
        this.dev_addr = dev_addr;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getUnit_num() {
        return unit_num;
    }

    public void setUnit_num(String unit_num) {
        this.unit_num = unit_num;
    }

    public String getRoom_num() {
        return room_num;
    }

    public void setRoom_num(String room_num) {
        this.room_num = room_num;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getDev_mem() {
        return dev_mem;
    }

    public void setDev_mem(String dev_mem) {
        this.dev_mem = dev_mem;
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

    public double getLast_value() {
        return last_value;
    }

    public void setLast_value(double last_value) {
        this.last_value = last_value;
    }

    public long getLast_date() {
        return last_date;
    }

    public void setLast_date(long last_date) {
        this.last_date = last_date;
    }

    public int getDev_order() {
        return dev_order;
    }

    public void setDev_order(int dev_order) {
        this.dev_order = dev_order;
    }
}
