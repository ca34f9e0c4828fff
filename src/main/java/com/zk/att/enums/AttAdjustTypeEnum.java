/*
 * Maps three shift-adjustment kinds to Short codes 0, 1 and 2, each paired with a Chinese
 * description and read back through plain getters.
 */
package com.zk.att.enums;

public enum AttAdjustTypeEnum {

    SameDay((short) 0, "个人同日期调班"),
    DiffDay((short) 1, "个人不同日期调班"),
    TwoPerson((short) 2, "两人对调");

    private Short value;
    private String desc;

    AttAdjustTypeEnum(Short value, String desc){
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
