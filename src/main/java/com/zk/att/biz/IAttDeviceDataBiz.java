package com.zk.att.biz;

import com.zk.att.bean.AttDeviceBean;
import com.zk.att.entity.AttDevice;
import com.zk.att.entity.AttPerson;
import com.zk.att.entity.AttTransaction;
import com.zk.base.entity.BaseArea;
import com.zk.common.util.ProcessUtil;
import com.zk.pers.entity.PersPerson;

import java.util.List;

/**
 * 设备基础数据
 */
public interface IAttDeviceDataBiz {
	
	/**
	 * 同步人员到设备
	 * @throws Exception 
	 */
	void setPerToZoneDev(PersPerson person, AttPerson attPerson, String devices) throws Exception;
	
	/**
	 * 解析并保存设备上传的人员数据
	 * @param sn
	 * @param table
	 * @param content
	 * @param listAttDevBean
	 * @param baseArea
	 * @throws Exception 
	 */
	public void notxAnalyAndSaveUser(String sn, String table, List<String> content, List<AttDeviceBean> listAttDevBean, BaseArea baseArea) throws Exception;
	
	/**
	 * 同步设备
	 * @param device
	 * @param processId 线程id
	 * @param step 步长
	 * @param processUtil
	 * @param nodeNumber
	 * @param currentStep 当前步长
	 * @return 当前步长
	 */
	public double syncDevice(AttDevice device, Integer processId, Integer step, ProcessUtil processUtil, int nodeNumber, double currentStep);
	
	/**
	 * 照片解析保存
	 * @param sn
	 * @param content
	 * @throws Exception 
	 */
	public void analyAndSaveAttPhoto(String sn, List<String> content) throws Exception;
	
	/**
	 * 批量保存考勤日志数据
	 * @param sn
	 * @param table
	 * @param content
	 * @param baseArea
	 */
	public void notxBatchAttLog(String sn, String table, List<String> content, BaseArea baseArea);
	
	/**
	 * 数据解析
	 */
	public void disassemblyAttLogData(String sn, String table, BaseArea baseArea);
	
	/**
	 * 人员指纹处理
	 * @param sn
	 * @param cmd
	 */
	public void  manageOrder(String sn, String cmd);
	
	/**
	 * 分配人员到需要下载数据的设备
	 * 
	 * @param devices 设备SN
	 * @param processId
	 */
	public void syncPerToDev(String[] devices, Integer processId) throws Exception; 
	
	/**
	 * 下发人员
	 * @param device
	 * @param perSNList
	 */
	public void downUser(AttDevice device, List<AttPerson> perSNList);
	
	/**
	 * 打卡原始数据对象
	 * @param personId
	 * @param datas
	 * @param baseArea
	 */
	public AttTransaction setAttTransaction(String personId, String[] datas, BaseArea baseArea);
	
	/**
	 * 同步广告媒体到设备
	 * @param device
	 */
	void syncAdMediaToDev(AttDevice device);
}
