/*
 * Stand-in: starts what runs beside the program and can't be had here, for the Jetty that serves
 * the program: the university's directory (Directory) and a mail server (GreenMail, with SMTP for
 * the program's mail and POP3 to read what arrived). The ports are the context parameters of
 * stubs/src/main/webapp/WEB-INF/web.xml.
 */
package com.selvilor.stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class Services implements ServletContextListener {
	private Directory directory;
	private GreenMail mail;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		try {
			directory = Directory.start(Integer.parseInt(context.getInitParameter("directoryPort")));
		} catch (Exception e) {
			throw new RuntimeException("The directory stand-in could not start", e);
		}
		mail = new GreenMail(new ServerSetup[] {
				new ServerSetup(Integer.parseInt(context.getInitParameter("smtpPort")), "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(Integer.parseInt(context.getInitParameter("pop3Port")), "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		// Any address may log in to read its mail, even before mail has come for it.
		mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		context.log("Directory on port " + context.getInitParameter("directoryPort") + ", mail on ports "
				+ context.getInitParameter("smtpPort") + " (SMTP) and " + context.getInitParameter("pop3Port") + " (POP3)");
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		if (mail != null)
			mail.stop();
		if (directory != null)
			directory.stop();
	}
}
