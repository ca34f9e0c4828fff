package com.zk.att.biz;

import com.zk.att.entity.AttFlowNodeMap;
import com.zk.common.biz.generic.IBaseBiz;

/**
 * 流程审批层级 Service接口
 */
public interface IAttFlowNodeMapBiz extends IBaseBiz<AttFlowNodeMap> {
}
