<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- Department schedule: dates, modes and shifts; a new one is made for each department chosen. --%>
<!DOCTYPE html>
<html><head><title>Department schedule</title></head>
<body>
<form method="post" action="att_editAttDeptSch.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  Start: <input name="entity.startDate" value="<fmt:formatDate value="${entity.startDate}" pattern="yyyy-MM-dd"/>"><br>
  End: <input name="entity.endDate" value="<fmt:formatDate value="${entity.endDate}" pattern="yyyy-MM-dd"/>"><br>
  <c:forTokens var="f" delims="," items="scheduleType,attendanceMode,overtimeMode,overtimeRemark">
    ${f}: <input name="entity.${f}" value="${entity[f]}"><br>
  </c:forTokens>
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
