<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- An approval record, read-only, with its request and the approve and refuse buttons. --%>
<!DOCTYPE html>
<html><head><title>Approval</title></head>
<body>
<table border="1">
  <tr><th>Number</th><td><c:out value="${entity.approveNo}"/></td></tr>
  <tr><th>Type</th><td>${entity.approveType}</td></tr>
  <tr><th>Applicant</th><td><c:out value="${entity.applyPersonPin} ${entity.applyPersonName}"/></td></tr>
  <tr><th>Approver</th><td><c:out value="${entity.approvePersonPin} ${entity.approvePersonName}"/></td></tr>
  <tr><th>Node</th><td>${entity.approveSortNo}</td></tr>
  <tr><th>Status</th><td>${entity.approveStatus}</td></tr>
  <tr><th>Created</th><td><fmt:formatDate value="${entity.createDatetime}" pattern="yyyy-MM-dd HH:mm:ss"/></td></tr>
</table>
<c:if test="${entity.id != null}">
<c:set var="screen" value="${['Sign','Leave','Trip','Out','Overtime','Adjust','Class'][entity.approveType]}"/>
<p><a href="att_getByApproveIdAtt${screen}.action?id=${entity.id}">Request</a></p>
<form method="post" action="att_approveAttApprove.action"><input type="hidden" name="id" value="${entity.id}"><button type="submit">Approve</button></form>
<form method="post" action="att_refuseAttApprove.action"><input type="hidden" name="id" value="${entity.id}"><button type="submit">Refuse</button></form>
</c:if>
</body></html>
