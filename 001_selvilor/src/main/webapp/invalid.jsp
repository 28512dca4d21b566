<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>SelviLor - Not found</title></head>
<body>
<h1>Not found</h1>
<p>What you asked for does not exist. Go back to <a href="<%= request.getContextPath() %>/home">your home page</a>.</p>
</body>
</html>
