/*
 * Maps the valid flag of flows and nodes to Short codes 1 (valid) and 0 (invalid), each paired
 * with a Chinese description. getValue returns the Short wrapper so callers can compare it with
 * equals against the entities' Short fields.
 */
package com.zk.att.enums;

/**
 * 流程/节点有效标记
 *
 */
public enum AttFlowValidFlagEnum {

    Valid((short) 1, "有效"),
    Invalid((short) 0, "无效");

    private Short value;
    private String desc;

    AttFlowValidFlagEnum(Short value, String desc){
        this.value = value;
        this.desc = desc;
    }

    public Short getValue(){
        return value;
    }

    public String getDesc(){
        return desc;
    }
}
