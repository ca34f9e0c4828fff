/* Stand-in for the parking module's ParkRecordout DAO (com.zk.park.dao.impl): generic DAO over ParkRecordout. */
package com.zk.park.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.park.entity.ParkRecordout;

import org.springframework.stereotype.Repository;

/** 出场记录DAO */
@Repository
public class ParkRecordoutDao extends BaseDao<ParkRecordout> {
}
