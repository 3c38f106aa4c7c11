<%@ taglib uri="urn:solberel:jmc:security" prefix="security" %>[<%= session.getId() %>]<security:userLogout/>[<%= request.getSession().getId() %>]
