<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The image stored with a leave (base64). --%>
<!DOCTYPE html>
<html><head><title>Leave image</title></head>
<body><img alt="leave image" src="data:image/jpeg;base64,${requestScope.leaveImage}"></body></html>
