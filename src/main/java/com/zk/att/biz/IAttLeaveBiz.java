package com.zk.att.biz;

import com.zk.att.entity.AttLeave;
import com.zk.common.biz.generic.IBaseBiz;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

/**
 * 请假信息 service接口
 */
public interface IAttLeaveBiz extends IBaseBiz<AttLeave> {

	/***************************************************************************
	 * 1. function:添加/修改请假信息
	 * @param attLeave
	 *            请假信息
	 * @param pins
	 *            有效人员pin
	 * @param processId
	 *            审批流程
	 * @param remark
	 *            备注信息
	 * @param f
	 *            证明文件
	 ***************************************************************************/
	public void saveLeave(AttLeave attLeave, String pins, String processId, String remark, File f);

	/***************************************************************************
	 * 1. function:获取请假设置导出数据的hql语句
	 * @param condition 查询条件
	 * @return 请假设置导出数据的hql语句
	 ***************************************************************************/
	String getExportHql(String condition);

	/***************************************************************************
	 * 1. function:获取请假状态、流程状态、假类、请假单位字段的集合，用来转换值的中文字符串显示
	 * @return 请假状态、流程状态、假类、请假单位字段的集合
	 ***************************************************************************/
	Map<String, List<String>> getConverContentMap();

	/***************************************************************************
	 * 1. function:获取请假设置字段值的对照集合map
	 ***************************************************************************/
	Map<String, String> getFieldConstraintMap();

	/***************************************************************************
	 * 1. function:统计日期范围内指定人员的请假个数
	 * @return int 请假个数
	 ***************************************************************************/
	int countAttLeave(List<String> attPersonId, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:查询日期范围内指定人员的请假列表
	 * @param effectivePins
	 * @param startDate
	 * @param endDate
	 ***************************************************************************/
	List<AttLeave> listAttLeave(List<String> effectivePins, Date startDate, Date endDate);

	/***************************************************************************
	 * 1. function:删除请假信息，并且删除对应的证明文件
	 ***************************************************************************/
	void deletLeave(Integer[] offIds);

	/**
	 * 
	 * @param offIds
	 *            请假Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isExistFkData(Integer[] offIds);

	/**
	 * 获取上传的请假证明文件
	 * 
	 * @param id
	 *            请假id
	 * @return 上传的请假证明文件路径
	 */
	String getImageById(Integer id);

	/***************************************************************************
	 * 1. function:获取审核信息。
	 * 该方法主要用于实现审批界面和审批节点的查看界面及所使用的JS代码。
	 * @param request 请求
	 * @return 
	 ***************************************************************************/
	JSONObject getApproveInfo(HttpServletRequest request);

	/**
	 * 
	 * <p/>
	 * function:通过申请人id和流程id获取请假数据的id
	 * 
	 * @param applicaPersonId
	 *            申请人id
	 * @param flowId
	 *            申请Id
	 * @return 请假数据的id
	 **/
	Integer getLeaveId(Integer applicaPersonId, Integer flowId);

	/***************************************************************************
	 * 统计同一人员在该时间范围内的请假个数
	 * @param pin 
	 * @param startDate
	 * @param endDate
	 ***************************************************************************/
	int countSameTime(String pin, Date startDate, Date endDate);
}
