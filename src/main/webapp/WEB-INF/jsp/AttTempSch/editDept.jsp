<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- Temporary schedule of departments (type 1): dates and shifts; a new one is made for each department chosen. --%>
<!DOCTYPE html>
<html><head><title>Temporary schedule</title></head>
<body>
<form method="post" action="att_editAttTempSch.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  <input type="hidden" name="entity.tempType" value="1">
  Start: <input name="entity.startDate" value="<fmt:formatDate value="${entity.startDate}" pattern="yyyy-MM-dd"/>"><br>
  End: <input name="entity.endDate" value="<fmt:formatDate value="${entity.endDate}" pattern="yyyy-MM-dd"/>"><br>
  Schedule type: <input name="entity.scheduleType" value="${entity.scheduleType}"><br>
  Shifts: <input name="shiftIds" value="${shiftIds}"><br>
  <c:choose>
    <c:when test="${editPage}">Department: <c:out value="${entity.attDept.name}"/><br></c:when>
    <c:otherwise>Departments: <input name="deptIds"><br></c:otherwise>
  </c:choose>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
pick('att_getAllAttShift.action?pageSize=1000', 'shiftIds', function (s) { return s.shiftNo + ' ' + s.shiftName; });
if (field('deptIds')) {
  pick('att_getAttDeptTreeJsonAttDeptSch.action', 'deptIds', function (d) { return d.text; }, treeRows);
}
</script>
</body></html>
