/*
 * Only in upgrade mode, runs attApplyBiz.update() once and logs the count it reports. Any
 * exception is logged and swallowed, and getInitDBData always returns null, so it hands back no
 * data.
 */
package com.zk.att.init.db;

import com.zk.att.biz.IAttApplyBiz;
import com.zk.att.biz.impl.AttApplyBiz;
import com.zk.att.entity.AttApply;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PropertiesUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class AttApplyInit implements InitDBDataRunnable {

	private IAttApplyBiz attApplyBiz = ApplicationContextUtil.getBean(AttApplyBiz.class);

	private Logger logger = Logger.getLogger(this.getClass());

	@Override
	public List<AttApply> getInitDBData() {
		try {
			if("true".equals(PropertiesUtil.getValue("system.isUpgrade"))) {// 如果是升级状态
				 int count = attApplyBiz.update();
				 logger.info("AttApplyInit insert"+ (count) + "records");
			}
		}catch(Exception e) {
			logger.error("attApply init error", e);
		}

		return null;
	}

	@Override
	public int getInitOrder() {
		// This is the order value this runner reports; the other runners shown report values from
		// 51 to 60.
		return 57;
	}

}
