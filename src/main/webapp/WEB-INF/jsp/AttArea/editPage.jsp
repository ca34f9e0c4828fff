<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Area: code, name and the parent area (empty for a top area). --%>
<!DOCTYPE html>
<html><head><title>Area</title></head>
<body>
<form method="post" action="att_editAttArea.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  Code: <input name="entity.code" value="<c:out value="${entity.code}"/>"><br>
  Name: <input name="entity.name" value="<c:out value="${entity.name}"/>"><br>
  Parent area id: <input name="entity.parentId" value="${entity.parentId}"><br>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
pick('att_getAllAttArea.action?pageSize=1000', 'entity.parentId', function (a) { return a.code + ' ' + a.name; });
</script>
</body></html>
