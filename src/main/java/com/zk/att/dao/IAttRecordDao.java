/*
 * Serves attendance report queries over AttRecord. Each report has a count method and a list
 * method that take the same filters, and the list adds pageIndex and pageSize so a caller can page
 * through the total the count returns. Rows come back as untyped Object arrays, so callers must
 * know the column order.
 */
package com.zk.att.dao;

import com.zk.att.entity.AttRecord;
import com.zk.common.dao.generic.IBaseDao;

import java.util.Date;
import java.util.List;

/**
 * 考勤计算统计数据
 */
public interface IAttRecordDao extends IBaseDao<AttRecord> {

    int countAttMonthDetailReport(List pins, String deptId, Date beginTime, Date endTime);  // 获取考勤月统计详细报表数量

    List<Object[]> listAttMonthDetailReport(List pins, String deptId, Date beginTime, Date endTime, Integer pageIndex, Integer pageSize);  // 获取考勤月统计详细报表记录

    /**
     * The remark queries form two overload pairs: one filtered by attGroupId, one by a person id
     * list and deptId; neither pair pages.
     */
    int countAttMonthDetailReportOfRemark(String attGroupId, Date beginTime, Date endTime); // 根据考勤组Id查询考勤月统计详细报表备注记录数量

    List<Object[]> listAttMonthDetailReportOfRemark(String attGroupId, Date beginTime, Date endTime);

    int countAttMonthDetailReportOfRemark(List personIds, String deptId, Date beginTime, Date endTime);

    List<Object[]> listAttMonthDetailReportOfRemark(List personIds, String deptId, Date beginTime, Date endTime);

    int countAttMonthStatisticalReport(List pins, String deptId, Date beginTime, Date endTime); // 获取考勤月统计报表数量

    List<Object[]> listAttMonthStatisticalReport(List pins, String deptId, Date beginTime, Date endTime, Integer pageIndex, Integer pageSize); // 获取考勤月统计报表记录

    int countAttDeptStatisticalReport(List pins, String deptId, Date beginTime, Date endTime);  // 获取考勤部门月报表数量

    List<Object[]> listAttDeptStatisticalReport(List pins, String deptId, Date beginTime, Date endTime, Integer pageIndex, Integer pageSize); // 获取考勤部门月报表记录

    int countAttYearStatisticalReport(List pins, String deptId, Date beginTime, Date endTime);  // 获取考勤年统计报表数量

    List<Object[]> listAttYearStatisticalReport(List pins, String deptId, Date beginTime, Date endTime, Integer pageIndex, Integer pageSize); // 获取考勤年统计报表记录

    /**
     * Unpaged, for one pin within a date range.
     */
    List<Object[]> findByPinAndDate(String pin, Date startDate, Date endDate); // 根据人员查找部分日期考勤记录
}
