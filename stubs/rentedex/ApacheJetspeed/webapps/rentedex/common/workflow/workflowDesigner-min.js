/* Stand-in for an installed Rentedex server (stubs/rentedex): the original minified designer. */
var workflowDesigner={version:1};
