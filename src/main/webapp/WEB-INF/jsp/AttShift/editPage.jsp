<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- Shift: its fields, its time slots (fixed once a schedule uses the shift) and the slots of each day of its cycle
     (timeSlotDetailIds: slotId_day, e.g. 5_0,5_1 = slot 5 on the first two days). --%>
<!DOCTYPE html>
<html><head><title>Shift</title></head>
<body>
<form method="post" action="att_editAttShift.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  <c:forTokens var="f" delims="," items="shiftNo,shiftName,shiftColor,shiftType,periodicUnit,periodNumber,isShiftWithinMonth,attendanceMode,overtimeMode,overtimeSign,timeSlotDetailIds">
    ${f}: <input name="entity.${f}" value="<c:out value="${entity[f]}"/>"><br>
  </c:forTokens>
  startDate: <input name="entity.startDate" value="<fmt:formatDate value="${entity.startDate}" pattern="yyyy-MM-dd"/>"><br>
  <c:choose>
    <c:when test="${editPage}">Time slots (in use): ${timeSlotIds}<br></c:when>
    <c:otherwise>Time slots: <input name="timeSlotIds" value="${timeSlotIds}"><br></c:otherwise>
  </c:choose>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
unique('entity.shiftNo', 'att_isNoExistAttShift.action', 'shiftNo');
unique('entity.shiftName', 'att_isNameExistAttShift.action', 'shiftName');
if (field('timeSlotIds')) {
  pick('att_getAllAttTimeSlot.action?pageSize=1000', 'timeSlotIds', function (t) { return t.periodNo + ' ' + t.periodName; });
}
</script>
</body></html>
