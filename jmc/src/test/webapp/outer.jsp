<%@ taglib uri="urn:solberel:jmc:l10n" prefix="l10n" %><jsp:include page="page.jsp?lang=fr"/>
<l10n:init language="fr">[<l10n:str key="hi">Hi outer</l10n:str>|<%= java.util.Locale.getDefault() %>]</l10n:init>
