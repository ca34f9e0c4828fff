/* Stand-in for the platform's mail-record service interface (com.zk.base.biz): the generic service
 * over BaseMail plus a check that the outgoing-mail settings are complete. */
package com.zk.base.biz;

import com.zk.base.entity.BaseMail;
import com.zk.common.biz.generic.IBaseBiz;

/** 邮件业务接口 */
public interface IBaseMailBiz extends IBaseBiz<BaseMail> {

    /** True when the outgoing-mail settings are complete. */
    boolean completeMailInfo();
}
