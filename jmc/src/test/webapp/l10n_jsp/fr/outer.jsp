<%@ taglib uri="urn:solberel:jmc:l10n" prefix="l10n" %>
<l10n:define><l10n:defineString id="hi">Salut dehors</l10n:defineString></l10n:define>
