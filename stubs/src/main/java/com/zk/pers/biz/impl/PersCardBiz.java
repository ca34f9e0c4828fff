/* Stand-in for the platform's card service (com.zk.pers.biz.impl): the generic service over
 * PersCard. updatePersonCardInfo gives the person's in-use card (state 1) of the type (null means
 * the main card, type 0) the new number, or creates that card when the person has none. */
package com.zk.pers.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.pers.biz.IPersCardBiz;
import com.zk.pers.dao.impl.PersCardDao;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;

import org.springframework.stereotype.Service;

/** 人员卡业务 */
@Service
public class PersCardBiz extends BaseBiz<PersCard, PersCardDao> implements IPersCardBiz {

    @Override
    public void updatePersonCardInfo(PersPerson person, String cardNo, Short cardType) {
        Short type = cardType == null ? Short.valueOf((short) 0) : cardType;
        Short inUse = (short) 1;
        PersCard card = dao.findUniqueByProperties(new String[] {"person", "cardType", "cardState"},
                new Object[] {person, type, inUse});
        if (card == null) {
            card = new PersCard();
            card.setPerson(person);
            card.setCardType(type);
            card.setCardState(inUse);
        }
        card.setCardNo(cardNo);
        dao.save(card);
    }
}
