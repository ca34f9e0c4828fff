/* Stand-in for the parking module's ParkRecordin DAO (com.zk.park.dao.impl): generic DAO over ParkRecordin. */
package com.zk.park.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.park.entity.ParkRecordin;

import org.springframework.stereotype.Repository;

/** 入场记录DAO */
@Repository
public class ParkRecordinDao extends BaseDao<ParkRecordin> {
}
