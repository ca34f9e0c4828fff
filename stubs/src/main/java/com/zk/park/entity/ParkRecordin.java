/* Stand-in for the parking module's entry record entity (com.zk.park.entity, table park_recordin). */
package com.zk.park.entity;

/** 入场记录 */
public class ParkRecordin extends ParkRecord {
}
