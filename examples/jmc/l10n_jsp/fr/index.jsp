<%@ taglib uri="urn:solberel:jmc:l10n" prefix="l10n" %>
<l10n:define>
<l10n:defineString id="greeting">Bonjour, <l10n:strParam id="who"></l10n:strParam> !</l10n:defineString>
</l10n:define>
