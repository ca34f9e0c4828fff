<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- Temporary schedule of persons (type 2; type 3 offers only the persons who have no schedule): dates and shifts;
     a new one is made for each person chosen. --%>
<!DOCTYPE html>
<html><head><title>Temporary schedule</title></head>
<body>
<form method="post" action="att_editAttTempSch.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  <input type="hidden" name="entity.tempType" value="<c:out value="${entity.tempType != null ? entity.tempType : param.tempType}"/>">
  Start: <input name="entity.startDate" value="<fmt:formatDate value="${entity.startDate}" pattern="yyyy-MM-dd"/>"><br>
  End: <input name="entity.endDate" value="<fmt:formatDate value="${entity.endDate}" pattern="yyyy-MM-dd"/>"><br>
  Schedule type: <input name="entity.scheduleType" value="${entity.scheduleType}"><br>
  Shifts: <input name="shiftIds" value="${shiftIds}"><br>
  <c:choose>
    <c:when test="${editPage}">Person: <c:out value="${entity.attPerson.person.pin} ${entity.attPerson.person.name}"/><br></c:when>
    <c:otherwise>Persons: <input name="personIds"><br></c:otherwise>
  </c:choose>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
pick('att_getAllAttShift.action?pageSize=1000', 'shiftIds', function (s) { return s.shiftNo + ' ' + s.shiftName; });
if (field('personIds')) {
  pick('att_getAllAttPerson.action?pageSize=1000&filterPersonIds=${filterPersonIds}', 'personIds',
    function (p) { return p.person.pin + ' ' + p.person.name; });
}
</script>
</body></html>
