<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<p id="status">Status: ${Status.code} ${Status.msgCode} ${Status.message}</p>
</body>
</html>
