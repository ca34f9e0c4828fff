/* Stand-in for the platform's biometric template transfer bean (com.zk.bll.bean): only the type is
 * used, as the element of AttPerson.bioTemplateList. */
package com.zk.bll.bean;

/** 生物模板传输对象 */
public class BioTemplateBean {
}
