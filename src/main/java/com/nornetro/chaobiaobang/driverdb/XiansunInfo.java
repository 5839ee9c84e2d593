/*
 * LitePal model for one line-loss result: the check meter's id, the checked and read usages, the
 * loss rate, a warning flag, the statistics time and the region. It only stores values; nothing is
 * computed here.
 */
package com.nornetro.chaobiaobang.driverdb;

import org.litepal.crud.LitePalSupport;

/**
 * 线损分析信息
 */
public class XiansunInfo extends LitePalSupport {
    private int dev_id;//考核表ID
    /**
     * Stored as an int; this class gives no meaning to its values.
     */
    private int warn_flag;//告警标志
    private double check_value;//考核用量
    private double energy_value;//抄表用量
    /**
     * Stored as supplied; this class does not derive it from check_value and energy_value.
     */
    private double line_loss;//线损率
    private String data_date;//统计时间
    private String region;//区域

    public int getDev_id() {
        return dev_id;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public int getWarn_flag() {
        return warn_flag;
    }

    public void setWarn_flag(int warn_flag) {
        this.warn_flag = warn_flag;
    }

    public double getCheck_value() {
        return check_value;
    }

    public void setCheck_value(double check_value) {
        this.check_value = check_value;
    }

    public double getEnergy_value() {
        return energy_value;
    }

    public void setEnergy_value(double energy_value) {
        this.energy_value = energy_value;
    }

    public double getLine_loss() {
        return line_loss;
    }

    public void setLine_loss(double line_loss) {
        this.line_loss = line_loss;
    }

    public String getData_date() {
        return data_date;
    }

    public void setData_date(String data_date) {
        this.data_date = data_date;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
