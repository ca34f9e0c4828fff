<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The list page every screen shows (att_listAtt<Name>.action): a table filled from att_getAllAtt<Name>.action with
     the filter fields below, and add, edit, delete and export. The request's own parameters are passed on. --%>
<!DOCTYPE html>
<html><head><title>Attendance</title></head>
<body>
<p><a href="index.jsp">Menu</a></p>
<h1 id="title"></h1>
<form id="filter">
  Filters (name=value&amp;...): <input name="filters" size="60">
  <button type="button" onclick="load()">Search</button>
</form>
<p>
  <button type="button" onclick="location.href = action('getById')">Add</button>
  <button type="button" onclick="edit()">Edit</button>
  <button type="button" onclick="del()">Delete</button>
  <button type="button" onclick="exportRows()">Export</button>
</p>
<table border="1" id="grid"></table>
<p id="message"></p>
<script>
var name = location.pathname.match(/att_listAtt(\w+)\.action/)[1];
var gridName = name == 'NonSch' ? 'Person' : name;
var passed = location.search.substring(1) + (name == 'NonSch' ? '&nonSch=nonSch' : '');
var columns = [];
document.getElementById('title').textContent = name;
// the date-bound screens open on the current month: a beginTime/endTime range or a searchDate (year-month)
var now = new Date(), month = now.getFullYear() + '-' + ('0' + (now.getMonth() + 1)).slice(-2);
var opening = /^(Leave|Overtime|Trip|Out)$/.test(name) ? 'beginTime=' + month + '-01 00:00:00&endTime=' + month + '-'
  + new Date(now.getFullYear(), now.getMonth() + 1, 0).getDate() + ' 23:59:59' : /^Month(Detail|Statistical)Report$/.test(name) ? 'searchDate=' + month : '';
if (!new URLSearchParams(passed).has(opening.split('=')[0])) document.forms.filter.filters.value = opening;

function action(method, screen) {
  return 'att_' + method + 'Att' + (screen || name) + '.action';
}
// a leading "&", then the filter box: the month detail export reads the searchDate as the second item
function query() {
  return '&' + [document.forms.filter.filters.value, passed].filter(String).join('&');
}
function cell(value) {
  return value !== null && typeof value == 'object' ? JSON.stringify(value) : value;
}
function load() {
  fetch(action('getAll', gridName) + '?' + query()).then(function (r) { return r.json(); }).then(function (grid) {
    var table = document.getElementById('grid');
    columns = [];
    grid.rows.forEach(function (row) {
      Object.keys(row).forEach(function (k) { if (columns.indexOf(k) < 0) columns.push(k); });
    });
    var html = '<tr><th></th>' + columns.map(function (c) { return '<th>' + c + '</th>'; }).join('') + '</tr>';
    grid.rows.forEach(function (row) {
      html += '<tr><td><input type="checkbox" value="' + row.id + '"></td>'
        + columns.map(function (c) { return '<td>' + (row[c] === undefined ? '' : cell(row[c])) + '</td>'; }).join('') + '</tr>';
    });
    table.innerHTML = html;
    document.getElementById('message').textContent = grid.total + ' rows';
  });
}
function checked() {
  return Array.prototype.map.call(document.querySelectorAll('#grid input:checked'), function (c) { return c.value; });
}
function edit() {
  if (checked().length == 1) location.href = action('getById') + '?id=' + checked()[0];
}
function del() {
  fetch(action('del'), { method: 'POST', body: new URLSearchParams({ ids: checked().join(',') }) })
    .then(function (r) { return r.text(); }).then(function (t) { document.getElementById('message').textContent = t; load(); });
}
function exportRows() {
  var jsonColumn = {};
  columns.forEach(function (c) { jsonColumn[c] = c; });
  location.href = action('export') + '?exportType=1&tableNameSearch=' + name + '&queryConditions='
    + encodeURIComponent(query()) + '&jsonColumn=' + encodeURIComponent(JSON.stringify(jsonColumn));
}
// the leave summary's counts open the leaves they count
function clickLeaveCount(pin, leaveTypeId, name, lastName, deptNo, deptName) {
  var q = new URLSearchParams(query());
  location.href = action('getLeaveList') + '?' + new URLSearchParams({ pin: pin, leaveTypeId: leaveTypeId,
    name: encodeURIComponent(name), lastName: encodeURIComponent(lastName), deptNo: deptNo,
    deptName: encodeURIComponent(deptName), startDate: q.get('beginTime'), endDate: q.get('endTime') });
}
load();
</script>
</body></html>
