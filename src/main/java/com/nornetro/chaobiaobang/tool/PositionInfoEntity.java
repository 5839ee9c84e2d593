/*
 * xUtils table of locations waiting to be sent; each field maps to a column, and
 * PositionInfoEntity1 reuses all of them for a history table. LocationInfoService writes one row
 * per fix and deletes rows by id after a successful upload.
 */
package com.nornetro.chaobiaobang.tool;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 待上送的位置
 */
@Table(name = "position_info")
public class PositionInfoEntity {

    /**
     * Generated by the database and 0 until saved; uploads delete sent rows by these ids.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    /**
     * Latitude as text, made by concatenating the double into a string.
     */
    @Column(name = "lat")
    private String lat;

    /**
     * Holds the longitude as text.
     */
    @Column(name = "log")
    private String log;

    /**
     * yyyy-MM-dd HH:mm:ss, stamped when the fix was received.
     */
    @Column(name = "locaTime")
    private String locaTime;

    /**
     * "latitude,longitude" text, not a street address.
     */
    @Column(name = "address")
    private String address;

    /**
     * Uploads select rows by this column, so each row is sent only while its work order is the
     * current one.
     */
    @Column(name = "workOrder")
    private String workOrder;

    /**
     * Spare text columns; LocationInfoService fills none of them for positions.
     */
    @Column(name = "reserve1")
    private String reserve1;

    @Column(name = "reserve2")
    private String reserve2;

    @Column(name = "reserve3")
    private String reserve3;

    @Column(name = "reserve4")
    private String reserve4;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getLocaTime() {
        return locaTime;
    }

    public void setLocaTime(String locaTime) {
        this.locaTime = locaTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(String workOrder) {
        this.workOrder = workOrder;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public String getReserve4() {
        return reserve4;
    }

    public void setReserve4(String reserve4) {
        this.reserve4 = reserve4;
    }
}
