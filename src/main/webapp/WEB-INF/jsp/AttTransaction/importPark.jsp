<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- Imports the parking module's records of the chosen attendance points between two times as punch records. --%>
<!DOCTYPE html>
<html><head><title>Import records</title></head>
<body>
<p><a href="att_listAttTransaction.action">Punch records</a></p>
<form method="post" action="att_importParkRecordAttTransaction.action">
  <p>From <input name="startDatetime" value="<fmt:formatDate value="${startDatetime}" pattern="yyyy-MM-dd HH:mm:ss"/>">
     to <input name="endDatetime" value="<fmt:formatDate value="${endDatetime}" pattern="yyyy-MM-dd HH:mm:ss"/>"></p>
  <p>Points <input name="attPointId">
     <button type="button" onclick="window.open('att_filterPointListAttPoint.action?type=1')">Choose</button></p>
  <button type="submit">Import</button>
</form>
</body></html>
