package com.nornetro.chaobiaobang.tool;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 位置上送请求记录：reserve1 时间，reserve2 地址，reserve3 工单号，reserve4 服务器应答
 */
@Table(name = "requst_info")
public class RequstInfoEntity {

    /**
     * Stays 0 on a new object; because autoGen is set, the database assigns the key when the row
     * is inserted.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;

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
