/*
 * Counts and lists AttPerson and PersLeavePerson rows for attendance calculation, with each count
 * method applying the same restrictions as the list method beside it. The person queries join
 * person and department so that a property named by the caller can reach into them. The
 * leave-person queries restrict by department ids and by a lower bound on the leave date.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttCalculateDao;
import com.zk.att.dao.IAttPersonDao;
import com.zk.att.entity.AttPerson;
import com.zk.pers.dao.IPersLeavePersonDao;
import com.zk.pers.entity.PersLeavePerson;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AttCalculateDao implements IAttCalculateDao {

    @Autowired
    private IAttPersonDao attPersonDao;
    @Autowired
    private IPersLeavePersonDao persLeavePersonDao;

    @Override
    public int countAttPerson(String filter, Integer[] idArray) {
        Criteria criteria = attPersonDao.createCriteria();

        // createAlias makes inner joins, so an AttPerson with no person, or whose person has no
        // dept, is left out even when no filter is given; the aliases p and d let filter name
        // properties through p or d.
        criteria.createAlias("person", "p");

        criteria.createAlias("p.dept", "d");


        criteria.setProjection(Projections.count("id"));

        // An empty or null filter adds no restriction, so every joined AttPerson row is counted;
        // otherwise the property named by filter must match a value in idArray.
        if (!StringUtils.isEmpty(filter)) {
            criteria.add(Restrictions.in(filter, idArray));
        }

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<AttPerson> listAttPerson(String filter, Integer[] idArray) {
        Criteria criteria = attPersonDao.createCriteria();

        criteria.createAlias("person", "p");

        criteria.createAlias("p.dept", "d");


        if (!StringUtils.isEmpty(filter)) {
            criteria.add(Restrictions.in(filter, idArray));
        }

        return criteria.list();
    }

    @Override
    public int countPersLeavePerson(Integer[] deptIdArray, Date lastMonthOfFirstDayDate) {
        Criteria criteria = persLeavePersonDao.createCriteria();
        criteria.setProjection(Projections.count("id"));

        // A null deptIdArray keeps every department. The leaveDate bound is inclusive, so a person
        // who left exactly on lastMonthOfFirstDayDate is included.
        if (null != deptIdArray) {
            criteria.add(Restrictions.in("deptId", deptIdArray));
        }

        criteria.add(Restrictions.ge("leaveDate", lastMonthOfFirstDayDate));

        return Integer.parseInt(criteria.uniqueResult().toString());
    }

    @Override
    public List<PersLeavePerson> listPersLeavePerson(Integer[] deptIdArray, Date lastMonthOfFirstDayDate) {
        Criteria criteria = persLeavePersonDao.createCriteria();

        // Applies the same department and leave-date filters as countPersLeavePerson, so the size
        // of this list equals that count for the same arguments.
        if (null != deptIdArray) {
            criteria.add(Restrictions.in("deptId", deptIdArray));
        }

        criteria.add(Restrictions.ge("leaveDate", lastMonthOfFirstDayDate));

        return criteria.list();
    }

}
