<%@ taglib uri="urn:solberel:jmc:l10n" prefix="l10n" %><l10n:str key="hi">Hi</l10n:str>
