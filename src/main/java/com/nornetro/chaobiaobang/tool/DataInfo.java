/*
 * Holds the location upload settings in one object; DataTool keeps the current instance and
 * LocationInfoService reads its workOrder.
 */
package com.nornetro.chaobiaobang.tool;

/**
 * 位置上送的设置：采集间隔、上送间隔（秒）、路线间隔、目的地、出行方式、工单号
 */
public class DataInfo {
    /**
     * LocationInfoService takes its intervals from saved settings, not from this field or
     * data_time.
     */
    private int position_time;
    private int data_time;
    private int routeInterval;
    private String targetLocation;
    private String tripMode;
    /**
     * The only field here that LocationInfoService reads, as a fallback when the start intent
     * carries no work order.
     */
    private String workOrder;

    public int getPosition_time() {
        return position_time;
    }

    public void setPosition_time(int position_time) {
        this.position_time = position_time;
    }

    public int getData_time() {
        return data_time;
    }

    public void setData_time(int data_time) {
        this.data_time = data_time;
    }

    public int getRouteInterval() {
        return routeInterval;
    }

    public void setRouteInterval(int routeInterval) {
        this.routeInterval = routeInterval;
    }

    public String getTargetLocation() {
        return targetLocation;
    }

    public void setTargetLocation(String targetLocation) {
        this.targetLocation = targetLocation;
    }

    public String getTripMode() {
        return tripMode;
    }

    public void setTripMode(String tripMode) {
        this.tripMode = tripMode;
    }

    public String getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(String workOrder) {
        this.workOrder = workOrder;
    }
}
