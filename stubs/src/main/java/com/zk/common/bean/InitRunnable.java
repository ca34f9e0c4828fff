/* Stand-in for the platform's start-up task contract (com.zk.common.bean): init() is called once by
 * the host after the Spring context is up. */
package com.zk.common.bean;

/** 启动初始化 */
public interface InitRunnable {

	void init();
}
