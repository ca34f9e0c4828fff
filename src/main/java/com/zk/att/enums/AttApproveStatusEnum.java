/*
 * Lists the three states of one approval row with string codes "0" (waiting), "1" (passed) and
 * "2" (refused), each paired with a description and read through getters.
 */
package com.zk.att.enums;

/**
 * 审批状态
 *
 */
public enum AttApproveStatusEnum {
    WaitApprove("0","待审批"),
    Pass("1","通过"),
    Refuse("2","驳回");

    private String value;
    private String desc;

    AttApproveStatusEnum(String value,String desc){
        this.value = value;
        this.desc = desc;
    }

    public String getValue(){
        return value;
    }

    public String getDesc(){
        return desc;
    }
}
