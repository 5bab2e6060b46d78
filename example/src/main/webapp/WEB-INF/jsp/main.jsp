<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="b" uri="http://lanlalix.net/eiwaf/tags" %>
<%@ taglib prefix="x" uri="http://lanlalix.net/eiwaf/xecureweb" %>
<b:requestContext id="ctx"/>
<html>
<head><title>${ctx.getRequestProperty('title')}</title></head>
<body>
<h1>${siteName}</h1>
<p id="status">Status: ${Status.code} ${Status.message}</p>
<p id="greeting">${greeting}</p>

<h2>Codes</h2>
<ul id="colors"><c:forEach items="${colors}" var="code"><li>${code.key}: ${code.detail}</li></c:forEach></ul>
<p id="size">SIZE.M: ${sizes['M'].detail}</p>

<h2>Properties and config</h2>
<p id="properties">visitors: ${visitors}, mail host: ${mailHost}, DV: ${dv}</p>

<h2>Request</h2>
<p id="request">key: ${ctx.requestKey}, pattern: ${ctx.requestPattern}, layout: ${ctx.getRequestProperty('layout')},
	type: ${ctx.getRequestProperty('type')}, client: ${ctx.clientIp}, locale: ${ctx.locale}</p>
<p id="user">login: ${ctx.login}, shadow: ${ctx.shadow}, user: ${ctx.userEntity.abstractUserEntityId}</p>

<h2>Items</h2>
<ul id="items"><c:forEach items="${items}" var="item"><li>${item.id} ${item.name}</li></c:forEach></ul>
<p id="pages">
<b:pageNavigator source="${pageNav}">
	<b:pageNavigatorHtml type="href">location.href='main.do?page=#page#';</b:pageNavigatorHtml>
	<b:pageNavigatorHtml type="first">[first]</b:pageNavigatorHtml>
	<b:pageNavigatorHtml type="backUnit">[-5]</b:pageNavigatorHtml>
	<b:pageNavigatorHtml type="back">[prev]</b:pageNavigatorHtml>
	<b:pageNavigatorHtml type="next">[next]</b:pageNavigatorHtml>
	<b:pageNavigatorHtml type="nextUnit">[+5]</b:pageNavigatorHtml>
	<b:pageNavigatorHtml type="last">[last]</b:pageNavigatorHtml>
</b:pageNavigator>
</p>

<c:if test="${secure}">
<h2>XecureWeb</h2>
<div id="encrypted"><x:encrypt>Card 4111-1111-1111-1234 for ${ctx.clientIp}</x:encrypt></div>
</c:if>
</body>
</html>
