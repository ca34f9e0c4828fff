<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setLocale value="en"/>
<%-- Leave request of the admin (persons or departments), with an optional image; an existing row is shown read-only. --%>
<!DOCTYPE html>
<html><head><title>Leave</title></head>
<body>
<form method="post" action="att_editAttLeave.action" enctype="multipart/form-data">
  Leave type: <select name="entity.attLeaveType.leaveTypeNo"><option value="${entity.attLeaveType.id}"><c:out value="${entity.attLeaveType.leaveTypeName}"/></option>
  <c:forEach var="type" items="${leaveTypeList}"><option value="${type.id}"><c:out value="${type.leaveTypeName}"/></option></c:forEach></select><br>
  Start: <input name="entity.startDatetime" value="<fmt:formatDate value="${entity.startDatetime}" pattern="yyyy-MM-dd HH:mm"/>"><br>
  End: <input name="entity.endDatetime" value="<fmt:formatDate value="${entity.endDatetime}" pattern="yyyy-MM-dd HH:mm"/>"><br>
  Remark: <input name="entity.remark" value="<c:out value="${entity.remark}"/>"><br>
  <c:choose><c:when test="${editPage}">Person: <c:out value="${entity.personPin} ${entity.personName}"/><br>
  <c:if test="${entity.leaveImageId != null}"><a href="att_getImageByIdAttLeave.action?id=${entity.id}">Image</a><br></c:if></c:when>
  <c:otherwise>Image: <input type="file" name="leaveImage"><br>
  Person ids (comma list): <input name="personIds"><br>
  Department ids (comma list): <input name="deptIds"><br></c:otherwise></c:choose>
  <c:if test="${not editPage}"><button type="submit">Save</button></c:if>
</form>
</body></html>
