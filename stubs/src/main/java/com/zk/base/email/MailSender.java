/* Stand-in for the platform's mail sender settings holder (com.zk.base.email): the default sender
 * address is the setting mail.from. */
package com.zk.base.email;

import com.zk.common.util.PropertiesUtil;

import org.springframework.stereotype.Component;

/** 邮件发送配置 */
@Component
public class MailSender {

    public String getDefaultFromEmail() {
        return PropertiesUtil.getValue("mail.from");
    }
}
