/* Stand-in for the platform's card entity (com.zk.pers.entity, table pers_card): a card number
 * held by a person, with its type (0 = main card) and state (1 = in use). */
package com.zk.pers.entity;

import java.io.Serializable;

/** 人员卡 */
public class PersCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String cardNo;
    private Short cardType;
    private Short cardState;
    private PersPerson person;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public Short getCardType() {
        return cardType;
    }

    public void setCardType(Short cardType) {
        this.cardType = cardType;
    }

    public Short getCardState() {
        return cardState;
    }

    public void setCardState(Short cardState) {
        this.cardState = cardState;
    }

    public PersPerson getPerson() {
        return person;
    }

    public void setPerson(PersPerson person) {
        this.person = person;
    }
}
