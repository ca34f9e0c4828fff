/* Stand-in for the parking module's entrance area service (bean parkEntranceAreaBiz,
 * com.zk.park.biz.impl): getEntranceAreaList gives every entrance area (id, name). */
package com.zk.park.biz.impl;

import com.zk.common.biz.generic.BaseBiz;
import com.zk.park.dao.impl.ParkEntranceAreaDao;
import com.zk.park.entity.ParkEntranceArea;

import java.util.List;

import org.springframework.stereotype.Service;

/** 停车场出入口区域业务 */
@Service
public class ParkEntranceAreaBiz extends BaseBiz<ParkEntranceArea, ParkEntranceAreaDao> {

	public List<ParkEntranceArea> getEntranceAreaList() {
		return dao.getAll();
	}
}
