package com.zk.att.biz.impl;

import com.zk.att.biz.IAttFlowNodeMapBiz;
import com.zk.att.dao.IAttFlowNodeMapDao;
import com.zk.att.entity.AttFlowNodeMap;
import com.zk.common.biz.generic.BaseBiz;

import org.springframework.stereotype.Service;

/**
 * FlowNodeMapBiz
 *
 */
@Service
public class AttFlowNodeMapBiz extends BaseBiz<AttFlowNodeMap, IAttFlowNodeMapDao> implements IAttFlowNodeMapBiz {

}
