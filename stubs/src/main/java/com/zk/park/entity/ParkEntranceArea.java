/* Stand-in for the parking module's entrance area entity (com.zk.park.entity, table
 * park_entrance_area, mapped by field): a named area whose entrances hold parking devices. */
package com.zk.park.entity;

/** 停车场出入口区域 */
public class ParkEntranceArea {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
