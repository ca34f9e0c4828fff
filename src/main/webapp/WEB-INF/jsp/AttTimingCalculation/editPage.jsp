<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Timed calculation form: daily at the listed times (hour:minute;hour:minute), or
     monthly on a day of the month, firstDayOfMonth or lastDayOfMonth. --%>
<!DOCTYPE html>
<html><head><title>Timing calculation</title></head>
<body>
<p><a href="att_listAttTimingCalculation.action">Timing calculations</a></p>
<form method="post" action="att_editAttTimingCalculation.action">
  <c:if test="${not empty entity.id}"><input type="hidden" name="entity.id" value="${entity.id}"></c:if>
  <p>Frequency <select name="entity.timeCalcFrequency">
    <option value="0" ${entity.timeCalcFrequency == '0' ? 'selected' : ''}>Daily</option>
    <option value="1" ${entity.timeCalcFrequency == '1' ? 'selected' : ''}>Monthly</option>
  </select></p>
  <p>When <input name="entity.timeCalcInterval" value="${fn:escapeXml(entity.timeCalcInterval)}"
     placeholder="2:00;14:00 or 15 or lastDayOfMonth"></p>
  <button type="submit">Save</button>
</form>
</body></html>
