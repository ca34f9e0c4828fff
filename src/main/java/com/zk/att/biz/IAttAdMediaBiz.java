package com.zk.att.biz;

import com.zk.att.entity.AttAdMedia;
import com.zk.common.biz.generic.IBaseBiz;

import java.util.List;

/**
 * 广告媒体 Service接口
 */
public interface IAttAdMediaBiz extends IBaseBiz<AttAdMedia> {

	/**
	 * 编辑广告媒体
	 * @param t 广告媒体
	 * @param startTs 开始时间戳
	 */
	public void editAttAdMedia(AttAdMedia t, String startTs) ;
	
	/**
	 * 根据广告媒体id删除广告媒体以及对应的广告媒体文件
	 * @param ids 广告媒体id数组
	 */
	public void delAttAdMediaById(Integer[] ids);
	
	/**
	 * 判断广告媒体名称是否存在
	 * @param name 广告媒体名称
	 * @return 存在：true，不存在：false
	 */
	public boolean isExistsName(String name);
	
	/**
	 * 添加一个新的媒体文件
	 * @param sn 序列号
	 * @param zip 媒体文件
	 */
	public void addAdMedia(String sn,String zip);
	
	/**
	 * 删除一个媒体文件
	 * @param sn 序列号
	 * @param zip 媒体文件
	 */
	public void delAttAdMedia(String sn,String zip);
	
	/**
	 * 获取序列号为sn的设备的媒体列表
	 * @param sn 序列号
	 * @return 设备的媒体列表
	 */
	public List<Integer> getAdMediaByDevice(String sn);
}
