/*
 * Base servlet for PDF downloads. It keeps a shared table of one-time keys that map to users and
 * renders an XHTML page at a URL into a PDF. A subclass mints a key with getAuth(user) and puts it
 * in the page URL; the page can redeem it once with getAuth(key). writePDF then fetches that URL
 * and lays it out with ITextRenderer. Its own doGet runs the checks and writes nothing.
 */
package com.selvilor.target;

import com.selvilor.backend.data.UserDataType;
import com.selvilor.utilities.Security;
import com.selvilor.utilities.Security.Credential;
import com.lowagie.text.DocumentException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xml.sax.SAXException;

public class GeneratePDF extends HttpServlet {
	
	
	
	
	static final long serialVersionUID = 1L;
	
	/**
	 * The synchronized wrapper lets request threads add and remove keys at the same time; an
	 * unredeemed key stays in the map.
	 */
	private static final Map<String, UserDataType> auth = Collections.synchronizedMap(new HashMap<>());
	
	
	protected void doGet( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {

		if( !Security.verify(request, response, Credential.ACTIVE)  ) {
			return;
		} else if( !Security.verify(request, response, Credential.STUDENT) ) {
			return;
		}
		
		
		
		
	}
	
	
	
	protected static String getAuth( UserDataType user ) {
		String key = Security.randomString( 16 );
		auth.put( key, user );
		return( key );
	}
	
	
	/**
	 * Removing instead of reading makes each key single-use: the first call returns the user, and
	 * a repeat or unknown key returns null.
	 */
	public static UserDataType getAuth( String key ) {
		return( auth.remove( key ) );
	}
	
	
	/**
	 * Headers are set before any bytes are written, because they cannot change once the body
	 * starts; the name goes into the attachment header as given, such as planner.pdf.
	 */
	public static void writePDF( String url, String name, HttpServletResponse response ) throws IOException {
		response.setHeader( "Cache-Control", "max-age=10" );
		response.setContentType( "application/pdf" );
		response.setHeader( "Content-disposition", "attachment; filename=" + name );
		GeneratePDF.writePDF( url, response.getOutputStream() );
	}
	
	
	public static void writePDF( String url, OutputStream os ) {
		try {
			URL urlWeb = new URL( url );
			URLConnection connection = urlWeb.openConnection();
			// The fetched page must be well-formed XML, since parse raises SAXException on
			// anything else.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputStream in = connection.getInputStream();
			Document xhtmlContent = builder.parse( in );
			in.close();
			ITextRenderer renderer = new ITextRenderer();
			// Passing the URL as the base lets the renderer resolve relative stylesheet and image
			// links.
			renderer.setDocument( xhtmlContent, url );
			renderer.layout();
			renderer.createPDF( os );
			os.flush();
			os.close();
			// already closed, so the finally block must not close it again
			os = null;
		}
		catch( IOException e ) {
			throw new RuntimeException( e );
		}
		catch( DocumentException e ) {
			throw new RuntimeException( e );
		}
		catch( SAXException e ) {
			throw new RuntimeException( e );
		}
		catch( ParserConfigurationException e ) {
			throw new RuntimeException( e );
		}
		catch( Throwable e ) {
			throw e;
		}
		finally {
			// The stream is still non-null here only when an exception skipped the close above.
			try {
				if( null!=os ) {
					os.close();
				}
			}
			catch( IOException e ) {
				throw new RuntimeException( e );
			}
		}
	}
	
	
	
	
	protected void doPost( HttpServletRequest request,  HttpServletResponse response )	throws ServletException, IOException {
		
		
		
		
		this.doGet( request, response );
		
		
		
		
	}
	
	
	
	
}
