/* Stand-in for the platform's PersPosition service interface (com.zk.pers.biz): the generic service over
 * PersPosition; att code uses only the inherited methods. */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersPosition;

/** 职位业务接口 */
public interface IPersPositionBiz extends IBaseBiz<PersPosition> {
}
