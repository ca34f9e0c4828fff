/*
 * Makes sure a base approval node with nodeNo "1" exists. If none is found, one AttNode is built
 * with a localized leader-node name, nodeType "0" and validFlag 1, and it is returned. Otherwise
 * the returned list is empty.
 */
package com.zk.att.init.db;

import com.zk.att.biz.IAttNodeBiz;
import com.zk.att.biz.impl.AttNodeBiz;
import com.zk.att.entity.AttNode;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.PageUtil;
import com.zk.common.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化时检查
 * 审批节点表有一条基础数据  领导节点
 */
public class AttNodeInit implements InitDBDataRunnable {

	private IAttNodeBiz attNodeBiz = ApplicationContextUtil.getBean(AttNodeBiz.class);

	@Override
	public List<AttNode> getInitDBData() {
		AttNode attNodeLeader = (AttNode)attNodeBiz.findUniqueBy("nodeNo", "1");
		List<AttNode> attNodeList = new ArrayList<AttNode>();
		if(Validator.isNull(attNodeLeader)) {
			AttNode attNode=new AttNode();
			attNode.setNodeNo("1");
			// The stored name is whatever PageUtil.i18n returns for the att_node_leaderNode key
			// when this method runs.
			attNode.setNodeName(PageUtil.i18n("${att_node_leaderNode}"));
			attNode.setNodeType("0");
			attNode.setValidFlag((short)1);
			attNodeList.add(attNode);
		}
		return attNodeList;
	}

	@Override
	public int getInitOrder() {
		return 56;
	}

}
