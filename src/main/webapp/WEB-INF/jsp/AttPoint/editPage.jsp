<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Attendance point form: a door of the access module or a channel of the parking module (offered only when
     that module is there and licensed) in an area. --%>
<!DOCTYPE html>
<html><head><title>Attendance point</title></head>
<body>
<p><a href="att_listAttPoint.action">Attendance points</a></p>
<c:if test="${not accModule and not parkModule}"><p>Neither the access nor the parking module is available.</p></c:if>
<form method="post" action="att_editAttPoint.action">
  <c:if test="${not empty entity.id}"><input type="hidden" name="entity.id" value="${entity.id}"></c:if>
  <p>Name <input name="entity.pointName" value="${fn:escapeXml(entity.pointName)}" onchange="checkName(this)"> <span></span></p>
  <p>Module <select name="entity.deviceModule">
    <c:if test="${accModule}"><option value="0" ${entity.deviceModule == '0' ? 'selected' : ''}>Access</option></c:if>
    <c:if test="${parkModule}"><option value="1" ${entity.deviceModule == '1' ? 'selected' : ''}>Parking</option></c:if>
  </select></p>
  <p>Device id <input name="entity.deviceId" value="${entity.deviceId}">
     serial <input name="entity.deviceSn" value="${fn:escapeXml(entity.deviceSn)}"></p>
  <p>Area id <input name="entity.areaId" value="${entity.areaId}"></p>
  <button type="submit">Save</button>
</form>
<script>
function checkName(input) {
  fetch('att_isNameExistAttPoint.action?pointName=${fn:escapeXml(entity.pointName)}&entity.pointName='
    + encodeURIComponent(input.value)).then(function (r) { return r.text(); })
    .then(function (t) { input.nextElementSibling.textContent = t == 'true' ? '' : 'already used'; });
}
</script>
</body></html>
