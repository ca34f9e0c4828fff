<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- The leaves of one person and leave type that a cell of the leave summary counts. --%>
<!DOCTYPE html>
<html><head><title>Leaves</title></head>
<body>
<table border="1">
  <tr><th>Pin</th><th>Name</th><th>Department</th><th>Leave type</th><th>Start</th><th>End</th><th>Remark</th></tr>
  <c:forEach var="row" items="${requestScope.leaveTempList}">
  <tr><td><c:out value="${row.personPin}"/></td><td><c:out value="${row.personName}"/></td><td><c:out value="${row.deptName}"/></td>
    <td><c:out value="${row.attLeaveType.leaveTypeName}"/></td>
    <td><fmt:formatDate value="${row.startDatetime}" pattern="yyyy-MM-dd HH:mm"/></td>
    <td><fmt:formatDate value="${row.endDatetime}" pattern="yyyy-MM-dd HH:mm"/></td><td><c:out value="${row.remark}"/></td></tr>
  </c:forEach>
</table>
</body></html>
