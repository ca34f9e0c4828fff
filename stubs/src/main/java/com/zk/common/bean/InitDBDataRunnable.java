/* Stand-in for the platform's start-up data initialiser contract (com.zk.common.bean): the host
 * calls the implementations in ascending getInitOrder() and saves every element of each non-null
 * list getInitDBData() returns. */
package com.zk.common.bean;

import java.util.List;

/** 初始化数据库数据 */
public interface InitDBDataRunnable {

	List<?> getInitDBData();

	int getInitOrder();
}
