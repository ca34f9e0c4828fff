/* Stand-in for the platform's base-module data init: the default area (code "1"), which the module links new
 * attendance persons and new devices to, is added when it is missing. */
package com.zk.base.init;

import com.zk.base.biz.IBaseAreaBiz;
import com.zk.base.biz.impl.BaseAreaBiz;
import com.zk.base.entity.BaseArea;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseAreaInit implements InitDBDataRunnable {

	private IBaseAreaBiz baseAreaBiz = ApplicationContextUtil.getBean(BaseAreaBiz.class);

	@Override
	public List<BaseArea> getInitDBData() {
		List<BaseArea> areas = new ArrayList<BaseArea>();
		if (baseAreaBiz.findUniqueBy("code", "1") == null) {
			areas.add(new BaseArea(null, "1", "Headquarters", null));
		}
		return areas;
	}

	@Override
	public int getInitOrder() {
		return 1;
	}
}
