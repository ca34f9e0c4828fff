/* Stand-in for the platform's sent-mail record (com.zk.base.entity, table base_mail): sender,
 * receiver, attachment names, subject, content, send and commit times, result code and message. */
package com.zk.base.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/** 邮件发送记录 */
public class BaseMail implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String sender;
    private String receiver;
    private String attachments;
    private String subject;
    private String content;
    private Timestamp sendTime;
    private Timestamp commitTime;
    private Short ret;
    private String retMessage;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Timestamp getSendTime() {
        return sendTime;
    }

    public void setSendTime(Timestamp sendTime) {
        this.sendTime = sendTime;
    }

    public Timestamp getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(Timestamp commitTime) {
        this.commitTime = commitTime;
    }

    public Short getRet() {
        return ret;
    }

    public void setRet(Short ret) {
        this.ret = ret;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
