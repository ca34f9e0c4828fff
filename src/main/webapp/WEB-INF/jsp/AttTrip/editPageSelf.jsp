<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- Trip request of the signed-in employee; shows the approval chain it goes through. --%>
<!DOCTYPE html>
<html><head><title>Trip</title></head>
<body>
<form method="post" action="att_editAttTrip.action">
  Start: <input name="entity.startDatetime" value="<fmt:formatDate value="${entity.startDatetime}" pattern="yyyy-MM-dd HH:mm"/>"><br>
  End: <input name="entity.endDatetime" value="<fmt:formatDate value="${entity.endDatetime}" pattern="yyyy-MM-dd HH:mm"/>"><br>
  Remark: <input name="entity.remark" value="<c:out value="${entity.remark}"/>"><br>
  <button type="submit">Save</button>
</form>
<p>Approval chain:</p>
<table border="1"><tr><th>Node</th><th>Approver</th></tr>
<c:forEach var="node" items="${requestScope.nodeList}"><tr><td>${node.nodeName}</td><td>${node.name}</td></tr></c:forEach>
</table>
<form action="att_getApproveInfoAttTrip.action">
  Approval chain from <input name="startDateTime" placeholder="yyyy-MM-dd HH:mm:ss"> to <input name="endDateTime" placeholder="yyyy-MM-dd HH:mm:ss">
  <button type="submit">Show</button>
</form>
</body></html>
