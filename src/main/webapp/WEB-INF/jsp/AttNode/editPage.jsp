<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Approval node form. A new node is a person node (pin) or a position node (position id); an existing
     node keeps its type (the disabled select is not posted) and may change its person or position. --%>
<!DOCTYPE html>
<html><head><title>Node</title></head>
<body>
<p><a href="att_listAttNode.action">Nodes</a></p>
<form method="post" action="att_editAttNode.action">
  <c:if test="${not empty entity.id}"><input type="hidden" name="entity.id" value="${entity.id}"></c:if>
  <p>No <input name="entity.nodeNo" value="${fn:escapeXml(entity.nodeNo)}"
     onchange="check(this, 'isNoExist', 'nodeNo', '${fn:escapeXml(entity.nodeNo)}')"> <span></span></p>
  <p>Name <input name="entity.nodeName" value="${fn:escapeXml(entity.nodeName)}"
     onchange="check(this, 'isNameExist', 'nodeName', '${fn:escapeXml(entity.nodeName)}')"> <span></span></p>
  <p>Type <select name="entity.nodeType" ${empty entity.id ? '' : 'disabled'}>
    <option value="1" ${entity.nodeType == '1' ? 'selected' : ''}>Person</option>
    <option value="2" ${entity.nodeType == '2' ? 'selected' : ''}>Position</option>
    <c:if test="${entity.nodeType == '0'}"><option value="0" selected>Leader</option></c:if>
  </select></p>
  <p>Person pin <input name="entity.attPerson.person.pin" value="${fn:escapeXml(entity.personPin)}"></p>
  <p>Position id <input name="entity.persPosition.id" value="${entity.positionId}"></p>
  <button type="submit">Save</button>
</form>
<script>
function check(input, method, name, old) {
  fetch('att_' + method + 'AttNode.action?' + name + '=' + encodeURIComponent(old) + '&entity.' + name + '='
    + encodeURIComponent(input.value)).then(function (r) { return r.text(); })
    .then(function (t) { input.nextElementSibling.textContent = t == 'true' ? '' : 'already used'; });
}
</script>
</body></html>
