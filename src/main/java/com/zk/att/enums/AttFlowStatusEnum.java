/*
 * Lists the five flow states with string codes from "0" (start) through "4" (exception), each
 * paired with a description and read through getters.
 */
package com.zk.att.enums;

/**
 * 请假/加班/出差/外出/补签/异常流程状态
 *
 */
public enum AttFlowStatusEnum {
    StartFlow("0","发起申请"),
    Flowing("1","流程中"),
    Over("2","结束"),
    Refuse("3","驳回"),
    Except("4","异常");

    private String value;
    private String desc;

    AttFlowStatusEnum(String value,String desc){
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
