/*
 * Reads AttTimeSlot rows through Hibernate Criteria built from BaseDao's createCriteria. One
 * method loads the slots for a set of ids, and the other counts every slot.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttTimeSlotDao;
import com.zk.att.entity.AttTimeSlot;
import com.zk.common.dao.generic.BaseDao;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttTimeSlotDao extends BaseDao<AttTimeSlot> implements IAttTimeSlotDao{

    @Override
    public Set<AttTimeSlot> listAttTimeSlotSet(Integer[] attTimeSlotIdArray) {
        Criteria criteria = this.createCriteria();
        // Only slots whose id is in attTimeSlotIdArray are loaded. They come back in a HashSet, so
        // any row returned more than once appears in the result only once.
        return new HashSet<AttTimeSlot>(criteria.add(Restrictions.in("id", attTimeSlotIdArray)).list());
    }

    @Override
    public int countAttTimeSlot() {
        Criteria criteria = this.createCriteria();
        criteria.setProjection(Projections.count("id"));
        // The count projection makes uniqueResult a single number. Its string form is parsed into
        // the returned int.
        return Integer.parseInt(criteria.uniqueResult().toString());
    }
}
