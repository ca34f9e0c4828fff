/* Stand-in for the platform's tree node bean (com.zk.common.bean): one node of a tree sent to the
 * page as JSON (through Gson): its id, its display text and its child nodes. */
package com.zk.common.bean;

import java.util.List;

/** 树节点 */
public class TreeBean {

	private String id;

	private String text;

	private List<TreeBean> children;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<TreeBean> getChildren() {
		return children;
	}

	public void setChildren(List<TreeBean> children) {
		this.children = children;
	}
}
