<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The approval records of an application, one row per node of its flow. --%>
<!DOCTYPE html>
<html><head><title>Approvals</title></head>
<body>
<table border="1">
  <tr><th>Type</th><th>Number</th><th>Node</th><th>Approver</th><th>Status</th><th>Time</th></tr>
  <c:forEach var="row" items="${requestScope.applyList}">
  <tr><td>${row.applyType}</td><td><c:out value="${row.applyNo}"/></td><td><c:out value="${row.nodeName}"/></td>
    <td><c:out value="${row.approveName}"/></td><td>${row.approveStatus}</td><td>${row.updateTime}</td></tr>
  </c:forEach>
</table>
</body></html>
