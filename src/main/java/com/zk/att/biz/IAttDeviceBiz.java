package com.zk.att.biz;

import com.zk.att.entity.AttDevice;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * 考勤设备 Service接口
 */
public interface IAttDeviceBiz extends IBaseBiz<AttDevice> {
	/**
	 * 
	 * 删除设备数据
	 */
	public boolean deleteDevBySns(String sn);

	/**
	 * 确定序列号是否存在
	 * 
	 * @param sn
	 * @return true:exists false:not exists
	 */
	public boolean isExistsDevSn(String sn);

	/**
	 * 确定名称是否存在
	 * 
	 * @param mc
	 *            name
	 * @return true:exists false:not exists
	 */
	public boolean isExistsName(String mc);

	/**
	 * 确定ip是否存在
	 * 
	 * @param ip
	 * 
	 * @return true:exists false:not exists
	 */
	public boolean isExistsIp(String ip);

	/**
	 * 1. function:启用\禁用考勤设备
	 * 
	 * @param status
	 *            true:启用 false:禁用
	 * @param deviceId
	 *            考勤设备id
	 * @param isBtn
	 *            界面点击按钮操作
	 * @throws Exception
	 */
	public int enableOrDisableDev(boolean status, Integer deviceId, Boolean isBtn) throws Exception;

	/**
	 * 同步设备
	 * 
	 * @param sn
	 */
	public boolean syncDev(String sn);

	/**
	 * 验证
	 * 
	 * @param cdtype
	 *            cdtype
	 * @param type
	 *            type
	 * @param sn
	 *            sn
	 * @return boolean
	 */
	public boolean verify(String cdtype, String type, String sn);

	/**
	 * 重新上传数据
	 * 
	 * @param cdtype
	 *            cdtype
	 * @param sn
	 *            sn
	 * @param pin
	 *            pin
	 * @param cardno
	 *            卡号
	 * @return boolean
	 */
	public boolean reUpload(String cdtype, String sn, String pin, String cardno);

	/**
	 * 清空设备指令
	 * 
	 * @param sn
	 *            :序列号
	 */
	public boolean deleteCmd(String sn);

	/**
	 * 添加短信
	 * 
	 * @param sn
	 *            : 序列号
	 * @param userId
	 *            : 用户ID
	 * @param userType
	 *            : 用户类型
	 * @param content
	 *            : 内容
	 * @param smsId
	 *            : 短信id
	 * @param endTime
	 *            : 结束时间
	 */
	public boolean addSms(String sn, String userId, String userType, String content, String smsId, String endTime);

	/**
	 * 清除考勤照片
	 * 
	 * @param jsonObjects
	 *            参数
	 * @return boolean
	 */
	public boolean clearAttPic(JSONObject jsonObjects);

	/**
	 * 清除考勤记录
	 * 
	 * @param jsonObjects
	 *            参数
	 * @return boolean
	 */
	public boolean clearAttLog(JSONObject jsonObjects);

	/**
	 * 重启设备
	 * 
	 * @param sn
	 * 
	 * @return boolean
	 */
	public boolean reboot(String sn);

	/**
	 * 获取设备配置
	 * 
	 * @param sn
	 */
	public boolean getDevOpt(String sn);

	/***********************************************************************
	 * 1. function:根据区域id获取有效的设备序列号
	 * 
	 * @param areaId 区域id
	 * @return 序列号json数组
	 ***********************************************************************/
	JSONArray getValidSn(String areaId);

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
	 * 向设备下发
	 * 
	 * @param device
	 * @param sns
	 * @param isSiple
	 * @param params
	 * @return
	 */
	public int sendDevCmd(AttDevice device, List<String> sns, boolean isSiple, int... params);

	/**
	 * 设置设备配置
	 * 
	 * @param jsonObjects
	 *            配置参数
	 * @return
	 */
	public String setDevOpt(JSONObject jsonObjects);

	/**
	 * 拼接设备序列号
	 * 
	 * @param devIds
	 * @return
	 */
	public String getSnArrByIds(String devIds);

	/**
	 * 区域转移
	 * 
	 * @param oldDevId
	 * @param areaId
	 * @throws Exception
	 */
	public void chargArea(AttDevice oldDevId, String areaId) throws Exception;

	/**
	 * <p/>
	 * function:查询设备总数
	 * 
	 * @return
	 **/
	public int getDeviceCount();

	/**
	 * <p/>
	 * function:获取ADMS数据
	 * 
	 * @param i
	 * @param dataType
	 *            数据类型
	 * @return
	 **/
	Object getAdmsData(Object i, String dataType);

	/**
	 * 更新设备 <p/>
	 * 
	 * @param params
	 *            设备参数
	 **/
	public void updateDevice(Map<String, Object> params) throws Exception;

	/**
	 * 获取设备推送的数据
	 * 
	 * @throws Exception
	 */
	public int getPushDeviceData(Object requestParam, String dataType) throws Exception;

	/**
	 * 远程验证
	 * 
	 * @param jsonObjects
	 * @return
	 * @throws Exception
	 */
	public String remoteAtt(JSONObject jsonObjects) throws Exception;

	/**
	 * 获取设备个人信息
	 * 
	 * @param sn
	 * @param pin
	 * @return
	 */
	public boolean getPersonInfo(String sn, String pin);

	/**
	 * 该设备是否支持广告功能
	 * 
	 * @return
	 */
	public boolean isSupportAdMediaFun(AttDevice device);
	
	/**
	 * 获取所有INS通道的SN
	 * 
	 * @return
	 */
	public Set<String> getAllInsDeviceSnSet();
}
