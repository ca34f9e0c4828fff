<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Adds persons to area areaId: the attendance persons not yet in it (filterPersonIds are left out), or the
     persons of departments. --%>
<!DOCTYPE html>
<html><head><title>Add persons to the area</title></head>
<body>
<p><a href="att_listAttAreaPerson.action">Area persons</a></p>
<form method="post" action="att_addPersForAreaAttAreaPerson.action" onsubmit="pick()">
  <input type="hidden" name="id" value="${areaId}">
  <input type="hidden" name="personIds">
  <table border="1" id="grid"></table>
  <button type="submit">Add the checked persons</button>
</form>
<form method="post" action="att_addPersForAreaAttAreaPerson.action">
  <input type="hidden" name="id" value="${areaId}">
  Department ids <input name="deptIds"> <button type="submit">Add their persons</button>
</form>
<script>
fetch('att_getAllAttPerson.action?pageSize=1000&filterPersonIds=${filterPersonIds}').then(function (r) { return r.json(); })
  .then(function (grid) {
    document.getElementById('grid').innerHTML = grid.rows.map(function (p) {
      return '<tr><td><input type="checkbox" value="' + p.id + '"></td><td>' + p.person.pin + '</td><td>' + p.person.name + '</td></tr>';
    }).join('');
  });
function pick() {
  document.forms[0].personIds.value = Array.prototype.map.call(document.querySelectorAll('#grid input:checked'),
    function (c) { return c.value; }).join(',');
}
</script>
</body></html>
