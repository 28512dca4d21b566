<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="java.util.ArrayList, java.util.List" %>
<%@ page import="com.selvilor.backend.data.Book, com.selvilor.backend.data.Course, com.selvilor.backend.data.ExchangeListing, com.selvilor.backend.data.Student, com.selvilor.backend.data.UserDataType" %>
<%@ page import="com.selvilor.frontend.MainSideMenu, com.selvilor.managers.BooksManager, com.selvilor.searcher.BookSearcher" %>
<%@ page import="com.selvilor.utilities.Security, com.selvilor.utilities.ServletUtilities" %>
<%!
	private static String text(String s) {
		return ServletUtilities.stringToHTMLString(s);
	}
%>
<%
	UserDataType user = ServletUtilities.getUser(request);
	String token = Security.getToken(request);
	String action = request.getParameter("action");
	String query = request.getParameter("query");
	Course course = request.getParameter("course") == null ? null : Course.fromId(Integer.valueOf(request.getParameter("course")));
	String message = null;
	if (action != null && Security.check(request, Security.Credential.CSRF)) {
		if (action.equals("link") && course != null) {
			Book book = Book.fromISBN(request.getParameter("isbn"));
			if (book == null) {
				message = "No book was found for ISBN " + text(request.getParameter("isbn")) + ".";
			} else {
				BooksManager.assignWikiBook(course, book, request.getParameter("type"), user);
				message = text(book.getTitle()) + " was linked to the course.";
			}
		} else if (action.equals("sell")) {
			Book book = Book.fromISBN(request.getParameter("isbn"));
			if (book == null) {
				message = "No book was found for ISBN " + text(request.getParameter("isbn")) + ".";
			} else {
				List<Course> courses = new ArrayList<Course>();
				if (course != null)
					courses.add(course);
				ExchangeListing listing = ExchangeListing.createExchangeBook((Student) user, book, request.getParameter("notes"), courses);
				listing.setPrice(request.getParameter("price"));
				listing.setMaxOffers(Integer.parseInt(request.getParameter("maxOffers")));
				message = text(book.getTitle()) + " is listed for sale.";
			}
		} else if (action.equals("offer")) {
			ExchangeListing listing = ExchangeListing.fromId(Integer.valueOf(request.getParameter("listing")));
			listing.makeOffer((Student) user);
			message = "Your offer on " + text(listing.getBook().getTitle()) + " was sent to the seller.";
		}
	}
%>
<!DOCTYPE html>
<html>
<head>
<title>SelviLor - Books</title>
<%@ include file="/WEB-INF/head.jspf" %>
</head>
<body>
<div id="leftNav"><%= MainSideMenu.generateMenu(request, MainSideMenu.Category.Community, MainSideMenu.SubCategory.Books, null) %></div>
<div id="content">
  <h1>Books</h1>
  <% if (message != null) { %><p id="message"><%= message %></p><% } %>

  <form action="books" method="get">
    <p>Find books: <input type="text" name="query" value="<%= query == null ? "" : text(query) %>"/> <input type="submit" value="Search"/></p>
  </form>
  <% if (query != null) { %>
  <h2>Books for &quot;<%= text(query) %>&quot;</h2>
  <ul id="results">
    <% for (Book book : new BookSearcher(query).getResults()) { %>
    <li><%= text(book.getTitle()) %> by <%= text(book.getAuthor()) %> (ISBN <%= book.getISBN() %>)</li>
    <% } %>
  </ul>
  <% } %>

  <% if (course != null) { %>
  <h2>Books of <%= course.getDepartment().getDepartmentCode() %> <%= course.getDepartmentNumber() %></h2>
  <% for (String type : new String[] { Book.BOOKTYPE_REQUIRED, Book.BOOKTYPE_OPTIONAL }) { %>
  <h3><%= type.equals(Book.BOOKTYPE_REQUIRED) ? "Required" : "Optional" %></h3>
  <ul class="courseBooks">
    <% for (Book book : Book.fromCourseWiki(course, type)) { %>
    <li><img src="<%= text(book.getImage()) %>" alt=""/> <a href="<%= text(book.getAmazonURL()) %>"><%= text(book.getTitle()) %></a>
      by <%= text(book.getAuthor()) %>, edition <%= text(book.getEdition()) %>, <%= book.getPages() %> pages,
      <%= text(book.getPublisher()) %> <%= text(book.getPublicationdate()) %>; new <%= text(book.getNewPrice()) %>,
      used <%= text(book.getUsedPrice()) %></li>
    <% } %>
  </ul>
  <% } %>
  <form action="books" method="post">
    <p>Link a book to this course: ISBN <input type="text" name="isbn"/>
      <select name="type"><option value="<%= Book.BOOKTYPE_REQUIRED %>">required</option><option value="<%= Book.BOOKTYPE_OPTIONAL %>">optional</option></select>
      <input type="hidden" name="course" value="<%= course.getId() %>"/>
      <input type="hidden" name="action" value="link"/><input type="hidden" name="token" value="<%= token %>"/>
      <input type="submit" value="Link"/></p>
  </form>
  <% } %>

  <h2>Book exchange</h2>
  <ul id="listings">
    <% for (ExchangeListing listing : ExchangeListing.recentBooks()) { Book book = listing.getBook(); %>
    <li><%= text(book.getTitle()) %> for $<%= listing.getPrice() %> (<%= text(listing.getNotes()) %>);
      community prices $<%= book.lowCommunityPrice() %> to $<%= book.highCommunityPrice() %>
      <% if (user instanceof Student && !listing.getSeller().equals(user) && !listing.hasMadeOffer((Student) user)) { %>
      <form action="books" method="post" style="display: inline">
        <input type="hidden" name="listing" value="<%= listing.getId() %>"/>
        <input type="hidden" name="action" value="offer"/><input type="hidden" name="token" value="<%= token %>"/>
        <input type="submit" value="Make an offer"/>
      </form>
      <% } %></li>
    <% } %>
  </ul>
  <% if (user instanceof Student) { %>
  <form action="books" method="post">
    <p>Sell a book: ISBN <input type="text" name="isbn"/> price $<input type="text" name="price" size="6"/>
      offers taken <input type="text" name="maxOffers" size="2" value="3"/> notes <input type="text" name="notes"/>
      <% if (course != null) { %><input type="hidden" name="course" value="<%= course.getId() %>"/><% } %>
      <input type="hidden" name="action" value="sell"/><input type="hidden" name="token" value="<%= token %>"/>
      <input type="submit" value="List"/></p>
  </form>
  <% } %>
</div>
</body>
</html>
