<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- Adjust request of the admin (persons or departments); an existing row is shown read-only. --%>
<!DOCTYPE html>
<html><head><title>Adjust</title></head>
<body>
<form method="post" action="att_editAttAdjust.action">
  Date: <input name="entity.adjustDate" value="<fmt:formatDate value="${entity.adjustDate}" pattern="yyyy-MM-dd"/>"><br>
  Type (0 rest on a working day, 1 work on a day off): <input name="entity.adjustType" value="${entity.adjustType}"><br>
  Shift id (type 1): <input name="attShift.id" value="${entity.attShift.id}"><br>
  Remark: <input name="entity.remark" value="<c:out value="${entity.remark}"/>"><br>
  <c:choose><c:when test="${editPage}">Person: <c:out value="${entity.personPin} ${entity.personName}"/><br></c:when>
  <c:otherwise>
  Person ids (comma list): <input name="personIds"><br>
  Department ids (comma list): <input name="deptIds"><br></c:otherwise></c:choose>
  <c:if test="${not editPage}"><button type="submit">Save</button></c:if>
</form>
</body></html>
