<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Auto export form: the report mailed on a schedule (daily at hour:minute;hour:minute, or monthly on a day,
     firstDayOfMonth or lastDayOfMonth) to the listed addresses, a department's or an area's persons. --%>
<!DOCTYPE html>
<html><head><title>Auto export</title></head>
<body>
<p><a href="att_listAttAutoExport.action">Auto exports</a></p>
<p id="mail"></p>
<form method="post" action="att_editAttAutoExport.action">
  <c:if test="${not empty entity.id}"><input type="hidden" name="entity.id" value="${entity.id}"></c:if>
  <p>File name <input name="entity.fileName" value="${fn:escapeXml(entity.fileName)}">
     date format <input name="entity.fileDateFormat" value="${fn:escapeXml(empty entity.fileDateFormat ? 'yyyyMMdd' : entity.fileDateFormat)}">
     time format <input name="entity.fileTimeFormat" value="${fn:escapeXml(empty entity.fileTimeFormat ? 'HHmmss' : entity.fileTimeFormat)}"></p>
  <p>Report <select name="entity.reportType">
    <option value="0" ${entity.reportType == '0' ? 'selected' : ''}>Punch records</option>
    <option value="1" ${entity.reportType == '1' ? 'selected' : ''}>Day card details</option>
  </select>
  file type <select name="entity.fileType"><option value="0">TXT</option></select></p>
  <p>Line format <input name="entity.fileContentFormat" size="60" value="${fn:escapeXml(entity.fileContentFormat)}"></p>
  <p>Frequency <select name="entity.timeSendFrequency">
    <option value="0" ${entity.timeSendFrequency == '0' ? 'selected' : ''}>Daily</option>
    <option value="1" ${entity.timeSendFrequency == '1' ? 'selected' : ''}>Monthly</option>
  </select>
  when <input name="entity.timeSendInterval" value="${fn:escapeXml(entity.timeSendInterval)}"
     placeholder="8:30;17:30 or 15 or lastDayOfMonth"></p>
  <p>Send to <select name="entity.emailType">
    <option value="0" ${entity.emailType == '0' ? 'selected' : ''}>Addresses</option>
    <option value="1" ${entity.emailType == '1' ? 'selected' : ''}>Department</option>
    <option value="2" ${entity.emailType == '2' ? 'selected' : ''}>Area</option>
  </select>
  addresses <input name="entity.emailRecipients" value="${fn:escapeXml(entity.emailRecipients)}">
  department id <input name="deptId" size="6"> area id <input name="areaId" size="6"></p>
  <p>Subject <input name="entity.emailSubject" value="${fn:escapeXml(entity.emailSubject)}"></p>
  <p>Text <textarea name="entity.emailContent">${fn:escapeXml(entity.emailContent)}</textarea></p>
  <button type="submit">Save</button>
</form>
<script>
fetch('att_checkMailParamAttAutoExport.action').then(function (r) { return r.text(); }).then(function (t) {
  document.getElementById('mail').textContent = t == 'ok' ? '' : 'The mail settings are not complete.';
});
</script>
</body></html>
