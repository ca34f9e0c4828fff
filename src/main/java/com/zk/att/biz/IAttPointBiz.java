/*
 * Declares the attendance point service over IBaseBiz<AttPoint>: the licence limit check, parking
 * areas and devices as JSON, saving a point with a status code, deletion by an id list, lookup by
 * id string, the ids of one device module, and the refresh of point names and areas from the
 * access and parking modules.
 */
package com.zk.att.biz;

import com.zk.att.entity.AttPoint;
import com.zk.common.biz.generic.IBaseBiz;

/**
 * 考勤点 Service接口
 */
public interface IAttPointBiz extends IBaseBiz<AttPoint> {

	/** 考勤点数是否已达许可上限，返回 {isOver: true|false} */
	Object limitNumber() throws Exception;

	/** 停车场入口区域列表 */
	Object listParkArea() throws Exception;

	/** 停车场区域下的设备列表 */
	Object listParkDevice(Integer areaId) throws Exception;

	/**
	 * 保存考勤点
	 * 
	 * @return 0 保存成功，1 许可点数不足，2 设备已被使用，3 获取门编号失败
	 */
	int edit(AttPoint point);

	/** 根据逗号分隔的ID删除考勤点 */
	void delete(String ids);

	/** 根据ID字符串获取考勤点，ID为空时返回null */
	AttPoint getById(String id);

	/** 根据设备模块获取考勤点ID，逗号分隔 */
	String findByDevModule(String type);

	/** 从门禁和停车场模块更新考勤点的名称和区域 */
	void updateAttPoint();
}
