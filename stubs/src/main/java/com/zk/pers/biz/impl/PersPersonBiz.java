/* Stand-in for the platform's person service (com.zk.pers.biz.impl): the generic service over
 * PersPerson; getPersonByPin looks the person up by pin. */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersPersonBiz;
import com.zk.pers.dao.impl.PersPersonDao;
import com.zk.pers.entity.PersPerson;

import org.springframework.stereotype.Service;

/** 人员业务 */
@Service
public class PersPersonBiz extends BaseBiz<PersPerson, PersPersonDao> implements IPersPersonBiz {

    @Override
    public PersPerson getPersonByPin(String pin) {
        return dao.findUniqueBy("pin", pin);
    }
}
