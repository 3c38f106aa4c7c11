<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="urn:solberel:jmc:l10n" prefix="l10n" %>
<%@ taglib uri="urn:solberel:jmc:http" prefix="http" %>
<%@ taglib uri="urn:solberel:jmc:security" prefix="security" %>
<html><body>
<http:parameter id="name" default="visitor" urlEncodedId="nameUrl"/>
<l10n:init>
<p>English: <l10n:str key="greeting">Hello, <l10n:strParam id="who"><%= name %></l10n:strParam>!</l10n:str></p>
</l10n:init>
<l10n:init language="fr">
<p>French: <l10n:str key="greeting">Hello, <l10n:strParam id="who"><%= name %></l10n:strParam>!</l10n:str></p>
</l10n:init>
<p>Link to this page for the same name: <a href="index.jsp?name=<%= nameUrl %>">index.jsp?name=<%= nameUrl %></a></p>
<p>User: <security:getUser/></p>
<security:userInRole role="manager"><p>You are in the role manager.</p></security:userInRole>
<p><a href="logout.jsp">Log out</a></p>
</body></html>
