<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Advertising media form (tempAdMedia): an uploaded picture or video, or a URL whose file suffix is
     asked of getFileNameSuffix. Editing replaces the file or the URL; the name stays. --%>
<!DOCTYPE html>
<html><head><title>Ad media</title></head>
<body>
<p><a href="att_listAttAdMedia.action">Ad media</a></p>
<form method="post" action="att_editAttAdMedia.action" enctype="multipart/form-data">
  <c:if test="${editPage}">
    <input type="hidden" name="entity.id" value="${tempAdMedia.id}">
    <input type="hidden" name="oldMediaSuffix" value="${fn:escapeXml(tempAdMedia.mediaSuffix)}">
  </c:if>
  <p>Name <input name="entity.mediaName" value="${fn:escapeXml(tempAdMedia.mediaName)}" ${editPage ? 'readonly' : ''}
     onchange="checkName(this)"> <span></span></p>
  <p>Type <select name="entity.mediaType">
    <option value="1" ${tempAdMedia.mediaType == '1' ? 'selected' : ''}>Picture</option>
    <option value="2" ${tempAdMedia.mediaType == '2' ? 'selected' : ''}>Video</option>
  </select></p>
  <p><label><input type="radio" name="entity.mediaResType" value="1" ${tempAdMedia.mediaResType == 2 ? '' : 'checked'}> File</label>
     <input type="file" name="upload"> ${fn:escapeXml(fileName)}</p>
  <p><label><input type="radio" name="entity.mediaResType" value="2" ${tempAdMedia.mediaResType == 2 ? 'checked' : ''}> URL</label>
     <input name="url" size="50" value="${tempAdMedia.mediaResType == 2 ? fn:escapeXml(tempAdMedia.mediaPath) : ''}" onchange="suffix(this)">
     <input type="hidden" name="entity.mediaSuffix" value="${fn:escapeXml(tempAdMedia.mediaSuffix)}"></p>
  <button type="submit">Save</button>
</form>
<script>
var form = document.forms[0];
function checkName(input) {
  fetch('att_isExistsNameAttAdMedia.action?entity.mediaName=' + encodeURIComponent(input.value))
    .then(function (r) { return r.text(); })
    .then(function (t) { input.nextElementSibling.textContent = t == 'true' ? '' : 'already used'; });
}
function suffix(input) {
  fetch('att_getFileNameSuffixAttAdMedia.action?url=' + encodeURIComponent(input.value))
    .then(function (r) { return r.json(); }).then(function (j) { form['entity.mediaSuffix'].value = j.msg; });
}
</script>
</body></html>
