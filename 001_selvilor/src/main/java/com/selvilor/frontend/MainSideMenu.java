/*
 * Renders the site's left navigation menu as an HTML string for one request. generateMenu is the
 * entry point. It calls generateSearchBox, writes the Home link, then calls generateCategory for
 * each category the request's Security credentials allow. generateCategory uses getURL and
 * getSubCategories, and the sub-entry lists depend on ServiceManager feature flags. Each method
 * builds a fresh string from the request, the enums and static settings, and nothing is kept
 * between calls.
 */
package com.selvilor.frontend;

import com.selvilor.backend.data.UserDataType;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.ServiceManager;
import com.selvilor.utilities.ServletUtilities;
import com.selvilor.utilities.University;
import com.selvilor.utilities.WebApp;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class MainSideMenu {
	/**
	 * Top-level menu groups. Home is written directly by generateMenu, and the other groups are
	 * rendered as hover panels by generateCategory.
	 */
	public static enum Category {
		Home,  Browse, Plan, Community
	}

	/**
	 * Submenu entries. getSubCategories decides which category lists each one, and
	 * getURL(SubCategory) gives its path.
	 */
	public static enum SubCategory {
		//Browse!
		Search, Explore, Compare, GERs, Statistics,  //Categories in Browse.
		//Plan!
		Schedule, Planner, Requirements,
		//Community!
		Questions, Books,
	}
	

	/**
	 * Builds the full menu in this order: the search box, Home, the permitted categories, the
	 * instructor Questions link or the Login link, then the seal image. category and subCategory
	 * choose what is highlighted. A non-null subText replaces the sub-option highlight with extra
	 * text.
	 */
	public static String generateMenu(HttpServletRequest request, Category category, SubCategory subCategory, String subText){
		String out = "";
		
		// The user is used only to choose the Home link target.
		UserDataType user = ServletUtilities.getUser(request);
		
		out += "<div id=\"leftNavTop\">";
			out += generateSearchBox(request);
		out += "</div>";
		
		// Home points to WebApp.URL_HOME only for a known user holding ACTIVE, STUDENT or
		// INSTRUCTOR, and to the bare WebApp.getPath() otherwise. Its id becomes
		// leftNavHomeSelected when Home is the category. Browse then needs ACTIVE, while Plan and
		// Community each need both STUDENT and ACTIVE.
		out += "<div class=\"leftNavDivider\">";
			
		//HOME Category
		out += "<a id=\"leftNavHome" + (category==Category.Home ? "Selected" : "") + "\"" +
		"class=\"mainCategory leftNavOption\" href=\"" +
		(user == null || !(Security.check(request, Security.Credential.ACTIVE) ||
		                   Security.check(request, Security.Credential.STUDENT) ||
		                   Security.check(request, Security.Credential.INSTRUCTOR))
		                              ? WebApp.getPath() : WebApp.URL_HOME) + "\">Home</a>"; 
		
		
		//BROWSE Category
		if( Security.check(request, Security.Credential.ACTIVE) )
			out += generateCategory(Category.Browse, subCategory, subText, category == Category.Browse);
		
		//PLAN Category
		if( Security.check(request, Security.Credential.STUDENT) && Security.check(request, Security.Credential.ACTIVE) )
			out += generateCategory(Category.Plan, subCategory, subText, category == Category.Plan);
		
		//COMMUNITY Category
		if( Security.check(request, Security.Credential.STUDENT) && Security.check(request, Security.Credential.ACTIVE) )
			out += generateCategory(Category.Community, subCategory, subText, category == Category.Community);
		
		// Instructors get a standalone Questions link, highlighted when subCategory is Questions,
		// whether or not they also see Community.
		if( Security.check( request, Security.Credential.INSTRUCTOR ) )
		{
			out += "<a" + (subCategory == SubCategory.Questions ? " id=\"leftNavSelected\"" : "") + " class=\"leftNavOption mainCategory\" href=\"" + WebApp.getPath()+"/questions" + "\">Questions</a>";
		}
		
		//If not registered or logged in, show this!
		if( !Security.check(request, Security.Credential.STUDENT) && !Security.check(request, Security.Credential.INSTRUCTOR) ){
			// Shown when the request holds neither STUDENT nor INSTRUCTOR, whatever its ACTIVE
			// state.
			out += "<a class=\"leftNavOption mainCategory\" href=\"" + WebApp.getPath() + "/login" + "\">Login</a>"; 
		}
		
		out += "\t<div id=\"leftNavPadding\" class=\"logoCategory\">";
			out += "\t\t<img class=\"logoCategory\" src=\"" + WebApp.getPath() + "/apache/seal.png\" alt=\"University Seal\"/>";
		out += "\t</div>";
		
		out += "\t<div id=\"leftNavBottom\" class=\"logoCategory\">";
		out += "</div>";
		
		out += "</div>";
		
		return out;
	}

	/**
	 * Gives each top-level category its landing path. Browse lands on search, Plan on schedule and
	 * Community on questions.
	 */
	private static String getURL(Category category)
	{
		// The throw after the switch is reached only for a constant with no case. Java still
		// requires that path to end in a return or throw.
		switch( category )
		{
			case Home:
				return WebApp.getPath() + "/home";
			case Browse:
				return WebApp.getPath() + "/search";
			case Plan:
				return WebApp.getPath() + "/schedule";
			case Community:
				return WebApp.getPath() + "/questions";
		}
		
		//HOUSTON, WE HAVE AN ISSUE.
		throw new RuntimeException("Could Not Determine Category");
	}

	private static String getURL(SubCategory subCategory)
	{
		switch( subCategory )
		{
			case Search:
				return WebApp.getPath() + "/search";
			case Explore:
				return WebApp.getPath() + "/explore";
			case Compare:
				return WebApp.getPath() + "/compare";
			case GERs:
				return WebApp.getPath() + "/gers";
			case Statistics:
				return WebApp.getPath() + "/stats";
			case Schedule:
				return WebApp.getPath() + "/schedule";
			case Planner:
				return WebApp.getPath() + "/plan";
			case Requirements:
				return WebApp.getPath() + "/requirements";
			case Questions:
				return WebApp.getPath() + "/questions";
			case Books:
				return WebApp.getPath() + "/books";
		}
		
		//HOUSTON, WE HAVE AN ISSUE.
		throw new RuntimeException("Could Not Determine SubCategory");
	}
	
	/**
	 * Lists a category's sub-entries in display order. Search, Statistics, Schedule and Questions
	 * always appear, the others only when their ServiceManager flag is on, and Home has none.
	 */
	private static List<SubCategory> getSubCategories( Category category)
	{
		ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();
		switch( category )
		{
			case Home:
				return subCategories;
			case Browse:
				subCategories.add( SubCategory.Search );
				if( ServiceManager.COURSECLOUD ) subCategories.add( SubCategory.Explore );
				if( ServiceManager.COMPARE ) subCategories.add( SubCategory.Compare );
				if( ServiceManager.GERS ) subCategories.add( SubCategory.GERs );
				subCategories.add( SubCategory.Statistics );
				return subCategories;
			case Plan:
				subCategories.add( SubCategory.Schedule );
				if( ServiceManager.PLANNER ) subCategories.add( SubCategory.Planner );
				if( ServiceManager.REQUIREMENTS ) subCategories.add( SubCategory.Requirements );
				return subCategories;
			case Community:
				subCategories.add( SubCategory.Questions );
				if( ServiceManager.BOOKS ) subCategories.add( SubCategory.Books );
				return subCategories;
		}
		
		throw new RuntimeException("Could Not Determine Category");
	}
	
	private static String generateCategory(Category category, SubCategory subCategory, String subText, boolean selected) {
		String out = "";
		
		// Only an unselected category gets an onmouseout handler to close its panel, so the
		// selected one stays open.
		out += "\t<div onmouseover=\"openLeftNav(\'"+category+"\');\" " + 
		(selected ? "" : "onmouseout=\"closeLeftNav(event, '"+category+"');\"") + ">";
		
		out +=	"\t\t<a " + (selected ? "id=\"leftNavSelected\"" : "") + " class=\"leftNavOption mainCategory\" href=\""+ getURL(category) +"\">"+category+"</a>";
		
		// Example: a selected Browse gets panel id XleftNavBrowse shown with display block, while
		// an unselected Browse gets leftNavBrowse, hidden.
		out += "\t\t<div id=\"" + (selected ? "X" : "") + "leftNav" + category + "\" class=\"leftNavCategory\" " + 
			(selected ? "style=\"display: block;\"" : "style=\"display: none;\"") + ">";
			
		out += "\t\t\t<div class=\"leftNavSubDivider HenryCategory\">";
			for( SubCategory sub : getSubCategories( category ) )
			{
				// A sub-entry gets the selected id only when it matches subCategory and subText is
				// null. With subText, the text is added after it in a leftNavSearchOption div
				// instead. GERs is labelled with University.GERSETNAME plus s, and the other
				// entries use the enum name.
				out += "<a id=\"" + ((sub == subCategory && subText == null ) ? "leftNavSubOptionSelected" : "" ) + "\" " +
					"class=\"leftNavSubOption subCategory\" href=\"" + getURL( sub ) + "\">" + (sub == SubCategory.GERs ? University.GERSETNAME + "s" : sub) + "</a>";
				if( sub == subCategory && subText != null ){
					out += "<div id=\"leftNavSearchOption\">" + subText + "</div>";
				}
			}
		out += "\t\t\t</div>";

		out += "\t\t</div>";


		out += "\t</div>";

		return out;
	}
	
	public static String generateSearchBox(HttpServletRequest request){
		String out = "";
		// Active students with the PIN service get the marked-courses toggle, which starts with a
		// loading placeholder, plus the quick search inside quickSearchBox.
		if( Security.check(request, Security.Credential.STUDENT) && Security.check(request, Security.Credential.ACTIVE) && ServiceManager.PIN) {
			
			out += "<div id=\"markedLink\" onclick=\"toggleMarkedCourses(); return(false);\">";
				out += "<div id=\"markedList\" class=\"hidden\">";
					out += "loading...";
				out += "</div>";
			out += "</div>";
			
			out += "<div id=\"quickSearchBox\">";
				out += "<form id=\"searchBoxForm\" action=\"" + WebApp.getPath() + "/search\">";
				// The box starts with the text Quick Lookup, and the hidden tracker field is sent
				// along with the query.
				out += "<p><input id=\"searchBoxInput\" name=\"query\" type=\"text\" size=\"15\" value=\"Quick Lookup\" onfocus=\"toggleSearchBox(this, true)\" " +
					"onblur=\"toggleSearchBox(this, false)\"/><input type=\"hidden\" name=\"tracker\" value=\"include-quicksearch\" /></p>";
				out += "</form>";
			out += "</div>";

			out += "<div id=\"searchChoices\" class=\"autocomplete2\"></div>";
			out += "<script type=\"text/javascript\">";
			// Ajax.Autocompleter sends the typed text as the input parameter to
			// target_suggest_course, polling every 0.1 seconds. It fills searchChoices, and
			// searchUpdate handles the picked suggestion.
			out += "new Ajax.Autocompleter(\"searchBoxInput\", \"searchChoices\", \"" + WebApp.getPath() + "/target_suggest_course\", " +
				"{paramName: \"input\", updateElement: searchUpdate, frequency: 0.1});";
			out += "</script>";

		}
		else if ((Security.check(request, Security.Credential.INSTRUCTOR) && Security.check(request, Security.Credential.ACTIVE)) ||
			    (Security.check(request, Security.Credential.STUDENT) && Security.check(request, Security.Credential.ACTIVE) && !ServiceManager.PIN)) {
		
			// Active instructors, and active students when PIN is off, get the same search form
			// inside quickSearchBox2, without the marked list.
			out += "<div id=\"quickSearchBox2\">";
			out += "<form id=\"searchBoxForm\" action=\"" + WebApp.getPath() + "/search\">";
			out += "<p><input id=\"searchBoxInput\" name=\"query\" type=\"text\" size=\"15\" value=\"Quick Lookup\" onfocus=\"toggleSearchBox(this, true)\" " +
				"onblur=\"toggleSearchBox(this, false)\"/><input type=\"hidden\" name=\"tracker\" value=\"include-quicksearch\" /></p>";
			out += "</form>";
			out += "</div>";
			
			out += "<div id=\"searchChoices\" class=\"autocomplete2\"></div>";
			out += "<script type=\"text/javascript\">";
			out += "new Ajax.Autocompleter(\"searchBoxInput\", \"searchChoices\", \"" + WebApp.getPath() + "/target_suggest_course\", " +
				"{paramName: \"input\", updateElement: searchUpdate, frequency: 0.1});";
			out += "</script>";
		}
		
		// Any other request, such as one lacking ACTIVE, gets an empty string and no search box.
		return out;
	}
	
}
