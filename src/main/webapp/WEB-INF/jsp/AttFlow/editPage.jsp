<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Approval flow form. A new flow has a type, a rule (working days asked for; kept for leave, trip and out only) and
     its nodes (nodeNos: node numbers in approval order, ticked from the valid nodes). A saved flow is shown with its
     node chain and is not edited (edit always adds a flow). --%>
<!DOCTYPE html>
<html><head><title>Flow</title></head>
<body>
<p><a href="att_listAttFlow.action">Flows</a></p>
<form method="post" action="att_editAttFlow.action">
  <p>Type <select name="entity.flowType" ${empty entity.id ? '' : 'disabled'}>
    <c:forTokens var="t" delims="," items="Sign,Leave,Trip,Out,Overtime,Adjust,Class" varStatus="s">
      <option value="${s.index}" ${entity.flowType == s.index ? 'selected' : ''}>${t}</option>
    </c:forTokens>
  </select></p>
  <p>Rule <select name="entity.flowRule" ${empty entity.id ? '' : 'disabled'}>
    <c:forTokens var="r" delims="," items="1 day or less,2-3 days,4-7 days,more than 7 days" varStatus="s">
      <option value="${s.index}" ${entity.flowRule == s.index ? 'selected' : ''}>${r}</option>
    </c:forTokens>
  </select></p>
  <c:choose>
    <c:when test="${empty entity.id}">
      <p>Nodes (numbers in approval order) <input name="nodeNos" size="40"></p>
      <button type="submit">Save</button>
    </c:when>
    <c:otherwise><p>Nodes ${fn:escapeXml(nodes)}</p></c:otherwise>
  </c:choose>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
if (field('nodeNos')) {
  pick('att_getAllAttNode.action?pageSize=1000', 'nodeNos', function (n) { return n.id + ' ' + n.nodeName; },
    function (data) { return data.rows.map(function (n) { return { id: n.nodeNo, nodeName: n.nodeName }; }); });
}
</script>
</body></html>
