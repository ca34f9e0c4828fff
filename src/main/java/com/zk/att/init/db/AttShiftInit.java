/*
 * Walks every shift, and when any of attendance mode, overtime mode or overtime sign is null, sets
 * all three to 0 and merges the shift back. It always returns null.
 */
package com.zk.att.init.db;

import com.zk.att.biz.IAttShiftBiz;
import com.zk.att.biz.impl.AttShiftBiz;
import com.zk.att.entity.AttShift;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.Validator;

import java.util.List;

/**
 * 初始化Shift的考勤模式、加班模式、加班方式
 */
public class AttShiftInit implements InitDBDataRunnable {

	private IAttShiftBiz attShiftBiz = ApplicationContextUtil.getBean(AttShiftBiz.class);

	@Override
	public List<AttShift> getInitDBData() {
		List<AttShift> attShiftList = attShiftBiz.getAll();
		
		for(AttShift attShift : attShiftList) {
			if(Validator.isNull(attShift.getAttendanceMode())
			|| Validator.isNull(attShift.getOvertimeMode())
			|| Validator.isNull(attShift.getOvertimeSign())) {
				
				// All three fields are reset together, so a shift with attendanceMode 2 and a null
				// overtimeMode ends up with attendanceMode 0.
				attShift.setAttendanceMode((short) 0);
				attShift.setOvertimeMode((short) 0);
				attShift.setOvertimeSign((short) 0);
				
				attShiftBiz.merge(attShift);
			}
		}
		return null;
	}

	@Override
	public int getInitOrder() {
		return 59;
	}

}
