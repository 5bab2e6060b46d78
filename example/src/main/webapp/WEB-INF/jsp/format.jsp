<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="b" uri="http://lanlalix.net/eiwaf/tags" %>
<html>
<head><title>Format tags</title></head>
<body>
<ul id="biz">
	<li>jumin: <b:format value="8501011234567" type="jumin"/> / <b:format value="8501011234567" type="jumin" crypt="true"/>
		/ <b:format value="8501011234567" type="jumin" crypt="true" dash="false"/></li>
	<li>biz: <b:format value="1234567890" type="biz"/> / <b:format value="1234567890" type="biz" crypt="true"/></li>
	<li>corp: <b:format value="1101112345678" type="corp"/> / <b:format value="1101112345678" type="corp" crypt="true"/></li>
	<li>mer: <b:format value="1234567890" type="mer"/> / <b:format value="1234567890" type="mer" crypt="true"/></li>
	<li>acct: <b:format value="110-123-456789" type="acct"/></li>
	<li>zip: <b:format value="123456" type="zip"/> / <b:format value="06236" type="zip"/></li>
	<li>var: <b:format value="1234567890" type="biz" var="bizNo"/>${bizNo}</li>
</ul>
<ul id="card">
	<li>basic: <b:cardFormat value="4111111111111234"/> / <b:cardFormat value="4111111111111234" crypt="true"/></li>
	<li>brand: <b:cardFormat value="4111111111111234" type="brand"/> / <b:cardFormat value="5500000000000004" type="brand-alias"/></li>
	<li>reduction: <b:cardFormat value="378282246310005" type="reduction"/></li>
</ul>
<ul id="date">
	<li>string: <b:dateFormat value="19810730"/> / <b:dateFormat value="1981-07-30" pattern="yyyy-MM-dd" toPattern="dd.MM.yyyy"/></li>
	<li>date: <b:dateFormat value="${today}" toPattern="yyyy-MM-dd"/></li>
</ul>
<form name="mainForm">
	<input type="text" name="startDate"/> ~ <input type="text" name="endDate"/>
	<p id="terms">
	<b:dateTerm startInput="document.mainForm.startDate" endInput="document.mainForm.endDate">
		<b:dateTermValue pattern="d" amount="0">today</b:dateTermValue>
		<b:dateTermValue pattern="d" amount="7">1 week</b:dateTermValue>
		<b:dateTermValue pattern="M" amount="1">1 month</b:dateTermValue>
		<b:dateTermValue pattern="M" amount="1" firstDay="true">last month</b:dateTermValue>
		<b:dateTermValue pattern="y" amount="1" firstDay="true">last year</b:dateTermValue>
	</b:dateTerm>
	</p>
</form>
<script type="text/javascript">
function uif_DateTerm(start, end, from, to) { start.value = from; end.value = to; }
</script>
</body>
</html>
