/* Stand-in for the platform's PersCard DAO (com.zk.pers.dao.impl): generic DAO over PersCard. */
package com.zk.pers.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.pers.entity.PersCard;

import org.springframework.stereotype.Repository;

/** 人员卡DAO */
@Repository
public class PersCardDao extends BaseDao<PersCard> {
}
