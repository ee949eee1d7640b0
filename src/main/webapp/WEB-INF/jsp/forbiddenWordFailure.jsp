<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><title>등록할 수 없는 내용</title></head>
<body>
	<p>개인정보 또는 금칙어가 들어 있어 등록할 수 없습니다.</p>
	<ul id="found">
		<c:forEach var="entry" items="${rst}">
			<c:if test="${not empty entry.value}">
				<li><c:out value="${entry.key}"/> : <c:forEach var="val" items="${entry.value}" varStatus="st"><c:out value="${val}"/><c:if test="${not st.last}">, </c:if></c:forEach></li>
			</c:if>
		</c:forEach>
	</ul>
	<script>
		alert(document.getElementById('found').textContent.replace(/\s+/g, ' '));
		history.back();
	</script>
</body>
</html>
