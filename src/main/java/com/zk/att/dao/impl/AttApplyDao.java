/*
 * Queries AttApply rows through Hibernate Criteria, each call starting from a fresh criteria from
 * BaseDao so no query state is shared between calls. listAttApplyByTypeAndPin filters by person
 * and type and keeps only the StartFlow, Flowing and Over flow statuses. listAttApplyByParams
 * keeps only Over applications, joins the detail association that belongs to the given type, and
 * then restricts that association's pin and date through the private setWhereCondition helper.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttApplyDao;
import com.zk.att.entity.AttApply;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.common.dao.generic.BaseDao;
import com.zk.common.util.Validator;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttApplyDao extends BaseDao<AttApply> implements IAttApplyDao {

    @Override
    public List<AttApply> listAttApplyByTypeAndPin(String applyType, String pin) {
        Criteria criteria = createCriteria();

        //根据用户PIN获取对应的申请
        if (Validator.isNotNull(pin)) {
            // When pin fails Validator.isNotNull the result is not limited to one person.
            criteria.add(Restrictions.eq("personPin", pin));
        }

        //根据申请类型搜索记录
        if (Validator.isNotNull(applyType)) {
            criteria.add(Restrictions.eq("applyType", applyType));
        } else {
            // Without a type, every application whose type is not "0" is returned.
            criteria.add(Restrictions.not(Restrictions.eq("applyType", "0")));
        }

        //流程状态
        criteria.add(Restrictions.or(Restrictions.eq("flowStatus", AttFlowStatusEnum.StartFlow.getValue()), Restrictions.or(Restrictions.eq("flowStatus", AttFlowStatusEnum.Flowing.getValue()), Restrictions.eq("flowStatus", AttFlowStatusEnum.Over.getValue()))));

        return criteria.list();
    }

    @Override
    public List<AttApply> listAttApplyByParams(List<String> pinList, Date startDate, Date endDate, String exceptionType, String adjustType) {
        Criteria criteria = createCriteria();

        //申请类型
        criteria.add(Restrictions.eq("applyType", exceptionType));

        // Only applications in the Over status are returned, for every exceptionType.
        criteria.add(Restrictions.eq("flowStatus", AttFlowStatusEnum.Over.getValue()));

        // Switching on a String throws NullPointerException when exceptionType is null; a value
        // outside "0" to "6" matches no case, so only the type and status filters above apply,
        // with no pin or date restriction.
        switch (exceptionType) {
            case "0": {
                criteria.createAlias("attSign", "as");

                // Each case joins one detail association and passes the pin and date properties of
                // that alias; for example "1" restricts al.personPin and al.startDatetime.
                setWhereCondition(pinList, startDate, endDate, criteria, "as.personPin", "as.signDatetime");
                break;
            }
            case "1": {
                criteria.createAlias("attLeave", "al");

                setWhereCondition(pinList, startDate, endDate, criteria, "al.personPin", "al.startDatetime");
                break;
            }
            case "2": {
                criteria.createAlias("attTrip", "at");

                setWhereCondition(pinList, startDate, endDate, criteria, "at.personPin", "at.startDatetime");
                break;
            }
            case "3": {
                criteria.createAlias("attOut", "ao");

                setWhereCondition(pinList, startDate, endDate, criteria, "ao.personPin", "ao.startDatetime");
                break;
            }
            case "4": {
                criteria.createAlias("attOvertime", "aot");

                setWhereCondition(pinList, startDate, endDate, criteria, "aot.personPin", "aot.startDatetime");
                break;
            }
            case "5": {
                criteria.createAlias("attAdjust", "aa");

                setWhereCondition(pinList, startDate, endDate, criteria, "aa.personPin", "aa.adjustDate");

                // Adjustment rows are also sorted by operateDatetime, earliest first; the other
                // cases add no ordering.
                criteria.addOrder(Order.asc("aa.operateDatetime"));
                break;
            }
            case "6": {
                criteria.createAlias("attClass", "ac");

                // adjustType is read only for exceptionType "6". It is parsed to a Short and
                // compared with ac.adjustType, so "2" becomes 2, and the pin is matched on
                // ac.adjustPersonPin instead of personPin. A null adjustType throws
                // NullPointerException here, and any value other than "0", "1" or "2" reaches
                // break with only the join, type and status filters.
                switch (adjustType) {
                    case "0": {
                        criteria.add(Restrictions.eq("ac.adjustType", Short.parseShort(adjustType)));
                        setWhereCondition(pinList, startDate, endDate, criteria, "ac.adjustPersonPin", "ac.adjustDate");
                        return criteria.list();
                    }
                    case "1": {
                        criteria.add(Restrictions.eq("ac.adjustType", Short.parseShort(adjustType)));
                        setWhereCondition(pinList, startDate, endDate, criteria, "ac.adjustPersonPin", "ac.adjustDate");
                        return criteria.list();
                    }
                    case "2": {
                        criteria.add(Restrictions.eq("ac.adjustType", Short.parseShort(adjustType)));
                        setWhereCondition(pinList, startDate, endDate, criteria, "ac.adjustPersonPin", "ac.adjustDate");
                        return criteria.list();
                    }
                }

                break;
            }
        }

        return criteria.list();
    }

    //设置查询条件
    private void setWhereCondition(List<String> pinList, Date startDate, Date endDate, Criteria criteria,
                                   String filter, String time) {
        // A null pinList adds no person restriction. The date bound is always added and, like SQL
        // BETWEEN, includes both startDate and endDate.
        if (null != pinList) {
            if (filter != null) {
                criteria.add(Restrictions.in(filter, pinList));
            }
        }
        criteria.add(Restrictions.between(time, startDate, endDate));
    }

}
