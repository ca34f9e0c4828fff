/*
 * Builds Hibernate Criteria queries over AttRecord rows for attendance reports. Each report has a
 * count method and a list method. The count method applies the same GROUP BY keys as its list
 * method and returns how many groups come back. The list method returns those groups as Object[]
 * rows of keys followed by sums, and pages them when both paging arguments are given. Every query
 * filters the same way: an optional department id list, an optional pin, and an inclusive attDate
 * range. AttAuthUtils.filterAuth narrows rows on deptId on top of any department list, so each
 * count agrees with its list. The remark methods skip grouping and return one row per record.
 */
package com.zk.att.dao.impl;

import com.zk.att.dao.IAttRecordDao;
import com.zk.att.entity.AttRecord;
import com.zk.att.util.AttAuthUtils;
import com.zk.common.dao.generic.BaseDao;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository
public class AttRecordDao extends BaseDao<AttRecord> implements IAttRecordDao {

	/**
	 * Counts the groups that listAttMonthDetailReport would return for the same filters. Rows are
	 * grouped by deptNo, deptName, pin, name and lastName, so one person whose records fall under
	 * two departments counts as 2.
	 */
	@Override
	public int countAttMonthDetailReport(List deptIdList, String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("pin"));
		proList.add(Projections.groupProperty("name"));
		proList.add(Projections.groupProperty("lastName"));
		criteria.setProjection(proList);
		// As in listAttMonthDetailReport, filterAuth is added on top of a given deptIdList.
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		// Both ends are inclusive: a record whose attDate equals startDate or endDate is kept.
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		// The count comes from fetching every grouped row and taking the list size, so all groups
		// are loaded into memory just to be counted.
		return criteria.list().size();
	}

	/**
	 * Each Object[] has 27 columns in projection order. Indices 0 to 4 are deptNo, deptName, pin,
	 * name and lastName. Indices 5 to 19 are the 15 minute and count sums, from shouldMinute
	 * through outMinute. Indices 20 to 26 are the 7 day sums, from shouldDays through outDays.
	 * Callers read the columns by position, so adding or reordering a projection shifts every
	 * later index.
	 */
	@Override
	public List<Object[]> listAttMonthDetailReport(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("pin"));
		proList.add(Projections.groupProperty("name"));
		proList.add(Projections.groupProperty("lastName"));
		// Each sum follows SQL SUM, so a column whose values are all null within a group comes
		// back as null rather than 0.
		proList.add(Projections.sum("shouldMinute"));
		proList.add(Projections.sum("actualMinute"));
		proList.add(Projections.sum("validMinute"));
		proList.add(Projections.sum("absentMinute"));
		proList.add(Projections.sum("overtimeUsualMinute"));
		proList.add(Projections.sum("overtimeRestMinute"));
		proList.add(Projections.sum("overtimeHolidayMinute"));
		proList.add(Projections.sum("overtimeMinute"));
		proList.add(Projections.sum("lateCountTotal"));
		proList.add(Projections.sum("lateMinuteTotal"));
		proList.add(Projections.sum("earlyCountTotal"));
		proList.add(Projections.sum("earlyMinuteTotal"));
		proList.add(Projections.sum("leaveMinute"));
		proList.add(Projections.sum("tripMinute"));
		proList.add(Projections.sum("outMinute"));
		proList.add(Projections.sum("shouldDays"));
		proList.add(Projections.sum("actualDays"));
		proList.add(Projections.sum("validDays"));
		proList.add(Projections.sum("absentDays"));
		proList.add(Projections.sum("leaveDays"));
		proList.add(Projections.sum("tripDays"));
		proList.add(Projections.sum("outDays"));
		criteria.setProjection(proList);
		// Here filterAuth runs unconditionally after the optional IN clause, so a given deptIdList
		// is ANDed with the permission restriction rather than replacing it.
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		// Paging applies only when both posStart and pageSize are non-null; posStart is a
		// zero-based row offset over the grouped rows. No addOrder is set, so the order of rows
		// across pages is whatever the database returns for the grouped query.
		if (null != posStart && null != pageSize) {
			criteria.setFirstResult(posStart);
			criteria.setMaxResults(pageSize);
		}
		return criteria.list();
	}

	/**
	 * Counts individual records for one pin in the date range, not groups, and applies no
	 * department or permission filter. The count projection's result goes through toString and
	 * Integer.parseInt, so a count beyond the int range would throw NumberFormatException.
	 */
	@Override
	public int countAttMonthDetailReportOfRemark(String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		criteria.add(Restrictions.eq("pin", pin));
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	/**
	 * Returns one [attDate, exceptionSchType] pair per matching record of the given pin, in no set
	 * order and without permission filtering.
	 */
	@Override
	public List<Object[]> listAttMonthDetailReportOfRemark(String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.property("attDate"));
		proList.add(Projections.property("exceptionSchType"));
		criteria.setProjection(proList);
		criteria.add(Restrictions.eq("pin", pin));
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return criteria.list();
	}

	/**
	 * Counts raw records, not groups, and never calls filterAuth. With both deptIdList and pin
	 * null, it counts every record in the date range.
	 */
	@Override
	public int countAttMonthDetailReportOfRemark(List deptIdList, String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		criteria.setProjection(Projections.count("id"));
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return Integer.parseInt(criteria.uniqueResult().toString());
	}

	/**
	 * Returns [pin, attDate, exceptionSchType] for each matching record, with the same optional
	 * filters as the count above and no permission filter.
	 */
	@Override
	public List<Object[]> listAttMonthDetailReportOfRemark(List deptIdList, String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.property("pin"));
		proList.add(Projections.property("attDate"));
		proList.add(Projections.property("exceptionSchType"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		// Sorting by pin and then attDate keeps all of one person's rows next to each other and in
		// date order. For example, rows for pins A and B come out as A's dates ascending, then B's
		// dates ascending.
		criteria.addOrder(Order.asc("pin"));
		criteria.addOrder(Order.asc("attDate"));
		return criteria.list();
	}

	/**
	 * Counts the groups for listAttMonthStatisticalReport. The grouping keys and filters match
	 * that method, including the unconditional filterAuth, so both see the same set of groups.
	 */
	@Override
	public int countAttMonthStatisticalReport(List deptIdList, String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("pin"));
		proList.add(Projections.groupProperty("name"));
		proList.add(Projections.groupProperty("lastName"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return criteria.list().size();
	}

	/**
	 * Returns the same 27-column layout as listAttMonthDetailReport: 5 grouping keys at indices 0
	 * to 4, then 22 sums at indices 5 to 26. It also filters and pages in the same way.
	 */
	@Override
	public List<Object[]> listAttMonthStatisticalReport(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("pin"));
		proList.add(Projections.groupProperty("name"));
		proList.add(Projections.groupProperty("lastName"));
		proList.add(Projections.sum("shouldMinute"));
		proList.add(Projections.sum("actualMinute"));
		proList.add(Projections.sum("validMinute"));
		proList.add(Projections.sum("absentMinute"));
		proList.add(Projections.sum("overtimeUsualMinute"));
		proList.add(Projections.sum("overtimeRestMinute"));
		proList.add(Projections.sum("overtimeHolidayMinute"));
		proList.add(Projections.sum("overtimeMinute"));
		proList.add(Projections.sum("lateCountTotal"));
		proList.add(Projections.sum("lateMinuteTotal"));
		proList.add(Projections.sum("earlyCountTotal"));
		proList.add(Projections.sum("earlyMinuteTotal"));
		proList.add(Projections.sum("leaveMinute"));
		proList.add(Projections.sum("tripMinute"));
		proList.add(Projections.sum("outMinute"));
		proList.add(Projections.sum("shouldDays"));
		proList.add(Projections.sum("actualDays"));
		proList.add(Projections.sum("validDays"));
		proList.add(Projections.sum("absentDays"));
		proList.add(Projections.sum("leaveDays"));
		proList.add(Projections.sum("tripDays"));
		proList.add(Projections.sum("outDays"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		if (null != posStart && null != pageSize) {
			criteria.setFirstResult(posStart);
			criteria.setMaxResults(pageSize);
		}
		return criteria.list();
	}

	/**
	 * Groups only by deptNo and deptName, so the count is the number of departments with records.
	 * For example, three people spread over two departments give 2.
	 */
	@Override
	public int countAttDeptStatisticalReport(List deptIdList, String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return criteria.list().size();
	}

	/**
	 * Each Object[] has 24 columns: deptNo and deptName at indices 0 and 1, then the same 22 sums
	 * at indices 2 to 23. Every person in a department is summed into one row.
	 */
	@Override
	public List<Object[]> listAttDeptStatisticalReport(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.sum("shouldMinute"));
		proList.add(Projections.sum("actualMinute"));
		proList.add(Projections.sum("validMinute"));
		proList.add(Projections.sum("absentMinute"));
		proList.add(Projections.sum("overtimeUsualMinute"));
		proList.add(Projections.sum("overtimeRestMinute"));
		proList.add(Projections.sum("overtimeHolidayMinute"));
		proList.add(Projections.sum("overtimeMinute"));
		proList.add(Projections.sum("lateCountTotal"));
		proList.add(Projections.sum("lateMinuteTotal"));
		proList.add(Projections.sum("earlyCountTotal"));
		proList.add(Projections.sum("earlyMinuteTotal"));
		proList.add(Projections.sum("leaveMinute"));
		proList.add(Projections.sum("tripMinute"));
		proList.add(Projections.sum("outMinute"));
		proList.add(Projections.sum("shouldDays"));
		proList.add(Projections.sum("actualDays"));
		proList.add(Projections.sum("validDays"));
		proList.add(Projections.sum("absentDays"));
		proList.add(Projections.sum("leaveDays"));
		proList.add(Projections.sum("tripDays"));
		proList.add(Projections.sum("outDays"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		if (null != posStart && null != pageSize) {
			criteria.setFirstResult(posStart);
			criteria.setMaxResults(pageSize);
		}
		return criteria.list();
	}

	/**
	 * Same grouping and filters as countAttMonthStatisticalReport. The year and month reports
	 * differ only in the date range the caller passes.
	 */
	@Override
	public int countAttYearStatisticalReport(List deptIdList, String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("pin"));
		proList.add(Projections.groupProperty("name"));
		proList.add(Projections.groupProperty("lastName"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return criteria.list().size();
	}

	/**
	 * Same 27-column layout, filters and paging as listAttMonthStatisticalReport, applied to
	 * whatever date range the caller supplies.
	 */
	@Override
	public List<Object[]> listAttYearStatisticalReport(List deptIdList, String pin, Date startDate, Date endDate, Integer posStart, Integer pageSize) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("deptNo"));
		proList.add(Projections.groupProperty("deptName"));
		proList.add(Projections.groupProperty("pin"));
		proList.add(Projections.groupProperty("name"));
		proList.add(Projections.groupProperty("lastName"));
		proList.add(Projections.sum("shouldMinute"));
		proList.add(Projections.sum("actualMinute"));
		proList.add(Projections.sum("validMinute"));
		proList.add(Projections.sum("absentMinute"));
		proList.add(Projections.sum("overtimeUsualMinute"));
		proList.add(Projections.sum("overtimeRestMinute"));
		proList.add(Projections.sum("overtimeHolidayMinute"));
		proList.add(Projections.sum("overtimeMinute"));
		proList.add(Projections.sum("lateCountTotal"));
		proList.add(Projections.sum("lateMinuteTotal"));
		proList.add(Projections.sum("earlyCountTotal"));
		proList.add(Projections.sum("earlyMinuteTotal"));
		proList.add(Projections.sum("leaveMinute"));
		proList.add(Projections.sum("tripMinute"));
		proList.add(Projections.sum("outMinute"));
		proList.add(Projections.sum("shouldDays"));
		proList.add(Projections.sum("actualDays"));
		proList.add(Projections.sum("validDays"));
		proList.add(Projections.sum("absentDays"));
		proList.add(Projections.sum("leaveDays"));
		proList.add(Projections.sum("tripDays"));
		proList.add(Projections.sum("outDays"));
		criteria.setProjection(proList);
		if (deptIdList != null) {
			criteria.add(Restrictions.in("deptId", deptIdList));
		}
		AttAuthUtils.filterAuth(criteria, "deptId");
		if (pin != null) {
			criteria.add(Restrictions.eq("pin", pin));
		}
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		if (null != posStart && null != pageSize) {
			criteria.setFirstResult(posStart);
			criteria.setMaxResults(pageSize);
		}
		return criteria.list();
	}

	/**
	 * Sums a single pin's records over the date range without any department or permission filter.
	 * The pin is both filtered and grouped on, so the result has at most one row: pin at index 0,
	 * then the 15 minute and count sums from shouldMinute to outMinute at indices 1 to 15. No day
	 * sums are included. If the pin has no records in the range, the list is empty rather than
	 * holding a row of nulls.
	 */
	@Override
	public List<Object[]> findByPinAndDate(String pin, Date startDate, Date endDate) {
		Criteria criteria = this.createCriteria();
		ProjectionList proList = Projections.projectionList();
		proList.add(Projections.groupProperty("pin"));
		proList.add(Projections.sum("shouldMinute"));
		proList.add(Projections.sum("actualMinute"));
		proList.add(Projections.sum("validMinute"));
		proList.add(Projections.sum("absentMinute"));
		proList.add(Projections.sum("overtimeUsualMinute"));
		proList.add(Projections.sum("overtimeRestMinute"));
		proList.add(Projections.sum("overtimeHolidayMinute"));
		proList.add(Projections.sum("overtimeMinute"));
		proList.add(Projections.sum("lateCountTotal"));
		proList.add(Projections.sum("lateMinuteTotal"));
		proList.add(Projections.sum("earlyCountTotal"));
		proList.add(Projections.sum("earlyMinuteTotal"));
		proList.add(Projections.sum("leaveMinute"));
		proList.add(Projections.sum("tripMinute"));
		proList.add(Projections.sum("outMinute"));
		criteria.setProjection(proList);
		criteria.add(Restrictions.eq("pin", pin));
		criteria.add(Restrictions.ge("attDate", startDate));
		criteria.add(Restrictions.le("attDate", endDate));
		return criteria.list();
	}

}
