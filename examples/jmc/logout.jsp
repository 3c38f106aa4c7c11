<%@ taglib uri="urn:solberel:jmc:security" prefix="security" %>
<html><body>
<p>Session before: <%= session.getId() %></p>
<security:userLogout/>
<p>Session after: <%= request.getSession().getId() %></p>
</body></html>
