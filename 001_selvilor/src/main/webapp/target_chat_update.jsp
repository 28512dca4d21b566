<%@ page contentType="text/xml; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="java.text.SimpleDateFormat" %>
<%@ page import="com.selvilor.backend.chat.ChatLine" %>
<%@ page import="com.selvilor.backend.chat.ChatUser" %>
<%@ page import="com.selvilor.bean.ChatBean" %>
<%@ page import="com.selvilor.utilities.ServletUtilities" %>
<%-- The chat room of a course: who is in it and its last lines (chatBean is missing without an alias). --%>
<%
ChatBean chatBean = (ChatBean) request.getAttribute("chatBean");
SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
%>
<?xml version="1.0" encoding="UTF-8"?>
<% if (chatBean == null) { %>
<chat/>
<% } else { %>
<chat alias="<%= ServletUtilities.stringToHTMLString(chatBean.getAlias()) %>">
<users>
<% for (ChatUser user : chatBean.getUsers()) { %>
<user><%= ServletUtilities.stringToHTMLString(user.alias) %></user>
<% } %>
</users>
<lines>
<% for (ChatLine line : chatBean.getLines()) {
     if (line == null) continue; %>
<line alias="<%= ServletUtilities.stringToHTMLString(line.alias) %>" time="<%= time.format(line.timestamp.getTime()) %>"><%= ServletUtilities.stringToHTMLString(line.text) %></line>
<% } %>
</lines>
</chat>
<% } %>
