/*
 * Builds one JavaMail session when the sender is constructed and passes the sender itself as that
 * session's Authenticator. Every sendMail call reuses the session, and Transport.send asks
 * getPasswordAuthentication for the stored user and password when it connects.
 */
package com.pelbetro.contactrecovery;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail through Gmail's SMTP server with the account it is given.
 */
public class GMailSender extends javax.mail.Authenticator {
	private final String user;
	private final String password;
	private final Session session;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;
		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", "smtp.gmail.com");
		// Port 465 together with mail.smtp.ssl.enable opens an SSL connection from the start,
		// rather than upgrading a plain connection.
		props.setProperty("mail.smtp.port", "465");
		props.setProperty("mail.smtp.auth", "true");
		props.setProperty("mail.smtp.ssl.enable", "true");
		// Passing this makes getPasswordAuthentication the source of credentials, and it is
		// consulted because mail.smtp.auth is true.
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	/**
	 * The method is synchronized, so sends on one instance run one at a time. recipients is a
	 * comma separated address list read by InternetAddress.parse, and any address or transport
	 * failure propagates as the thrown exception.
	 */
	public synchronized void sendMail(String subject, String body, String sender, String recipients)
			throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setSender(new InternetAddress(sender));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		Transport.send(message);
	}
}
