/*
 * Reads leave records (AttLeave) for attendance statistics. It counts or lists leaves by person
 * pins and a start-time window. It builds grouped per-person summaries filtered by department,
 * data authorisation and pin. It counts leaves per leave type or day and checks whether leave
 * types are referenced. Most queries select a leave when its period overlaps the requested window.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttLeaveDao;
import com.zk.att.entity.AttLeave;
import com.zk.att.util.AttAuthUtils;
import com.zk.att.util.AttDateUtils;
import com.zk.auth.util.AuthPermUtil;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttLeaveDao extends BaseDao<AttLeave> implements IAttLeaveDao {

	@Override
	@SuppressWarnings("unchecked")
	public int countAttLeave(List<String> pinList, Date startDatetime, Date endDatetime) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		// Here the window applies to startDatetime only, so a leave that began before
		// startDatetime is left out even if it is still running.
		setWhereCondition(pinList, startDatetime, endDatetime, criteria, "personPin", "startDatetime");
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttLeave> listAttLeave(List<String> pinList, Date startDatetime, Date endDatetime) {
		Criteria criteria = this.createCriteria();
		setWhereCondition(pinList, startDatetime, endDatetime, criteria, "personPin", "startDatetime");
		return criteria.list();
	}

	/**
	 * 
	 * @Description: 设置标准查询的搜索条件
	 * @param pinList
	 * @param startDate
	 * @param endDate
	 * @param criteria
	 * @param filter
	 * @param time
	 */
	private void setWhereCondition(List<String> pinList, Date startDate, Date endDate, Criteria criteria,
			String filter, String time) {
		// pinList must be non-null, since isEmpty is called on it; an empty list adds no pin
		// filter and so matches every person.
		if ((!pinList.isEmpty()) && (filter != null))
			criteria.add(Restrictions.in(filter, pinList));
		// between is inclusive, so a leave starting exactly at endDate is included.
		criteria.add(Restrictions.between(time, startDate, endDate));
	}

	/**
	 * 请假统计分页计数
	 */
	@Override
	@SuppressWarnings("unchecked")
	public int countAttLeave(List deptIdList, String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		// Grouping by department and person makes each result row one person; the count is the
		// number of those groups, found by fetching all of them and taking the list size.
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("personPin"));
		proList.add(Projections.groupProperty("personName"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		// The authorisation filter is added whether or not deptIdList was given, so both
		// restrictions apply together.
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			if (AuthPermUtil.getCurrentUser().getId() == -1) {
				criteria.add(Restrictions.eq("personPin", pin));
			} else
				criteria.add(Restrictions.like("personPin", "%" + pin + "%"));
		}
		// The two negated tests keep every leave that overlaps the window: one ending before
		// startDate or starting after endDate is dropped, while touching the boundary still
		// counts.
		criteria.add(Restrictions.not(Restrictions.lt("endDatetime", startDate)));
		criteria.add(Restrictions.not(Restrictions.gt("startDatetime", endDate)));
		return criteria.list().size();
	}

	/**
	 * 请假统计-查询
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Object[]> listAttLeaveData(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart,
			Integer pageSize) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("personPin"));
		proList.add(Projections.groupProperty("personName"));
		// Each returned Object[] holds deptNo, deptName, personPin, personName, personLastName in
		// this order, and callers index into it by position.
		proList.add(Projections.groupProperty("personLastName"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");

		if (pin != null) {
			if (AuthPermUtil.getCurrentUser().getId() == -1) {
				criteria.add(Restrictions.eq("personPin", pin));
			} else
				criteria.add(Restrictions.like("personPin", "%" + pin + "%"));
		}
		criteria.add(Restrictions.not(Restrictions.lt("endDatetime", startDate)));
		criteria.add(Restrictions.not(Restrictions.gt("startDatetime", endDate)));
		// Paging is applied only when both values are present; otherwise every group is returned.
		if (null != posStart && null != pageSize) {
			criteria.setFirstResult(posStart);
			criteria.setMaxResults(pageSize);
		}
		return criteria.list();
	}

	@Override
	public int countAttLeaveToLeaveType(Integer leaveTypeId, String pin, String name, String lastName, String deptNo,
			String deptName, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("attLeaveType", "a");
		criteria.setProjection(Projections.count("id"));
		if (leaveTypeId != null)
			criteria.add(Restrictions.eq("a.id", leaveTypeId));
		if (pin != null)
			criteria.add(Restrictions.eq("personPin", pin));
		if (name != null)
			criteria.add(Restrictions.eq("personName", name));
		// Only an empty string skips the last-name match, whereas the other filters here are
		// skipped on null.
		if (!"".equals(lastName)) {
			criteria.add(Restrictions.eq("personLastName", lastName));
		}
		if (deptNo != null)
			criteria.add(Restrictions.eq("deptNo", deptNo));
		if (deptName != null)
			criteria.add(Restrictions.eq("deptName", deptName));
		criteria.add(Restrictions.not(Restrictions.lt("endDatetime", startDate)));
		criteria.add(Restrictions.not(Restrictions.gt("startDatetime", endDate)));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	public int countNumber(Date date) {
		// The day's first and last moments bound the query, so only leaves lying wholly inside
		// that day are counted.
		Date startDate = AttDateUtils.getMinOfDay(date);
		Date endDate = AttDateUtils.getMaxOfDay(date);
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.add(Restrictions.ge("startDatetime", startDate));
		criteria.add(Restrictions.le("endDatetime", endDate));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	public int countLastTime(Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		// This counts leaves with a non-null leaveLong inside the range; it does not add up the
		// durations.
		criteria.setProjection(Projections.count("leaveLong"));
		criteria.add(Restrictions.ge("startDatetime", startDate));
		criteria.add(Restrictions.le("endDatetime", endDate));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<AttLeave> listAttTempLeave(String pin, String name, String lastName, String deptNo, String deptName,
			Integer leaveTypeId, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.createAlias("attLeaveType", "at");
		// Unlike the count method, every filter here is mandatory except lastName, and an empty
		// lastName skips that one.
		criteria.add(Restrictions.eq("personPin", pin));
		criteria.add(Restrictions.eq("personName", name));
		if (!"".equals(lastName))
			criteria.add(Restrictions.eq("personLastName", lastName));
		criteria.add(Restrictions.eq("deptNo", deptNo));
		criteria.add(Restrictions.eq("deptName", deptName));
		criteria.add(Restrictions.eq("at.id", leaveTypeId));
		criteria.add(Restrictions.not(Restrictions.lt("endDatetime", startDate)));
		criteria.add(Restrictions.not(Restrictions.gt("startDatetime", endDate)));

		return criteria.list();
	}

	/**
	 * @Description:判断请假类型是否有外键数据，存在返回true，否则返回false
	 * @param idsArr
	 * @return
	 * @see com.zk.att.dao.IAttLeaveDao#isExistFkData(Integer[])
	 */
	@Override
	public Boolean isExistFkData(Integer[] idsArr) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		// A leave type is in use when at least one leave refers to it, so ids that no leave
		// references yield false.
		criteria.add(Restrictions.in("attLeaveType.id", idsArr));
		if (Integer.parseInt(criteria.uniqueResult().toString()) > 0) {
			return true;
		}
		return false;
	}
}
