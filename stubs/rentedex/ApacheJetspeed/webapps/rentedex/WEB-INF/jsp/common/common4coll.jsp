<%-- Stand-in for an installed Rentedex server (stubs/rentedex): only what SvgPatch reads. --%>
<META http-equiv="X-UA-Compatible" content="IE=EmulateIE8">
