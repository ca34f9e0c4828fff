<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- Adjust request of the signed-in employee; shows the approval chain it goes through. --%>
<!DOCTYPE html>
<html><head><title>Adjust</title></head>
<body>
<form method="post" action="att_editAttAdjust.action">
  Date: <input name="entity.adjustDate" value="<fmt:formatDate value="${entity.adjustDate}" pattern="yyyy-MM-dd"/>"><br>
  Type (0 rest on a working day, 1 work on a day off): <input name="entity.adjustType" value="${entity.adjustType}"><br>
  Shift id (type 1): <input name="attShift.id" value="${entity.attShift.id}"><br>
  Remark: <input name="entity.remark" value="<c:out value="${entity.remark}"/>"><br>
  <button type="submit">Save</button>
</form>
<p>Approval chain:</p>
<table border="1"><tr><th>Node</th><th>Approver</th></tr>
<c:forEach var="node" items="${requestScope.nodeList}"><tr><td>${node.nodeName}</td><td>${node.name}</td></tr></c:forEach>
</table>
</body></html>
