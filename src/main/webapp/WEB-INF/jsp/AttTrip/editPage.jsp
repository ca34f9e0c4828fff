<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- Trip request of the admin (persons or departments); an existing row is shown read-only. --%>
<!DOCTYPE html>
<html><head><title>Trip</title></head>
<body>
<form method="post" action="att_editAttTrip.action">
  Start: <input name="entity.startDatetime" value="<fmt:formatDate value="${entity.startDatetime}" pattern="yyyy-MM-dd HH:mm"/>"><br>
  End: <input name="entity.endDatetime" value="<fmt:formatDate value="${entity.endDatetime}" pattern="yyyy-MM-dd HH:mm"/>"><br>
  Remark: <input name="entity.remark" value="<c:out value="${entity.remark}"/>"><br>
  <c:choose><c:when test="${editPage}">Person: <c:out value="${entity.personPin} ${entity.personName}"/><br></c:when>
  <c:otherwise>
  Person ids (comma list): <input name="personIds"><br>
  Department ids (comma list): <input name="deptIds"><br></c:otherwise></c:choose>
  <c:if test="${not editPage}"><button type="submit">Save</button></c:if>
</form>
</body></html>
