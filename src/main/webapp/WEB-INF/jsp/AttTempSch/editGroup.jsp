<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- Temporary schedule of groups (type 0): dates and shifts; a new one is made for each group chosen. --%>
<!DOCTYPE html>
<html><head><title>Temporary schedule</title></head>
<body>
<form method="post" action="att_editAttTempSch.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  <input type="hidden" name="entity.tempType" value="0">
  Start: <input name="entity.startDate" value="<fmt:formatDate value="${entity.startDate}" pattern="yyyy-MM-dd"/>"><br>
  End: <input name="entity.endDate" value="<fmt:formatDate value="${entity.endDate}" pattern="yyyy-MM-dd"/>"><br>
  Schedule type: <input name="entity.scheduleType" value="${entity.scheduleType}"><br>
  Shifts: <input name="shiftIds" value="${shiftIds}"><br>
  <c:choose>
    <c:when test="${editPage}">Group: <c:out value="${entity.attGroup.groupName}"/><br></c:when>
    <c:otherwise>Groups: <input name="groupIds"><br></c:otherwise>
  </c:choose>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
pick('att_getAllAttShift.action?pageSize=1000', 'shiftIds', function (s) { return s.shiftNo + ' ' + s.shiftName; });
if (field('groupIds')) {
  pick('att_getAllAttGroup.action?pageSize=1000', 'groupIds', function (g) { return g.groupNo + ' ' + g.groupName; });
}
</script>
</body></html>
