<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/appframe.tld" prefix="ai" %>
<html>
<head><title>Frame tags</title></head>
<body>
<ai:ContractFrame id="contract" title="Contract" width="600" contenttype="form">
  Customer: Example Trading Ltd.<br/>
  Contract number: C-2026-0001
</ai:ContractFrame>
<ai:ContentFrame id="details" title="Details (starts closed)" width="600" frameclosed="true">
  <ai:Content id="detailLines" height="80" contenttype="table">
    <table>
      <tr><td>Line 1</td><td>Support</td></tr>
      <tr><td>Line 2</td><td>Maintenance</td></tr>
    </table>
  </ai:Content>
</ai:ContentFrame>
</body>
</html>
