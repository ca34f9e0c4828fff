/*
 * Provides attendance-record service operations entirely through the inherited generic BaseBiz,
 * adding no logic of its own.
 */
package com.zk.att.biz.impl;

import com.zk.att.biz.IAttRecordBiz;
import com.zk.att.dao.IAttRecordDao;
import com.zk.att.entity.AttRecord;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

@Service
public class AttRecordBiz extends BaseBiz<AttRecord, IAttRecordDao> implements IAttRecordBiz {
	
}
