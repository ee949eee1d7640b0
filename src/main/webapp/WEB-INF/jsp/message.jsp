<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><title>알림</title></head>
<body>
	<p id="message"><c:out value="${message}"/></p>
	<script>
		alert(document.getElementById('message').textContent);
		<c:choose>
			<c:when test="${empty redirect}">history.back();</c:when>
			<c:otherwise>location.href = '${pageContext.request.contextPath}<c:out value="${redirect}"/>';</c:otherwise>
		</c:choose>
	</script>
</body>
</html>
