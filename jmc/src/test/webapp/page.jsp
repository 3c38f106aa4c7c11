<%@ taglib uri="urn:solberel:jmc:l10n" prefix="l10n" %><%@ taglib uri="urn:solberel:jmc:http" prefix="http" %><%@ taglib uri="urn:solberel:jmc:security" prefix="security" %>
<% if (request.getParameter("debug") != null) session.setAttribute("solberel.jmc.l10n_debug", request.getParameter("debug")); %>
<http:parameter id="who" default="a b&c" urlEncodedId="whoUrl"/>
[<%= who %>|<%= whoUrl %>]
<l10n:init language='<%= String.valueOf(request.getParameter("lang")) %>'>[<l10n:str key="hi">Hi <l10n:strParam id="p"><%= who %></l10n:strParam>!</l10n:str>]</l10n:init>
[<security:getUser/>]<security:userInRole role="boss">[boss]</security:userInRole>
