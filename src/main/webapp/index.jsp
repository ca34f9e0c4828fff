<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><title>Attendance</title></head>
<body>
<h1>Attendance</h1>
<c:forEach var="module" items="${applicationScope.moduleMenus}">
  <h2>${module.key}</h2>
  <ul><c:forEach var="url" items="${module.value}"><li><a href="${url}">${url}</a></li></c:forEach></ul>
</c:forEach>
</body></html>
