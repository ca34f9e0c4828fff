<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Attendance person (from the session's tempAttPerson): whether the person takes part in attendance, the device
     permission and the category. A new one is a person of the person module found by pin (its id is the person's). --%>
<c:set var="p" value="${sessionScope.tempAttPerson}"/>
<!DOCTYPE html>
<html><head><title>Attendance person</title></head>
<body>
<form method="post" action="att_editAttPerson.action">
  <input type="hidden" name="entity.id" value="${p.id}">
  <input type="hidden" name="entity.person.id" value="${p.person.id}">
  Pin: <c:choose><c:when test="${editPage}"><c:out value="${p.person.pin} ${p.person.name}"/></c:when>
    <c:otherwise><input id="pin"> <span id="found"></span></c:otherwise></c:choose><br>
  Group: <c:out value="${p.attGroup.groupName}"/><br>
  Areas: ${sessionScope.selectAreas}<br>
  Attendance: <input name="entity.isAttendance" value="${p.isAttendance}"><br>
  Device permission: <input name="entity.perDevAuth" value="${p.perDevAuth}"><br>
  Category: <input name="entity.category" value="${p.category}"><br>
  <button type="submit">Save</button>
</form>
<script>
var pin = document.getElementById('pin');
if (pin) {
  pin.onchange = function () {
    fetch('att_getPersPersonByPinAttPerson.action?pin=' + encodeURIComponent(pin.value)).then(function (r) { return r.json(); })
      .then(function (found) {
        var id = found.length ? found[0].personId : '';
        document.getElementsByName('entity.id')[0].value = id;
        document.getElementsByName('entity.person.id')[0].value = id;
        document.getElementById('found').textContent = found.length ? found[0].personName + ', ' + found[0].deptName : 'not found';
      });
  };
}
</script>
</body></html>
