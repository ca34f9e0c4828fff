/*
 * Builds and emails an attendance export for the AttAutoExport row whose job name matches the
 * running Quartz job. execute names the file and locates the attachments folder.
 * calcDateCreateFile picks a date range and a report. The report methods turn rows into property
 * maps with transBean2Map and pass them to AttTxtUtils. sendMail then resolves recipients, sends
 * the file, records a BaseMail entry and deletes the file. The Biz and mail beans are fetched from
 * the Spring context when the job instance is created.
 */
package com.zk.att.quartz;

import com.zk.att.bean.AttDayCardDetailReport;
import com.zk.att.biz.IAttAreaPersonBiz;
import com.zk.att.biz.IAttAutoExportBiz;
import com.zk.att.biz.IAttPersonBiz;
import com.zk.att.biz.IAttTransactionBiz;
import com.zk.att.biz.impl.AttAreaPersonBiz;
import com.zk.att.biz.impl.AttAutoExportBiz;
import com.zk.att.biz.impl.AttPersonBiz;
import com.zk.att.biz.impl.AttTransactionBiz;
import com.zk.att.entity.AttAutoExport;
import com.zk.att.entity.AttTransaction;
import com.zk.att.util.AttDateUtils;
import com.zk.att.util.AttTxtUtils;
import com.zk.base.biz.IBaseMailBiz;
import com.zk.base.biz.impl.BaseMailBiz;
import com.zk.base.email.MailSender;
import com.zk.base.email.MimeMailService;
import com.zk.base.entity.BaseMail;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.Validator;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringEscapeUtils;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * 考勤自动EMAIL任务的类
 * 
 */

public class AttEmailQuartzJob implements Job {
    // 取得biz的实例对象
    private IAttAutoExportBiz attAutoExportBiz = (IAttAutoExportBiz) ApplicationContextUtil
            .getBean(AttAutoExportBiz.class);

    /**
     * Turns a department id into recipient addresses when the email type is "1".
     */
    private IAttPersonBiz attPersonBiz = (IAttPersonBiz) ApplicationContextUtil.getBean(AttPersonBiz.class);

    /**
     * Turns an area id into recipient addresses when the email type is "2".
     */
    private IAttAreaPersonBiz attAreaPersonBiz = (IAttAreaPersonBiz) ApplicationContextUtil
            .getBean(AttAreaPersonBiz.class);

    // 取得交易记录Biz的实例对象
    private IAttTransactionBiz attTransactionBiz = (IAttTransactionBiz) ApplicationContextUtil
            .getBean(AttTransactionBiz.class);

    // 取得邮件服务类的实例对象
    private MimeMailService mimeMailService = (MimeMailService) ApplicationContextUtil
            .getBean(MimeMailService.class);

    // 取得邮件发送者的实例对象
    private MailSender mailSender = (MailSender) ApplicationContextUtil.getBean(MailSender.class);

    // 取得邮件Biz的实例对象
    private IBaseMailBiz baseMailBiz = (IBaseMailBiz) ApplicationContextUtil.getBean(BaseMailBiz.class);

