<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Attendance group: number and name; its persons are added on att_addPersonnelAttGroup.action. --%>
<!DOCTYPE html>
<html><head><title>Group</title></head>
<body>
<form method="post" action="att_editAttGroup.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  Number: <input name="entity.groupNo" value="<c:out value="${entity.groupNo}"/>"><br>
  Name: <input name="entity.groupName" value="<c:out value="${entity.groupName}"/>"><br>
  <button type="submit">Save</button>
  <c:if test="${entity.id != null}"><a href="att_addPersonnelAttGroup.action?id=${entity.id}">Add persons</a></c:if>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
unique('entity.groupNo', 'att_isNoExistAttGroup.action', 'groupNo');
unique('entity.groupName', 'att_isNameExistAttGroup.action', 'groupName');
</script>
</body></html>
