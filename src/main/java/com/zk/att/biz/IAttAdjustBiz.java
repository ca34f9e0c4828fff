/*
 * Declares the service contract for AttAdjust records, on top of the generic IBaseBiz<AttAdjust>
 * operations. Writes save one adjustment for a pin list with a process id and comment, or delete
 * by an id array. Export works through an HQL string plus field and display-conversion maps. Reads
 * count or list records by person ids within a date range, and approval lookups write their
 * results onto the servlet request.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttAdjust;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The count and list methods take the same person-id list and dates, so a caller can size a result
 * before fetching it.
 */
public interface IAttAdjustBiz extends IBaseBiz<AttAdjust> {

	/***************************************************************************
	 * 1. function:添加/修改补签
	 * 
	 * @param adjust 补签实体
	 * @param pins 人员编号pin
	 * @param processId 流程Id
	 * @param comment 备注
	 ***************************************************************************/
	void saveAdjust(AttAdjust adjust, String pins, String processId, String comment);

	/**
	 * 删除补签
	 * 
	 * @param ids
	 *            补签Id数组
	 */
	void deleteAdjust(Integer[] ids);

	/**
	 * 获取补签设置导出数据的hql语句
	 * 
	 * @param condition 查询条件
	 * @return 导出数据的hql语句
	 */
	String getExportHql(String condition);

	/**
	 * 获取补签设置字段值的对照集合map
	 * 
	 * @return 字段值的对照集合
	 */
	Map<String, String> getFieldConstraintMap();

	/**
	 * 获取字段值转换显示内容的集合
	 */
	Map<String, List<String>> getConverContentMap();

	/**
	 * 
	 * @param shArray
	 *            班次设置Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isAttShiftExistFkData(Integer[] shArray);

	/***************************************************************************
	 * 1. function:统计日期范围内指定人员的补签个数
	 * @return int 补签个数
	 ***************************************************************************/
	int countAttAdjust(List<String> attPersonIds, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:查询日期范围内指定人员的补签列表
	 ***************************************************************************/
	List<AttAdjust> listAttAdjust(List<String> attPersonIds, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:获取审核信息。
	 * 该方法主要用于实现审批界面和审批节点的查看界面及所使用的JS代码。
	 * @param request 请求
	 ***************************************************************************/
	void getApproveInfo(HttpServletRequest request);

	/**
	 * Maps a person id and a flow id to an adjustment id, the same lookup that the class, out and
	 * overtime services offer for their own records.
	 */
	Integer getAdjustId(Integer personId, Integer flowId);

	/**
	 * Takes a single Date rather than a start and end, unlike the leave service's countSameTime,
	 * so it checks one point in time for a pin.
	 */
	int countSameTime(String pin, Date date);
}
