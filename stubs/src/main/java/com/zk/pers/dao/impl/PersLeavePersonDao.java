/* Stand-in for the platform's departed-person DAO (com.zk.pers.dao.impl): generic DAO over
 * PersLeavePerson. */
package com.zk.pers.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.dao.IPersLeavePersonDao;
import com.zk.pers.entity.PersLeavePerson;

import org.springframework.stereotype.Repository;

/** 离职人员DAO */
@Repository
public class PersLeavePersonDao extends BaseDao<PersLeavePerson> implements IPersLeavePersonDao {
}
