<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Media picker for one device (deviceId): the ad media the device does not show yet (filterAdMediaIds are
     left out); the checked ones are added to the device. --%>
<!DOCTYPE html>
<html><head><title>Add media to device</title></head>
<body>
<p><a href="att_listAttAdMediaByAttDevice.action">Devices</a></p>
<form method="post" action="att_addAdMediaAttAdMediaByAttDevice.action" onsubmit="pick()">
  <input type="hidden" name="deviceId" value="${deviceId}">
  <input type="hidden" name="attAdMediaIds">
  <table border="1" id="grid"></table>
  <button type="submit">Add</button>
</form>
<script>
fetch('att_getAllAttAdMedia.action?pageSize=1000&filterIds=${filterAdMediaIds}').then(function (r) { return r.json(); })
  .then(function (grid) {
    document.getElementById('grid').innerHTML = grid.rows.map(function (m) {
      return '<tr><td><input type="checkbox" value="' + m.id + '"></td><td>' + m.mediaName + '.' + m.mediaSuffix + '</td></tr>';
    }).join('');
  });
function pick() {
  document.forms[0].attAdMediaIds.value = Array.prototype.map.call(document.querySelectorAll('#grid input:checked'),
    function (c) { return c.value; }).join(',');
}
</script>
</body></html>
