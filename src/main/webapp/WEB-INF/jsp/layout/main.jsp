<%@ page contentType="text/html; charset=UTF-8"%>
<!DOCTYPE html>
<html>
<head>
	<title><sitemesh:write property='title'/></title>
	<sitemesh:write property='head'/>
</head>
<body class="main-layout">
	<sitemesh:write property='body'/>
</body>
</html>
