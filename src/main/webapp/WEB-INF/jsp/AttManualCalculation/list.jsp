<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Manual calculation (att_listAttManualCalculation.action): posts the persons or departments and the date range to
     att_calculateAttManualCalculation.action and, while it runs, polls att_isCalculatingAttManualCalculation.action. --%>
<!DOCTYPE html>
<html><head><title>Attendance calculation</title></head>
<body>
<p><a href="index.jsp">Menu</a></p>
<h1>Attendance calculation</h1>
<form id="calc">
  Person ids (comma separated): <input name="personIds"><br>
  Department ids (comma separated): <input name="deptIds"><br>
  Start date: <input name="startDate" type="date" required>
  End date: <input name="endDate" type="date" required><br>
  <button type="submit">Calculate</button>
</form>
<p id="progress"></p>
<script>
var form = document.getElementById('calc'), progress = document.getElementById('progress'), timer;
function poll() {
  fetch('att_isCalculatingAttManualCalculation.action').then(function (r) { return r.json(); })
    .then(function (ret) { if (timer && ret.ret != 'ok') progress.innerHTML = ret.msg; });
}
form.onsubmit = function (e) {
  e.preventDefault();
  progress.textContent = '...';
  timer = setInterval(poll, 1000);
  fetch('att_calculateAttManualCalculation.action', { method: 'POST', body: new URLSearchParams(new FormData(form)) })
    .then(function (r) { return r.text(); })
    .then(function (t) { clearInterval(timer); timer = null; progress.textContent = t; });
};
</script>
</body></html>
