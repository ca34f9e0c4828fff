/*
 * Department schedule queries built on BaseDao criteria. One method checks whether any schedule
 * references given shifts; the others list or count schedules by department and by period end,
 * returning rows in ascending startDate order.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttDeptSchDao;
import com.zk.att.entity.AttDeptSch;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttDeptSchDao extends BaseDao<AttDeptSch> implements IAttDeptSchDao {

    @Override
    public Boolean isAttShiftExistFkData(Integer[] idsArr) {
        Criteria criteria = createCriteria();
        criteria.setProjection(Projections.count("id"));

        // Joining attShiftSet yields one row per schedule and shift pair, so a schedule tied to
        // two of the given shifts is counted twice; only whether the count exceeds zero matters.
        criteria.createAlias("attShiftSet", "as");

        criteria.add(Restrictions.in("as.id", idsArr));

        if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<AttDeptSch> listAttDeptSch(Integer attDeptId) {
        Criteria criteria = createCriteria();

        // attDept.id filters on the associated department's key without an explicit alias.
        criteria.add(Restrictions.eq("attDept.id", attDeptId));

        criteria.addOrder(Order.asc("startDate"));

        return criteria.list();
    }

    /**
     * 获取部门排班数量
     */
    @Override
    public int countAttDeptSch(Date startDate, Date endDate) {
        Criteria criteria = createCriteria();
        criteria.setProjection(Projections.count("id"));

        // Uses the same filter as listAttDeptSch(Date, Date), where startDate is on or before
        // endDate, so this count equals the size of that list for the same arguments.
        criteria.add(Restrictions.le("startDate", endDate));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<AttDeptSch> listAttDeptSch(Date startDate, Date endDate) {
        Criteria criteria = createCriteria();

        criteria.add(Restrictions.le("startDate", endDate));
        criteria.addOrder(Order.asc("startDate"));

        return criteria.list();
    }

    @Override
    public List<AttDeptSch> listAttDeptSch(Integer attDeptId, Date startDate, Date endDate) {
        Criteria criteria = createCriteria();

        // Combines the department filter with the same period-end bound as the two-argument list,
        // keeping the ascending start order.
        criteria.add(Restrictions.eq("attDept.id", attDeptId));

        criteria.add(Restrictions.le("startDate", endDate));
        criteria.addOrder(Order.asc("startDate"));

        return criteria.list();
    }

}
