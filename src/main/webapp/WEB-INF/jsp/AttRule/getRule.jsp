<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The attendance rules: base rules, count conversion and the status symbols, saved together (no symbol may be blank;
     an unticked "less than" conversion is saved empty). --%>
<!DOCTYPE html>
<html><head><title>Rules</title></head>
<body>
<form method="post" action="att_editAttRule.action">
  <c:forTokens var="f" delims="," items="baseRuleSignIn,baseRuleSignOut,baseRuleShortestMinutes,baseRuleLongestMinutes,baseRuleLateAndEarly,baseRuleCountOvertime,baseRuleFindSchSort,baseRuleSmartFindClass,baseRuleCrossDay,baseRuleShortestOvertimeMinutes,baseRuleElasticCal,countConvertHour,countConvertDay,countConvertAbsentDay,countConvertDecimal,arrive,late,early,absent,noSignIn,noSignOff,leave,overtime,off,classes,trip,out">
    ${f}: <input name="${f}" value="<c:out value="${requestScope[f]}"/>"><br>
  </c:forTokens>
  <c:forTokens var="f" delims="," items="countConvertOneHour,countConvertHalfAnHour,countConvertOneDay,countConvertHalfAnDay">
    ${f}: <input type="checkbox" onchange="this.nextSibling.disabled = !this.checked"${empty requestScope[f] ? '' : ' checked'}><input name="${f}" value="<c:out value="${requestScope[f]}"/>"${empty requestScope[f] ? ' disabled' : ''}><br>
  </c:forTokens>
  Symbols: <c:out value="${symbols}"/><br>
  <button type="submit">Save</button>
</form>
</body></html>
