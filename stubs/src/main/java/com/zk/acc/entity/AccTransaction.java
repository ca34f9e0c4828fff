/* Stand-in for the access control module's event entity (com.zk.acc.entity, table acc_transaction,
 * mapped by field): a person's event at a door (device serial and door number) at a time, with the
 * device id and the person's, department's and area's names as the event recorded them. */
package com.zk.acc.entity;

import java.util.Date;

/** 门禁事件记录 */
public class AccTransaction {
    private Integer id;
    private Date eventTime;
    private String pin;
    private String name;
    private String lastName;
    private String deptName;
    private String areaName;
    private Integer devId;
    private String devSn;
    private Short doorNo;

    public Date getEventTime() {
        return eventTime;
    }

    public String getPin() {
        return pin;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getAreaName() {
        return areaName;
    }

    public Integer getDevId() {
        return devId;
    }

    public String getDevSn() {
        return devSn;
    }
}
