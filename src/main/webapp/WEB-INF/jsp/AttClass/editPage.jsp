<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- Class change of a person chosen by pin (admin); an existing row is shown read-only. --%>
<!DOCTYPE html>
<html><head><title>Class</title></head>
<body>
<form method="post" action="att_editAttClass.action">
  Person pin: <input name="entity.adjustPersonPin" value="<c:out value="${entity.adjustPersonPin}"/>"><br>
  Type (0 same day, 1 other day, 2 two persons): <input name="entity.adjustType" value="${entity.adjustType}"><br>
  Date: <input name="entity.adjustDate" value="<fmt:formatDate value="${entity.adjustDate}" pattern="yyyy-MM-dd"/>"><br>
  Swap date: <input name="entity.swapDate" value="<fmt:formatDate value="${entity.swapDate}" pattern="yyyy-MM-dd"/>"><br>
  Swap person pin: <input name="entity.swapPersonPin" value="<c:out value="${entity.swapPersonPin}"/>"><br>
  Shift id: <input name="entity.swapShift.id" value="${entity.swapShift.id}"><br>
  Remark: <input name="entity.remark" value="<c:out value="${entity.remark}"/>"><br>
  <c:if test="${not editPage}"><button type="submit">Save</button></c:if>
</form>
</body></html>
