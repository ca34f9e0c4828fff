/* Stand-in for the platform's card service interface (com.zk.pers.biz): the generic service over
 * PersCard plus setting a person's card number. */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;

/** 人员卡业务接口 */
public interface IPersCardBiz extends IBaseBiz<PersCard> {

    /** Sets the number of the person's card of this type (null = main card, 0), creating the card if needed. */
    void updatePersonCardInfo(PersPerson person, String cardNo, Short cardType);
}
