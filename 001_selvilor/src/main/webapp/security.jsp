<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>SelviLor - Not allowed</title></head>
<body>
<h1>Not allowed</h1>
<p>Your account may not use this page. Go back to <a href="<%= request.getContextPath() %>/home">your home page</a>.</p>
</body>
</html>
