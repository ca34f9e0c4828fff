package com.zk.att.biz;

import com.zk.att.entity.AttAreaPerson;
import com.zk.att.entity.AttDevice;
import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersCard;
import com.zk.pers.entity.PersPerson;

import java.util.List;

/**
 * 人员区域设备 Service接口
 */

public interface IAttAreaPersonBiz extends IBaseBiz<AttAreaPerson> {
	/**
	 * 区域分配人员
	 * 
	 * @param areaId
	 *            区域id
	 * @param areaPersId
	 * @param datas
	 */
	public boolean addPersForArea(String areaId, Integer areaPersId, String datas);

	/**
	 * 分配人员——下发信息
	 * 
	 * @param pin 人员编号
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param sn 序列号
	 * @param dev
	 *            播放设备
	 */
	public boolean dataUserSms(String pin, String startTime,
			String endTime, String sn, String dev);

	/**
	 * 删除区域人员
	 * 
	 * @param ids
	 *            id数组
	 */
	public void deleteUser(Integer[] ids);
	/***************************************************************************
	 * 通过区域id获取区域下的人员邮箱
	 * @return 人员邮箱
	 ***************************************************************************/
	String getEmailStringByAreaId(Integer deptId,String condition);
	/**
	 * 统计区域下的人员邮箱个数
	 */
	int countEmailStringByAreaId(Integer areaId);
	/***************************************************************************
	 * 获取某个人员的卡
	 * @return 
	 ***************************************************************************/
	public List<PersCard> listPersCard(PersPerson attPerson);
	
	/**
	 * 向设备下发
	 * 
	 * @param device
	 * @param type
	 * @param isSiple
	 * @param params
	 * @return
	 */
	public int sendDevCmd(AttDevice device, String type, boolean isSiple, int... params);
	
	/**
	 * 根据区域id找到相应的设备list
	 * @param areaId 区域
	 * @return
	 */
	public List<AttDevice> listattDevice(Integer areaId);
	
	/**
	 * 查询关联了该区域的考勤人员Id（未删除）
	 * @param areaId 区域
	 * @return result
	 */
	public List<Integer> listAttPersonId(Integer areaId);
	
	/**
	 * 分配人员
	 * @param areaId 区域
	 * @param pins pin
	 */
	public void addPersForArea(String areaId, List<String> pins);
}
