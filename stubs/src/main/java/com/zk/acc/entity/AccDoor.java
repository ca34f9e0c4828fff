/* Stand-in for the access control module's door entity (com.zk.acc.entity, table acc_door, mapped by
 * field): a door of an access device, with its name and door number on that device. */
package com.zk.acc.entity;

import com.zk.bll.entity.Device;

/** 门禁门 */
public class AccDoor {
    private Integer id;
    private String name;
    private Short doorNo;
    private Device<?, ?, ?> device;

    public String getName() {
        return name;
    }

    public Short getDoorNo() {
        return doorNo;
    }
}
