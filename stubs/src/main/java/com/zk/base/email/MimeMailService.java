/* Stand-in for the platform's MIME mail service (com.zk.base.email). No mail server is used:
 * sendTextHtmlMail writes each mail into a new folder <mail.dir>/<yyyyMMddHHmmssSSS>-<n>, as
 * mail.txt (lines "From: ", "To: " (addresses joined with ", "), "Cc: " when given,
 * "Subject: ", an empty line, then the HTML content, UTF-8) plus a copy of every attachment under
 * its map key as file name. A null from means MailSender's default sender. */
package com.zk.base.email;

import com.zk.common.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** 邮件发送服务 */
@Component
public class MimeMailService {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    @Autowired
    private MailSender mailSender;

    public void sendTextHtmlMail(String from, String[] to, String htmlContent, String subject,
            Map<String, File> attachments, String[] cc) {
        String dir = PropertiesUtil.getValue("mail.dir");
        if (StringUtils.isBlank(dir)) {
            throw new IllegalStateException("setting mail.dir is not set");
        }
        File mailDir = new File(dir, new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "-"
                + COUNTER.incrementAndGet());
        StringBuilder text = new StringBuilder();
        text.append("From: ").append(from != null ? from : mailSender.getDefaultFromEmail()).append("\n");
        text.append("To: ").append(StringUtils.join(to, ", ")).append("\n");
        if (cc != null && cc.length > 0) {
            text.append("Cc: ").append(StringUtils.join(cc, ", ")).append("\n");
        }
        text.append("Subject: ").append(subject).append("\n\n");
        text.append(htmlContent);
        try {
            FileUtils.writeStringToFile(new File(mailDir, "mail.txt"), text.toString(), StandardCharsets.UTF_8);
            if (attachments != null) {
                for (Map.Entry<String, File> attachment : attachments.entrySet()) {
                    FileUtils.copyFile(attachment.getValue(), new File(mailDir, new File(attachment.getKey()).getName()));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
