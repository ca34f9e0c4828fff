/* Stand-in for the platform's PersPerson DAO (com.zk.pers.dao.impl): generic DAO over PersPerson. */
package com.zk.pers.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersPerson;

import org.springframework.stereotype.Repository;

/** 人员DAO */
@Repository
public class PersPersonDao extends BaseDao<PersPerson> {
}