    /**
     * The rest of this method reads the configuration with no null check, so a configuration row
     * must exist for the job key name.
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // 根据名称查询
        AttAutoExport attAutoExport = (AttAutoExport) attAutoExportBiz.findUniqueBy("jobName", context
                .getJobDetail().getKey().getName());

        // Both patterns come from the configuration and are joined with no separator. With prefix
        // "rpt", "yyyyMMdd" and "HHmm", the name is "rpt" plus 8 digits plus 4 digits plus ".txt".
        SimpleDateFormat sdfDate = new SimpleDateFormat(attAutoExport.getFileDateFormat());
        SimpleDateFormat sdfTime = new SimpleDateFormat(attAutoExport.getFileTimeFormat());
        // One Date instance feeds both the file name and the end of the report range, so the two
        // always agree.
        Date date = new Date();

        // 获取文件名称
        String fileName = attAutoExport.getFileName() + sdfDate.format(date) + sdfTime.format(date)
                + ".txt";
        // 生成附件目录文件路径
        WebApplicationContext webApplicationContext = ContextLoader.getCurrentWebApplicationContext();
        // The path depends on a running web application context, since it is resolved from the
        // servlet root.
        ServletContext servletContext = webApplicationContext.getServletContext();
        // Backslash separators are concatenated directly, giving a path of the form root +
        // "att\attachments\".
        String filePath = servletContext.getRealPath("/") + "att\\attachments\\";
        File file = new File(filePath);
        // mkdir creates only the last directory level of this path.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdir();
        }
        // sendMail checks for a file at this exact path, so the export must write fileName
        // directly inside filePath.
        String fileAllPath = filePath + fileName;
        // 报表类型 (0:交易记录，1：考勤计算报表)
        String reportType = attAutoExport.getReportType();
        // 文件类型 0 .txt 先可以实现
        String fileType = attAutoExport.getFileType();
        // 时间发送频率
        String timeSendFrequency = attAutoExport.getTimeSendFrequency();
        // 文件内容格式
        String dataFormat = StringEscapeUtils.unescapeJava(attAutoExport.getFileContentFormat());
        // 发送时间间隔
        String timeSendInterval = attAutoExport.getTimeSendInterval();
        // The file is created before sendMail runs. If nothing is written, sendMail finds no file
        // and sends nothing.
        calcDateCreateFile(date, fileName, filePath, reportType, fileType, timeSendFrequency, dataFormat,
                timeSendInterval);
        // 发送结果到邮件中
        this.sendMail(attAutoExport, fileName, fileAllPath);
    }

    /** 计算时间，然后创建文件 **/
    private void calcDateCreateFile(Date date, String fileName, String filePath, String reportType,
            String fileType, String timeSendFrequency, String dataFormat, String timeSendInterval) {
        // 开始时间
        Date startDate = null;
        // 结束时间
        Date endDate = null;

        // Frequency "0" is daily: the range runs from the start of today up to the current moment.
        if ("0".equals(timeSendFrequency)) {
            startDate = AttDateUtils.getMinOfDay(date);
            endDate = date;

        } else if ("1".equals(timeSendFrequency)) { // 每月
            // When the monthly job runs on the last day, it reports the whole current month, from
            // its first day at day start to its last day at day end.
            if ("lastDayOfMonth".equals(timeSendInterval)) {
                startDate = AttDateUtils.getMonthOfFirstDay(AttDateUtils.getMinOfDay(date));
                endDate = AttDateUtils.getMonthOfLastDay(AttDateUtils.getMaxOfDay(date));
            } else if ("firstDayOfMonth".equals(timeSendInterval)) {
                // When the monthly job runs on the first day, it reports the whole previous month.
                startDate = AttDateUtils.getLastMonthOfFirstDay(AttDateUtils.getMinOfDay(date));
                endDate = AttDateUtils.getLastMonthOfLastDay(AttDateUtils.getMaxOfDay(date));
            } else {
                // Any other monthly interval runs from AttDateUtils.getLastMonthOfDay of today's
                // start up to now. Frequencies other than "0" and "1" leave both dates null.
                startDate = AttDateUtils.getLastMonthOfDay(AttDateUtils.getMinOfDay(date));
                endDate = date;
            }
        }
        // 判断文件类型
        if ("0".equals(fileType)) {
            // 如果是交易记录
            if ("0".equals(reportType)) {
                // Only file type "0" produces output. Report type "0" exports the raw transactions
                // in the range.
                createTransaction(fileName, filePath, dataFormat, startDate, endDate);

                // 如果是考勤计算报表
            } else if ("1".equals(reportType)) {
                // Report type "1" exports one line per person per day with the punch details.
                createDayCardDetailReport(fileName, filePath, dataFormat, startDate, endDate);
            }

        }
    }

    private void createTransaction(String fileName, String filePath, String dataFormat,
            Date startDate, Date endDate) {
        // 数据结果
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Integer attRcdCount = null;
        Map<String, Object> dataMap = null;
        // 查询考勤记录条数
        attRcdCount = attTransactionBiz.countAttTransaction(startDate, endDate);
        // The count only sizes this list, and the next line replaces it with the query result.
        List<AttTransaction> attTransactionList = new ArrayList<AttTransaction>(attRcdCount);
        attTransactionList = attTransactionBiz.listAttTransaction(startDate, endDate);
        // filterData is always empty here.
        Map<String, Object> filterData = new HashMap<String, Object>();
        for (AttTransaction attTransaction : attTransactionList) {
            dataMap = new HashMap<String, Object>();
            // Each transaction becomes a map of its bean properties, keyed by property name, for
            // the text exporter.
            dataMap = transBean2Map(attTransaction);
            data.add(dataMap);
        }
        try {
            // An empty result writes no file, which in turn suppresses the mail.
            if (!data.isEmpty()) {
                AttTxtUtils.exportTxtFile(data, dataFormat, filePath, fileName, filterData);
            }
        } catch (Exception e) {
            // Export failures are printed and rethrown, so the job fails and sendMail does not run.
            e.printStackTrace();
            throw new IllegalStateException("Failed to write export file " + fileName, e);
        }
    }

