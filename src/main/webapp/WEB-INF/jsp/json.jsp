<%@ page contentType="application/json; charset=UTF-8" trimDirectiveWhitespaces="true" import="net.sf.json.JSONObject"%>
<%= JSONObject.fromObject(request.getAttribute("json")) %>
