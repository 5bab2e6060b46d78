<%@ page contentType="application/json;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="j" uri="http://lanlalix.net/eiwaf/jstl-ajax" %>
<j:template>
	<j:param name="count" value="${sizes.size()}"/>
	<j:content name="main"><ul><c:forEach items="${sizes}" var="size"><li>${size.detail}</li></c:forEach></ul></j:content>
</j:template>
