/* Stand-in for the platform's PersLeavePerson service interface (com.zk.pers.biz): the generic service over
 * PersLeavePerson; att code uses only the inherited methods. */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersLeavePerson;

/** 离职人员业务接口 */
public interface IPersLeavePersonBiz extends IBaseBiz<PersLeavePerson> {
}
