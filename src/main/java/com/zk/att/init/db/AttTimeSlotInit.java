/*
 * Sets both overtime flags to false on every time slot whose isAdvanceCountOvertime is null, then
 * merges that slot back. It always returns null.
 */
package com.zk.att.init.db;

import com.zk.att.biz.IAttTimeSlotBiz;
import com.zk.att.biz.impl.AttTimeSlotBiz;
import com.zk.att.entity.AttTimeSlot;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.Validator;

import java.util.List;

/**
 * 初始化AttTimeSlot的isAdvanceCountOvertime、isPostponeCountOvertime
 */
public class AttTimeSlotInit implements InitDBDataRunnable {

	private IAttTimeSlotBiz attTimeSlotBiz = ApplicationContextUtil.getBean(AttTimeSlotBiz.class);

	@Override
	public List<AttTimeSlot> getInitDBData() {
		List<AttTimeSlot> attTimeSlotList = attTimeSlotBiz.getAll();
		
		for(AttTimeSlot attTimeSlot : attTimeSlotList) {
			// Only the advance flag is tested. A slot with a null isPostponeCountOvertime but a
			// set advance flag is skipped, and a set postpone flag is overwritten with false when
			// the advance flag is null.
			if(Validator.isNull(attTimeSlot.getIsAdvanceCountOvertime())) {
				attTimeSlot.setIsAdvanceCountOvertime(false);
				attTimeSlot.setIsPostponeCountOvertime(false);
				
				
				attTimeSlotBiz.merge(attTimeSlot);
			}
		}
		
		return null;
	}

	@Override
	public int getInitOrder() {
		return 58;
	}

}
