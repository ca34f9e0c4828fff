/* Stand-in for the platform's PersBioTemplate service interface (com.zk.pers.biz): the generic service over
 * PersBioTemplate; att code uses only the inherited methods. */
package com.zk.pers.biz;

import com.zk.common.biz.generic.IBaseBiz;
import com.zk.pers.entity.PersBioTemplate;

/** 人员生物模板业务接口 */
public interface IPersBioTemplateBiz extends IBaseBiz<PersBioTemplate> {
}
