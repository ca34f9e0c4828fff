/* Stand-in for the platform's departed-person DAO interface (com.zk.pers.dao): the generic DAO
 * over PersLeavePerson; att code builds Criteria queries on it. */
package com.zk.pers.dao;

import com.zk.common.dao.generic.IBaseDao;
import com.zk.pers.entity.PersLeavePerson;

/** 离职人员DAO */
public interface IPersLeavePersonDao extends IBaseDao<PersLeavePerson> {
}
