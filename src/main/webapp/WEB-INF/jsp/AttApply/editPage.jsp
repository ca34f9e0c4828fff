<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- An application, read-only, with links to its request and its approval records. --%>
<!DOCTYPE html>
<html><head><title>Application</title></head>
<body>
<table border="1">
  <tr><th>Number</th><td><c:out value="${entity.applyNo}"/></td></tr>
  <tr><th>Type</th><td>${entity.applyType}</td></tr>
  <tr><th>Person</th><td><c:out value="${entity.personPin} ${entity.personName}"/></td></tr>
  <tr><th>Department</th><td><c:out value="${entity.deptName}"/></td></tr>
  <tr><th>Flow status</th><td>${entity.flowStatus}</td></tr>
  <tr><th>Created</th><td><fmt:formatDate value="${entity.createDatetime}" pattern="yyyy-MM-dd HH:mm:ss"/></td></tr>
  <tr><th>Updated</th><td><fmt:formatDate value="${entity.updateDatetime}" pattern="yyyy-MM-dd HH:mm:ss"/></td></tr>
</table>
<c:if test="${entity.id != null}">
<c:set var="screen" value="${['Sign','Leave','Trip','Out','Overtime','Adjust','Class'][entity.applyType]}"/>
<p><a href="att_getByApplyIdAtt${screen}.action?id=${entity.id}">Request</a>
  <a href="att_applyViewAttApply.action?id=${entity.id}">Approvals</a></p>
</c:if>
</body></html>
