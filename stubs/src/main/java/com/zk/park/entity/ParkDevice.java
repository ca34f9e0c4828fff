/* Stand-in for the parking module's device entity (com.zk.park.entity, table park_device, mapped by
 * field): a camera of an entrance area with its name, IP address and channel state (1 or 3: an entry
 * channel, whose records are entries; 2 or 4: an exit channel). */
package com.zk.park.entity;

/** 停车场设备 */
public class ParkDevice {
    private Integer id;
    private String name;
    private String ipAddress;
    private Integer channelState;
    private ParkEntranceArea entranceArea;

    public String getName() {
        return name;
    }

    public Integer getChannelState() {
        return channelState;
    }

    public ParkEntranceArea getEntranceArea() {
        return entranceArea;
    }
}
