<%@ page contentType="text/html; charset=UTF-8"%>
<%@ taglib prefix="cms" uri="/WEB-INF/tld/cms.tld"%>
<cms:getResult var="indexData" className="com.mc.web.programs.front.main.MainHelper" methodName="indexData"/>
<!DOCTYPE html>
<html>
<head><title>홈</title></head>
<body>
	<p>오늘 방문자 <span id="today_cnt">${indexData.today_cnt}</span></p>
	<p>전체 방문자 <span id="total_cnt">${indexData.total_cnt}</span></p>
</body>
</html>
