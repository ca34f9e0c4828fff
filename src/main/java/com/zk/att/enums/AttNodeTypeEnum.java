/*
 * Lists the three kinds of approval node with string codes "0" (the applicant's leader), "1" (a
 * named person) and "2" (a position), each paired with a description and read through getters.
 */
package com.zk.att.enums;

/**
 * 审批节点类型
 *
 */
public enum AttNodeTypeEnum {
    Leader("0","直属领导"),
    Person("1","指定人员"),
    Position("2","指定职位");

    private String value;
    private String desc;

    AttNodeTypeEnum(String value,String desc){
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
