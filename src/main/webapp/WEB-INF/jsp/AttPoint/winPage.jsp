<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Point picker: the points of the chosen module (filterIds); the checked ids go back into the attPointId
     field of the page that opened it. --%>
<!DOCTYPE html>
<html><head><title>Attendance points</title></head>
<body>
<table border="1" id="grid"></table>
<button type="button" onclick="pick()">Choose</button>
<script>
fetch('att_getAllAttPoint.action?pageSize=1000&findEmpIds=${filterIds}').then(function (r) { return r.json(); })
  .then(function (grid) {
    document.getElementById('grid').innerHTML = grid.rows.map(function (p) {
      return '<tr><td><input type="checkbox" value="' + p.id + '"></td><td>' + p.pointName + '</td><td>' + p.deviceName + '</td></tr>';
    }).join('');
  });
function pick() {
  window.opener.document.forms[0].attPointId.value = Array.prototype.map.call(
    document.querySelectorAll('#grid input:checked'), function (c) { return c.value; }).join(',');
  window.close();
}
</script>
</body></html>
