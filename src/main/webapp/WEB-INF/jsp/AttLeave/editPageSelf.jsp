<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Leave request of the signed-in employee, with an optional image; shows the approval chain it goes through. --%>
<!DOCTYPE html>
<html><head><title>Leave</title></head>
<body>
<form method="post" action="att_editAttLeave.action" enctype="multipart/form-data">
  Leave type: <select name="entity.attLeaveType.leaveTypeNo"><option value=""></option>
  <c:forEach var="type" items="${leaveTypeList}"><option value="${type.id}"><c:out value="${type.leaveTypeName}"/></option></c:forEach></select><br>
  Start: <input name="entity.startDatetime"><br>
  End: <input name="entity.endDatetime"><br>
  Remark: <input name="entity.remark"><br>
  Image: <input type="file" name="leaveImage"><br>
  <button type="submit">Save</button>
</form>
<p>Approval chain:</p>
<table border="1"><tr><th>Node</th><th>Approver</th></tr>
<c:forEach var="node" items="${requestScope.nodeList}"><tr><td>${node.nodeName}</td><td>${node.name}</td></tr></c:forEach>
</table>
<form action="att_getApproveInfoAttLeave.action">
  Approval chain from <input name="startDateTime" placeholder="yyyy-MM-dd HH:mm:ss"> to <input name="endDateTime" placeholder="yyyy-MM-dd HH:mm:ss">
  <button type="submit">Show</button>
</form>
</body></html>
