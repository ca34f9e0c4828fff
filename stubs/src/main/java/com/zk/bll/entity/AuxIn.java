/* Stand-in for the platform's device part type AuxIn (com.zk.bll.entity): only the type is used, as a
 * type argument of Device. */
package com.zk.bll.entity;

/** 辅助输入 */
public class AuxIn<X> {
}
