package com.zk.att.biz;

import com.zk.att.entity.AttNode;
import com.zk.att.entity.AttPerson;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 审核层级 Service接口
 */
public interface IAttNodeBiz extends IBaseBiz<AttNode> {

	/**
	 * 保存审核层级
	 * @param attNode
	 * @param request.getParameter:treeType;relativeId
	 */
	public void saveAttNode(AttNode attNode, HttpServletRequest request);

	/**
	 * 获取考勤层级导出数据的hql语句
	 * 
	 * @param condition 查询条件
	 * @return 考勤层级导出数据的hql语句
	 */
	String getExportHql(String condition);

	/**
	 * 获取状态字段的集合，用来转换值的中文字符串显示
	 * 
	 * @return 状态字段的中文字符集合
	 */
	Map<String, List<String>> getConverContentMap();

	/**
	 * 
	 * function:根据层级编号查找所有的层级
	 * 
	 * @param attNodeArray
	 *            　层级编号数组
	 * @return 所有的层级
	 **/
	List<AttNode> listAttNode(Integer[] attNodeArray);

	/**
	 * 根据人员Id获取人员数据(人员必须存在于权限模块中)
	 * 
	 * @param attPersonId
	 *            考勤人员Id
	 * @return 人员数据
	 */
	AttPerson getPersPerson(String attPersonId);

	/**
	 * 
	 * @param shArray
	 *            考勤层级Id数组
	 * @return 是否存在外键数据
	 */
	Boolean isExistFkData(Integer[] shArray);
}
