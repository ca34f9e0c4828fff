/* Stand-in for the parking module's exit record entity (com.zk.park.entity, table park_recordout). */
package com.zk.park.entity;

/** 出场记录 */
public class ParkRecordout extends ParkRecord {
}
