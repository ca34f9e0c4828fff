/* Stand-in for what the parking module's entry and exit records share (com.zk.park.entity, mapped by
 * field in ParkRecordin and ParkRecordout): the parking device, the person and the time. */
package com.zk.park.entity;

import java.util.Date;

/** 停车场进出记录 */
public abstract class ParkRecord {
    private Integer id;
    private Integer deviceId;
    private Integer personId;
    private Date parkTime;

    public Integer getPersonId() {
        return personId;
    }

    public Date getParkTime() {
        return parkTime;
    }
}
