<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Adds persons (and the persons of departments) to group ${id}; the persons already in it are not offered. --%>
<!DOCTYPE html>
<html><head><title>Group persons</title></head>
<body>
<form method="post" action="att_saveAttPersonAttGroup.action">
  <input type="hidden" name="id" value="${id}">
  Persons: <input name="personIds"><br>
  Departments: <input name="deptIds"><br>
  <button type="submit">Save</button>
</form>
<form method="post" action="att_delAttPersonAttGroup.action">
  Remove persons of the group: <input name="personIds"> <button type="submit">Remove</button>
</form>
<%@ include file="/WEB-INF/jsp/form.jspf" %>
<script>
pick('att_getAllAttPerson.action?pageSize=1000&filterPersonIds=${filterPersonIds}', 'personIds',
  function (p) { return p.person.pin + ' ' + p.person.name; });
pick('att_getAttDeptTreeJsonAttDeptSch.action', 'deptIds', function (d) { return d.text; }, treeRows);
pick('att_getAllAttPerson.action?pageSize=1000&entity.attGroup.id=${id}', document.forms[1].personIds,
  function (p) { return p.person.pin + ' ' + p.person.name; });
</script>
</body></html>
