/*
 * Checks each of nine fixed leave types from AttLeaveTypeEnum by its leaveTypeNo. For every type
 * with no existing row, it builds a new AttLeaveType from the enum's number, name and symbol. Only
 * the missing types are returned, in the order they are checked, so a fully populated table yields
 * an empty list rather than null.
 */
package com.zk.att.init.db;

import com.zk.att.biz.IAttLeaveTypeBiz;
import com.zk.att.biz.impl.AttLeaveTypeBiz;
import com.zk.att.entity.AttLeaveType;
import com.zk.att.enums.AttLeaveTypeEnum;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假类型为空时, 设置初始值
 */
public class AttLeaveTypeInit implements InitDBDataRunnable {

	/**
	 * Fetched from the application context at construction time, so the context must be ready
	 * before this class is instantiated.
	 */
	private IAttLeaveTypeBiz attLeaveTypeBiz = ApplicationContextUtil.getBean(AttLeaveTypeBiz.class);

	@Override
	public List<AttLeaveType> getInitDBData() {
		// Starts empty. For example, if only the sick and annual types are missing, the method
		// returns exactly two entries, with sick first.
		List<AttLeaveType> attLeaveTypeList = new ArrayList<AttLeaveType>();
		
		// The lookup keys on leaveTypeNo alone, so a row with the right number but a different
		// name or symbol counts as present and is left unchanged.
		AttLeaveType leaveThingType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveThing.getLeaveTypeNo());
		if(Validator.isNull(leaveThingType)) {
			// The last constructor argument is true here and for LeaveSick and LeaveCustom, and
			// false for the other six types. Copying a block to add a type means choosing this
			// flag deliberately.
			leaveThingType = new AttLeaveType(AttLeaveTypeEnum.LeaveThing.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveThing.getLeaveTypeName(),AttLeaveTypeEnum.LeaveThing.getLeaveTypeSymbol(), true);
			attLeaveTypeList.add(leaveThingType);
		}

		AttLeaveType leaveMarriageType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveMarriage.getLeaveTypeNo());
		if(Validator.isNull(leaveMarriageType)) {
			leaveMarriageType = new AttLeaveType(AttLeaveTypeEnum.LeaveMarriage.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveMarriage.getLeaveTypeName(),AttLeaveTypeEnum.LeaveMarriage.getLeaveTypeSymbol(), false);
			attLeaveTypeList.add(leaveMarriageType);
		}

		AttLeaveType leaveBirthType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveBirth.getLeaveTypeNo());
		if(Validator.isNull(leaveBirthType)) {
			leaveBirthType = new AttLeaveType(AttLeaveTypeEnum.LeaveBirth.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveBirth.getLeaveTypeName(),AttLeaveTypeEnum.LeaveBirth.getLeaveTypeSymbol(), false);
			attLeaveTypeList.add(leaveBirthType);
		}

		AttLeaveType leaveSickType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveSick.getLeaveTypeNo());
		if(Validator.isNull(leaveSickType)) {
			leaveSickType = new AttLeaveType(AttLeaveTypeEnum.LeaveSick.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveSick.getLeaveTypeName(),AttLeaveTypeEnum.LeaveSick.getLeaveTypeSymbol(), true);
			attLeaveTypeList.add(leaveSickType);
		}

		AttLeaveType leaveAnnualType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveAnnual.getLeaveTypeNo());
		if(Validator.isNull(leaveAnnualType)) {
			leaveAnnualType = new AttLeaveType(AttLeaveTypeEnum.LeaveAnnual.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveAnnual.getLeaveTypeName(),AttLeaveTypeEnum.LeaveAnnual.getLeaveTypeSymbol(), false);
			attLeaveTypeList.add(leaveAnnualType);
		}

		AttLeaveType leaveFuneralType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveFuneral.getLeaveTypeNo());
		if(Validator.isNull(leaveFuneralType)) {
			leaveFuneralType = new AttLeaveType(AttLeaveTypeEnum.LeaveFuneral.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveFuneral.getLeaveTypeName(),AttLeaveTypeEnum.LeaveFuneral.getLeaveTypeSymbol(), false);
			attLeaveTypeList.add(leaveFuneralType);
		}

		AttLeaveType leaveHomeType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveHome.getLeaveTypeNo());
		if(Validator.isNull(leaveHomeType)) {
			leaveHomeType = new AttLeaveType(AttLeaveTypeEnum.LeaveHome.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveHome.getLeaveTypeName(),AttLeaveTypeEnum.LeaveHome.getLeaveTypeSymbol(), false);
			attLeaveTypeList.add(leaveHomeType);
		}

		AttLeaveType leaveNursingType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveNursing.getLeaveTypeNo());
		if(Validator.isNull(leaveNursingType)) {
			leaveNursingType = new AttLeaveType(AttLeaveTypeEnum.LeaveNursing.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveNursing.getLeaveTypeName(),AttLeaveTypeEnum.LeaveNursing.getLeaveTypeSymbol(), false);
			attLeaveTypeList.add(leaveNursingType);
		}

		// LeaveCustom is checked last, so when it is missing it is always the final element.
		AttLeaveType leaveCustomType = attLeaveTypeBiz.findUniqueBy("leaveTypeNo", AttLeaveTypeEnum.LeaveCustom.getLeaveTypeNo());
		if(Validator.isNull(leaveCustomType)) {
			leaveCustomType = new AttLeaveType(AttLeaveTypeEnum.LeaveCustom.getLeaveTypeNo(), AttLeaveTypeEnum.LeaveCustom.getLeaveTypeName(),AttLeaveTypeEnum.LeaveCustom.getLeaveTypeSymbol(), true);
			attLeaveTypeList.add(leaveCustomType);
		}
		// The new objects are only returned here; nothing in this method saves them.
		return attLeaveTypeList;
	}

	@Override
	public int getInitOrder() {
		// This is the order value this runner reports; the other runners shown use values from 56
		// to 60.
		return 51;
	}

}
