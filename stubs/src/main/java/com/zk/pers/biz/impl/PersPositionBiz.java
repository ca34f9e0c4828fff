/* Stand-in for the platform's PersPosition service (com.zk.pers.biz.impl): the generic service over
 * PersPosition, backed by its DAO. */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersPositionBiz;
import com.zk.pers.dao.impl.PersPositionDao;
import com.zk.pers.entity.PersPosition;

import org.springframework.stereotype.Service;

/** 职位业务 */
@Service
public class PersPositionBiz extends BaseBiz<PersPosition, PersPositionDao> implements IPersPositionBiz {
}
