<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- Holiday: number, name and dates (a new one starts and ends today); the end is stored as the end of its day. --%>
<!DOCTYPE html>
<html><head><title>Holiday</title></head>
<body>
<form method="post" action="att_editAttHoliday.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  Number: <input name="entity.holidayNo" value="<c:out value="${entity.holidayNo}"/>"><br>
  Name: <input name="entity.holidayName" value="<c:out value="${entity.holidayName}"/>"><br>
  Start: <input name="entity.startDatetime" value="<fmt:formatDate value="${entity.startDatetime}" pattern="yyyy-MM-dd"/>"><br>
  End: <input name="entity.endDatetime" value="<fmt:formatDate value="${entity.endDatetime}" pattern="yyyy-MM-dd"/>"><br>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
unique('entity.holidayNo', 'att_isNoExistAttHoliday.action', 'holidayNo');
unique('entity.holidayName', 'att_isNameExistAttHoliday.action', 'holidayName');
</script>
</body></html>
