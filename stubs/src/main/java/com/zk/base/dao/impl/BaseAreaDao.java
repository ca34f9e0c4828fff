/* Stand-in for the platform's BaseArea DAO (com.zk.base.dao.impl): generic DAO over BaseArea. */
package com.zk.base.dao.impl;

import com.zk.common.dao.generic.BaseDao;
import com.zk.base.entity.BaseArea;

import org.springframework.stereotype.Repository;

/** 区域DAO */
@Repository
public class BaseAreaDao extends BaseDao<BaseArea> {
}
