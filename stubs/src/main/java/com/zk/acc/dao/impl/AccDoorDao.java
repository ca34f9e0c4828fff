/* Stand-in for the access control module's AccDoor DAO (com.zk.acc.dao.impl): generic DAO over AccDoor. */
package com.zk.acc.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.acc.entity.AccDoor;

import org.springframework.stereotype.Repository;

/** 门禁门DAO */
@Repository
public class AccDoorDao extends BaseDao<AccDoor> {
}
