/* Stand-in for the parking module's ParkEntranceArea DAO (com.zk.park.dao.impl): generic DAO over ParkEntranceArea. */
package com.zk.park.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.park.entity.ParkEntranceArea;

import org.springframework.stereotype.Repository;

/** 停车场出入口区域DAO */
@Repository
public class ParkEntranceAreaDao extends BaseDao<ParkEntranceArea> {
}