    // 考勤日卡明细报表
    private void createDayCardDetailReport(String fileName, String filePath, String dataFormat,
            Date startDate, Date endDate) {
        // 数据结果
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Integer attRcdCount = null;
        Map<String, Object> dataMap = null;
        Map<String, Object> filterData = new HashMap<String, Object>();
        String personPin = null;
        String personName = null;
        String attDate = null;
        AttDayCardDetailReport attDayCardDetailReport = null;

        // 查询考勤记录条数
        attRcdCount = attTransactionBiz.countAttTransaction(startDate, endDate);
        List<Object[]> attTransactionList = new ArrayList<Object[]>(attRcdCount);
        // Columns are read by position: 0 pin, 1 date, 2 punch count, 3 earliest, 4 latest, 5 dept
        // no, 6 dept name, 7 name, 8 last name. Columns 0 to 4 must be non-null, or toString
        // throws.
        attTransactionList = attTransactionBiz.listAttTransaction(null, null, startDate, endDate, null,
                null);
        // 设置打卡明细
        // 封装打卡时间
        Map<String, String> cardTimeMap = getCardTimeMap(startDate, endDate);

        for (Object[] objectArray : attTransactionList) {
            attDayCardDetailReport = new AttDayCardDetailReport();
            personPin = objectArray[0].toString();
            attDayCardDetailReport.setPersonPin(personPin);
            attDate = objectArray[1].toString();
            attDayCardDetailReport.setCardDate(attDate);
            attDayCardDetailReport.setCardNumber(Integer.valueOf(objectArray[2].toString()));
            attDayCardDetailReport.setEarliestTime(objectArray[3].toString());
            attDayCardDetailReport.setLatestTime(objectArray[4].toString());
            personName = objectArray[7] == null ? "" : objectArray[7].toString();
            // This lookup key must be built the same way as in getCardTimeMap. Pin "12", name
            // "Ann" and date string d give "12Ann"+d. A null name becomes "" on both sides, so
            // those rows still match.
            attDayCardDetailReport.setCardTime(cardTimeMap.get(personPin + personName + attDate));
            attDayCardDetailReport.setDeptNo(objectArray[5] == null ? "" : objectArray[5].toString());
            attDayCardDetailReport.setDeptName(objectArray[6] == null ? "" : objectArray[6].toString());
            attDayCardDetailReport.setPersonName(personName);
            attDayCardDetailReport
                    .setPersonLastName(objectArray[8] == null ? "" : objectArray[8].toString());
            dataMap = new HashMap<String, Object>();
            dataMap = transBean2Map(attDayCardDetailReport);
            data.add(dataMap);
        }

        try {
            if (!data.isEmpty()) {
                AttTxtUtils.exportTxtFile(data, dataFormat, filePath, fileName, filterData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Failed to write export file " + fileName, e);
        }
    }

    // 封装打卡时间
    private Map<String, String> getCardTimeMap(Date startDate, Date endDate) {
        String personPin = null;
        String personName = null;
        String attDate = null;
        String attTime = null;
        String mapKey = null;
        String mapValue = null;
        String pin = null;
        // 根据考勤记录条数设置map初始化大小
        int aorNumber = attTransactionBiz.countAttTransaction(startDate, endDate);
        // Sizes the map at count*4/3 so it holds up to the record count under HashMap's default
        // 0.75 load factor. For example, 300 records give a capacity of 400.
        Map<String, String> cardTimeMap = new HashMap<String, String>(aorNumber * 4 / 3);

        List<Object[]> aorList = new ArrayList<Object[]>(aorNumber);
        // pin is always null here, and the list replaces the pre-sized one.
        aorList = attTransactionBiz.listAttTransaction(pin, startDate, endDate);

        for (Object[] objectArray : aorList) {
            personPin = objectArray[0].toString();
            personName = objectArray[1] == null ? "" : objectArray[1].toString();
            attDate = objectArray[2].toString();
            // Every time gets a trailing ";" so that appended times read "08:00;12:05;" in the
            // order the query returns them.
            attTime = objectArray[3].toString() + ";";
            mapKey = personPin + personName + attDate;
            mapValue = cardTimeMap.get(mapKey);

            // The first punch for a person and date starts the entry, and later ones are appended
            // to it.
            if (null == mapValue) {
                cardTimeMap.put(mapKey, attTime);
            } else {
                cardTimeMap.put(mapKey, mapValue + attTime);
            }
        }

        return cardTimeMap;
    }

    // 发送邮件
    private void sendMail(AttAutoExport attAutoExport, String fileName, String fileAllPath) {
        String separator = ";";
        String[] to = null;
        List<String> emailList = new ArrayList<String>();
        // 邮件类型 (0:个人，1：部门，2：区域)
        String emaiType = attAutoExport.getEmailType();
        if ("0".equals(emaiType)) {
            // Type "0" stores the addresses themselves, separated by ";".
            to = attAutoExport.getEmailRecipients().split(separator);
        } else if ("1".equals(emaiType)) {
            String deptidName = attAutoExport.getEmailRecipients();
            // Types "1" and "2" store "id;name". Only the first part is parsed, and a non-numeric
            // id throws NumberFormatException.
            String[] arrs1 = deptidName.split(";");
            to = attPersonBiz.getEmailStringByDeptId(Integer.parseInt(arrs1[0]), separator).split(
                    separator);
        } else if ("2".equals(emaiType)) {
            String areaidName = attAutoExport.getEmailRecipients();
            String[] arrs2 = areaidName.split(";");
            to = attAreaPersonBiz
                    .getEmailStringByAreaId(Integer.parseInt(arrs2[0]), separator).split(separator);
        }
        for (String toStr : to) {
            // Blank entries are dropped, but the kept entries are added untrimmed.
            if (Validator.isNotNull(toStr.trim())) {
                emailList.add(toStr);
            }
        }
        Map<String, File> attachments = new HashMap<String, File>();
        File attachmentsFile = new File(fileAllPath);
        attachments.put(fileName, attachmentsFile);

        // 显示内容
        String emailContent = (attAutoExport.getEmailContent() == null) ? ""
                : attAutoExport.getEmailContent();
        // Sends only when the export file exists and the recipient list passes
        // Validator.isNotNull.
        if (attachmentsFile.exists() && Validator.isNotNull(emailList)) {
            mimeMailService.sendTextHtmlMail(null, emailList.toArray(new String[emailList.size()]),
                    emailContent, attAutoExport.getEmailSubject(), attachments, null);
            // 发送成功后保存到邮件实体中
            saveBaseMail(attAutoExport, fileName, emaiType);
            // The attachment is deleted only after a send. A file that was not mailed stays in the
            // folder.
            attachmentsFile.delete();
        }
    }

    // 发送成功后保存到邮件实体中
    private void saveBaseMail(AttAutoExport attAutoExport, String fileName, String emaiType) {
        BaseMail baseMail = new BaseMail();
        // One timestamp serves as both the send time and the commit time.
        Timestamp time = new Timestamp(System.currentTimeMillis());
        baseMail.setSender(mailSender.getDefaultFromEmail());
        if ("0".equals(emaiType)) {
            baseMail.setReceiver(attAutoExport.getEmailRecipients());
        } else if ("1".equals(emaiType)) {
            // The receiver is stored as a prefix plus the raw "id;name" value, not the resolved
            // addresses.
            baseMail.setReceiver("deptId" + attAutoExport.getEmailRecipients());
        } else if ("2".equals(emaiType)) {
            baseMail.setReceiver("areaId" + attAutoExport.getEmailRecipients());
        }
        baseMail.setAttachments(fileName);
        baseMail.setSubject(attAutoExport.getEmailSubject());
        baseMail.setContent(attAutoExport.getEmailContent());
        baseMail.setSendTime(time);
        baseMail.setCommitTime(time);
        // Result code 0 and "success" are fixed values, since this method runs only on the success
        // path.
        baseMail.setRet((short) 0);
        baseMail.setRetMessage("success");
        baseMailBiz.save(baseMail);
    }

    /**
     * Reads every readable bean property through Introspector getters, skipping the "class"
     * property. A null bean returns null. Any exception is printed and the map built so far is
     * returned, so a failing property leaves that entry and all later ones out.
     */
    private static Map<String, Object> transBean2Map(Object obj) {

        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
            for (PropertyDescriptor property : propertyDescriptors) {
                String key = property.getName();

                // 过滤class属性
                if (!key.equals("class")) {
                    // 得到property对应的getter方法
                    Method getter = property.getReadMethod();
                    Object value = getter.invoke(obj);

                    map.put(key, value);
                }

            }
        } catch (Exception e) {
            System.out.println("transBean2Map Error " + e);
        }

        return map;

    }

}
