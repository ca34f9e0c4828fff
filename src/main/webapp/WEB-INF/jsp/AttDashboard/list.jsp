<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Dashboard (att_listAttDashboard.action): today's headcount and sign-in bands, this month's exceptions and the
     week's and last month's longest working hours, each as the JSON its att_<method>AttDashboard.action answers. --%>
<!DOCTYPE html>
<html><head><title>Attendance dashboard</title></head>
<body>
<p><a href="index.jsp">Menu</a></p>
<h1>Attendance dashboard</h1>
<dl id="counts"></dl>
<script>
['getAttDanceNnumber', 'getTodayCount', 'getExceptionCount', 'getAttWorkaholicWeekData', 'getAttWorkaholicMonthData']
  .forEach(function (method) {
    var dt = document.createElement('dt'), dd = document.createElement('dd');
    dt.textContent = method;
    document.getElementById('counts').append(dt, dd);
    fetch('att_' + method + 'AttDashboard.action').then(function (r) { return r.text(); })
      .then(function (t) { dd.textContent = t; });
  });
</script>
</body></html>
