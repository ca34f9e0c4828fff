/* Stand-in for the platform's module menu contract (com.zk.common.bean): a module names the extra
 * menu URLs it contributes, keyed by module name. */
package com.zk.common.bean;

import com.google.common.collect.HashMultimap;

/** 模块菜单 */
public interface IModuleMenu {

	HashMultimap<String, String> getModuleMenus();
}
