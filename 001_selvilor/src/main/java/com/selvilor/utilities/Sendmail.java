/*
 * Sends e-mail to an SMTP host through JavaMail and loads template text from files. An instance
 * fixes the server and the sender; each send builds a fresh Session and message, addresses every
 * recipient as TO, and wraps any failure in a RuntimeException. The static template reader works
 * without any instance.
 */
package com.selvilor.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class Sendmail {
	
	
	// smtp server host
	private String server;
	// sender
	private String sender;
	
	/**
	 * Construct an object, which can be used to send mail.
	 * Once constructed, it can be used for many e-mails, but 
	 * the sender is assumed to be consistent for all emails from the object.
	 * @param server
	 * @param sender
	 */
	public Sendmail(String server, String sender) {
		this.server = server;
		this.sender = sender;
	}

	
	
	
	public void sendPlaintextMessage(
			List<String> recipients, String subject, String messageBody
	) {
		sendMessage(recipients, subject, messageBody, "text/plain");
	}
	
	
	
	
	
	public void sendHtmlMessage(
			List<String> recipients, String subject, String messageBody
	) {
		sendMessage(recipients, subject, messageBody, "text/html");
	}
	
	
	
	
	
	public void sendMessage(
			List<String> recipients, String subject, String messageBody, String mimeType
	) {
		try {
			// System.getProperties() is the JVM-wide property object, so setting mail.smtp.host
			// here changes it for every later reader in the process, and the last Sendmail to send
			// sets it.
			Properties props = System.getProperties();
			props.put("mail.smtp.host",server);
			Session session = Session.getInstance(props,null);
			Message message = new MimeMessage(session);
			message.setFrom(new InternetAddress(sender));
			// Each address is parsed by InternetAddress; a malformed one throws, and the catch
			// below rethrows it before anything is sent.
			InternetAddress[] recips = new InternetAddress[recipients.size()];
			for(int i=0; i<recipients.size(); i++) {
				recips[i] = new InternetAddress(recipients.get(i));
			}
			message.setRecipients(Message.RecipientType.TO, recips);
			message.setSubject(subject);
			// The MIME type given by the caller decides whether the body goes out as plain text or
			// as HTML.
			message.setContent(messageBody,mimeType);
			Transport.send(message);
		} 
		catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	
	/**
	 * Reads the whole file one character at a time through the platform default charset; a missing
	 * file or a read error becomes a RuntimeException, while failures on close are only printed.
	 */
	public static String getEmailTemplateFromFile(String templateFile) {
		File f = new File(templateFile);
		FileInputStream istream = null;
		try {
			istream = new FileInputStream(f);
		} catch (FileNotFoundException ex) {
			throw new RuntimeException(ex);
		}
		Reader r = new InputStreamReader(istream);
		StringBuffer sb = new StringBuffer();
		try {
			while(true) {
				int i = r.read();
				if(i == -1)
					break;
				char c = (char)i;
				sb.append(c);
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} finally {
			try {
				istream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				r.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
