<%-- Stand-in for an installed Rentedex server (stubs/rentedex): the original designer page. --%>
<%@ include file="workflowDesigner_js.jsp" %>
