/*
 * Lists approval records (AttApply) of one exception type whose flow status equals
 * AttFlowStatusEnum.Over. The results can be narrowed to one person and to a date window. The
 * criteria come from the injected IAttApplyDao, and the switch joins the association for that type
 * so the date test runs on that record's own fields.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttApplyDao;
import com.zk.att.dao.IAttExceptionDataDao;
import com.zk.att.entity.AttApply;
import com.zk.att.enums.AttFlowStatusEnum;
import com.zk.common.util.Validator;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class AttExceptionDataDao implements IAttExceptionDataDao {
	@Autowired
	private IAttApplyDao attApplyDao;

	@SuppressWarnings("unchecked")
	@Override
	public List<AttApply> listAttApplyByParams(String personPin, Date startDate, Date endDate, String exceptionType,
			String adjustType) {
		Criteria criteria = attApplyDao.createCriteria();

		// applyType is matched on the raw exceptionType string, so the type filter applies even
		// when the switch below falls to its default case.
		criteria.add(Restrictions.eq("applyType", exceptionType));
		criteria.add(Restrictions.eq("flowStatus", AttFlowStatusEnum.Over.getValue()));
		// personPin is optional; when Validator rejects it, records of every person are returned.
		if (Validator.isNotNull(personPin))
			criteria.add(Restrictions.eq("personPin", personPin));

		// A null exceptionType throws NullPointerException here, because a Java switch on a String
		// dereferences it.
		switch (exceptionType) {
		case "0":// 签到
			criteria.createAlias("attSign", "as");
			// between is inclusive at both ends, so a sign time exactly equal to endDate still
			// matches.
			criteria.add(Restrictions.between("as.signDatetime", startDate, endDate));
			break;
		case "1":// 请假
			criteria.createAlias("attLeave", "al");
			// This is an interval-overlap test: a leave from the 9th to the 12th matches a window
			// from the 10th to the 20th, because it ends after the window opens and starts before
			// it closes.
			criteria.add(Restrictions.and(Restrictions.ge("al.endDatetime", startDate),
					Restrictions.le("al.startDatetime", endDate)));
			break;
		case "2":// 出差
			criteria.createAlias("attTrip", "at");
			criteria.add(Restrictions.and(Restrictions.ge("at.endDatetime", startDate),
					Restrictions.le("at.startDatetime", endDate)));
			break;
		case "3":// 外出
			criteria.createAlias("attOut", "ao");
			criteria.add(Restrictions.and(Restrictions.ge("ao.endDatetime", startDate),
					Restrictions.le("ao.startDatetime", endDate)));
			break;
		case "4":// 加班
			criteria.createAlias("attOvertime", "aot");
			criteria.add(Restrictions.and(Restrictions.ge("aot.endDatetime", startDate),
					Restrictions.le("aot.startDatetime", endDate)));
			break;
		case "5":// 校正
			criteria.createAlias("attAdjust", "aa");
			criteria.add(Restrictions.between("aa.adjustDate", startDate, endDate));
			// Only the adjust case sets an order, so rows come out by operateDatetime ascending;
			// the other cases return in database order.
			criteria.addOrder(Order.asc("aa.operateDatetime"));
			break;
		case "6":// 调班
			criteria.createAlias("attClass", "ac");
			// adjustType is read only for case "6"; there a null or non-numeric value throws
			// NumberFormatException before the query runs.
			criteria.add(Restrictions.eq("ac.adjustType", Short.parseShort(adjustType)));
			criteria.add(Restrictions.between("ac.adjustDate", startDate, endDate));
			break;
		// For any other type no alias or date restriction is added, so the date window is ignored.
		default:
			break;
		}
		return criteria.list();
	}
}
