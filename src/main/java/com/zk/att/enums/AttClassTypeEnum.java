/*
 * Pairs the same three adjustment kinds with string codes "0" to "2" plus descriptions, and
 * exposes both through getters.
 */
package com.zk.att.enums;

public enum AttClassTypeEnum {

    SameDate("0","个人同日期调班"),
    DiffDate("1","个人不同日期调班"),
    TwoSwap("2","两人对调");

    private String value;
    private String desc;

    AttClassTypeEnum(String value,String desc){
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
