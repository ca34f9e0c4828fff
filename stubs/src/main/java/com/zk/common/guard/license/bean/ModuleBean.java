/* Stand-in for the platform's licensed-module details (com.zk.common.guard.license.bean). The
 * licence stand-in never licenses a module, so no instance is ever handed out. */
package com.zk.common.guard.license.bean;

/** 许可模块信息 */
public class ModuleBean {
}
