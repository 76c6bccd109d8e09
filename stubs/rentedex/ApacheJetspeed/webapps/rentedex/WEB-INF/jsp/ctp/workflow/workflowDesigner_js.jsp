<%-- Stand-in for an installed Rentedex server (stubs/rentedex): the original designer script page. --%>
<script type="text/javascript" src="${path}/common/workflow/workflowDesigner-min.js"></script>
