/* Stand-in for the platform's PersLeavePerson service (com.zk.pers.biz.impl): the generic service over
 * PersLeavePerson, backed by its DAO. */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersLeavePersonBiz;
import com.zk.pers.dao.IPersLeavePersonDao;
import com.zk.pers.entity.PersLeavePerson;

import org.springframework.stereotype.Service;

/** 离职人员业务 */
@Service
public class PersLeavePersonBiz extends BaseBiz<PersLeavePerson, IPersLeavePersonDao> implements IPersLeavePersonBiz {
}
