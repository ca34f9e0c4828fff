<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- A short message shown on the devices to the persons of the area-person rows ids, from startTime for min
     minutes. --%>
<!DOCTYPE html>
<html><head><title>Message to persons</title></head>
<body>
<p><a href="att_listAttAreaPerson.action">Area persons</a></p>
<form method="post" action="att_dataUserSmsAttAreaPerson.action">
  <p>Rows <input name="ids" value="${fn:escapeXml(param.ids)}"></p>
  <p>Start <input name="startTime" placeholder="yyyy-MM-dd HH:mm:ss"></p>
  <p>Minutes <input name="min" value="60"></p>
  <p>Message <input name="msg" size="50"></p>
  <button type="submit">Send</button>
</form>
</body></html>
