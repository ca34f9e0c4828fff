/*
 * Action with no behaviour of its own: prepare does nothing, so only what BaseAction provides is
 * available.
 */
package com.zk.att.web;

import com.opensymphony.xwork2.Preparable;
import com.zk.common.web.BaseAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class AttNonSchAction extends BaseAction implements Preparable {

	public void prepare() throws Exception {
	}
}
