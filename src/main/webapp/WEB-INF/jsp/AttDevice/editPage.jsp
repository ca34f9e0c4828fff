<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Attendance device: name, IP and area (a new area clears the device's users and sends it the area's persons).
     Devices register themselves; this page only edits a listed one. --%>
<!DOCTYPE html>
<html><head><title>Attendance device</title></head>
<body>
<p><a href="att_listAttDevice.action">Devices</a></p>
<form method="post" action="att_editAttDevice.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  <p>Serial <c:out value="${entity.devSn}"/></p>
  <p>Name <input name="entity.devName" value="${fn:escapeXml(entity.devName)}"></p>
  <p>IP <input name="entity.ipAddress" value="${fn:escapeXml(entity.ipAddress)}"></p>
  <p>Area id <input name="areaId" value="${entity.attArea.id}"> <c:out value="${entity.attArea.name}"/></p>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
unique('entity.devName', 'att_isExistsNameAttDevice.action', 'devName');
unique('entity.ipAddress', 'att_isExistsIpAttDevice.action', 'ipAddress');
</script>
</body></html>
