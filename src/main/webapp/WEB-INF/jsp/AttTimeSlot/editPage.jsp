<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Time slot: every field of the slot (times as HH:mm, yes/no fields as true or false), with the rules it is checked
     against. --%>
<!DOCTYPE html>
<html><head><title>Time slot</title></head>
<body>
<p>Rules: shortest ${baseRuleShortestMinutes} min, longest ${baseRuleLongestMinutes} min, count overtime
  ${baseRuleCountOvertime}, absent day ${countConvertAbsentDay}</p>
<form method="post" action="att_editAttTimeSlot.action">
  <input type="hidden" name="entity.id" value="${entity.id}">
  <c:forTokens var="f" delims="," items="periodNo,periodName,periodType,startSignInTime,toWorkTime,endSignInTime,allowLateMinutes,isMustSignIn,startSignOffTime,offWorkTime,endSignOffTime,allowEarlyMinutes,isMustSignOff,workingHours,isSegmentDeduction,interSegmentDeduction,startSegmentTime,endSegmentTime,markWorkingDays,isDelayCountOvertime,startOvertime,isAdvanceCountOvertime,signInAdvanceTime,isPostponeCountOvertime,signOutPosponeTime,isCountOvertime">
    ${f}: <input name="entity.${f}" value="<c:out value="${entity[f]}"/>"><br>
  </c:forTokens>
  <button type="submit">Save</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
unique('entity.periodNo', 'att_isNoExistAttTimeSlot.action', 'periodNo');
unique('entity.periodName', 'att_isNameExistAttTimeSlot.action', 'periodName');
</script>
</body></html>
