/* Stand-in for the platform's person service interface (com.zk.pers.biz): the generic service over
 * PersPerson plus a lookup by pin. */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersPerson;

/** 人员业务接口 */
public interface IPersPersonBiz extends IBaseBiz<PersPerson> {

    /** The person with this pin, or null. */
    PersPerson getPersonByPin(String pin);
}
