/* Stand-in for the platform's area service interface (com.zk.base.biz): the generic service over
 * BaseArea; att code uses only the inherited methods. */
package com.zk.base.biz;

import com.zk.base.entity.BaseArea;
import com.zk.common.biz.generic.IBaseBiz;

/** 区域业务接口 */
public interface IBaseAreaBiz extends IBaseBiz<BaseArea> {
}
