package com.nornetro.chaobiaobang.tool;

import org.xutils.db.annotation.Table;

/**
 * 位置记录（历史），列与待上送的位置相同
 */
@Table(name = "position_info1")
public class PositionInfoEntity1 extends PositionInfoEntity {
}
