/* Stand-in for the access control module's AccTransaction DAO (com.zk.acc.dao.impl): generic DAO over AccTransaction. */
package com.zk.acc.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.acc.entity.AccTransaction;

import org.springframework.stereotype.Repository;

/** 门禁事件记录DAO */
@Repository
public class AccTransactionDao extends BaseDao<AccTransaction> {
}
