<%@ page contentType="application/json;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="j" uri="http://lanlalix.net/eiwaf/jstl-ajax" %>
<%@ taglib prefix="x" uri="http://lanlalix.net/eiwaf/xecureweb" %>
<j:template>
	<j:param name="count" value="${sizes.size()}"/>
	<x:content name="main" encrypt="${secure}"><ul><c:forEach items="${sizes}" var="size"><li>${size.detail}</li></c:forEach></ul></x:content>
</j:template>
