/* Stand-in for the platform's PersPosition DAO (com.zk.pers.dao.impl): generic DAO over PersPosition. */
package com.zk.pers.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersPosition;

import org.springframework.stereotype.Repository;

/** 职位DAO */
@Repository
public class PersPositionDao extends BaseDao<PersPosition> {
}
