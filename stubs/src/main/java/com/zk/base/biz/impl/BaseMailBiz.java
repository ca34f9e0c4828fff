/* Stand-in for the platform's mail-record service (com.zk.base.biz.impl): the generic service over
 * BaseMail. completeMailInfo is true when the settings mail.from and mail.dir are both non-blank
 * (mail is written to files under mail.dir by MimeMailService, never sent). */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseMailBiz;
import com.zk.base.dao.impl.BaseMailDao;
import com.zk.base.entity.BaseMail;
import com.zk.common.biz.generic.BaseBiz;
import com.zk.common.util.PropertiesUtil;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/** 邮件业务 */
@Service
public class BaseMailBiz extends BaseBiz<BaseMail, BaseMailDao> implements IBaseMailBiz {

    @Override
    public boolean completeMailInfo() {
        return StringUtils.isNotBlank(PropertiesUtil.getValue("mail.from"))
                && StringUtils.isNotBlank(PropertiesUtil.getValue("mail.dir"));
    }
}
