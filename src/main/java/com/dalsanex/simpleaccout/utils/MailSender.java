/*
 * Sends one email over SMTP: the static context from init supplies server settings, the setters
 * fill the message fields, and send builds a Session that logs in through this object's
 * getPasswordAuthentication. init must run before send, and from, to, subject and body must be
 * set, or send returns false without connecting.
 */
package com.dalsanex.simpleaccout.utils;

import android.content.Context;

import com.dalsanex.simpleaccout.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 用 SMTP 发送邮件（JavaMail）。SMTP 服务器的地址和端口取自设置 res/values/config.xml（smtp_host、smtp_port），
 * 以 user/password 登录；可带文件附件。
 */
public class MailSender extends Authenticator {

    /**
     * Shared by all instances; null until init is called, and send reads the SMTP settings through
     * it.
     */
    private static Context context;

    private final String user;
    private final String password;

    private String from;
    private String[] to;
    private String subject;
    private String body;
    /**
     * Collected across calls and never cleared, so reusing one sender sends the earlier
     * attachments again.
     */
    private final List<String> attachments = new ArrayList<>();

    /** 应用启动时传入的 Context，send() 从它读取 SMTP 设置 */
    public static void init(Context context) {
        MailSender.context = context;
    }

    public MailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void set_from(String from) {
        this.from = from;
    }

    public void set_to(String[] to) {
        this.to = to;
    }

    public void set_subject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** 添加一个附件（文件的路径），发送时读取 */
    public void addAttachment(String filename) {
        attachments.add(filename);
    }

    /**
     * 发送邮件；缺少发件人、收件人、主题或正文时不发送并返回 false。
     * 登录失败抛出 AuthenticationFailedException，其它发送失败抛出 MessagingException。
     */
    public boolean send() throws Exception {
        if (from == null || to == null || to.length == 0 || subject == null || body == null) {
            return false;
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", context.getString(R.string.smtp_host));
        props.put("mail.smtp.port", String.valueOf(context.getResources().getInteger(R.integer.smtp_port)));
        props.put("mail.smtp.auth", "true");
        // Both timeouts are in milliseconds, so connecting or waiting on the server gives up after
        // 10 seconds.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        // Passing this as the Authenticator makes JavaMail call getPasswordAuthentication for the
        // login, since mail.smtp.auth is true.
        Session session = Session.getInstance(props, this);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        InternetAddress[] addresses = new InternetAddress[to.length];
        for (int i = 0; i < to.length; i++) {
            // An address that does not parse throws AddressException, a MessagingException, before
            // anything is sent.
            addresses[i] = new InternetAddress(to[i]);
        }
        message.setRecipients(Message.RecipientType.TO, addresses);
        message.setSubject(subject, "UTF-8");
        // Without attachments the body is a plain text message; otherwise a multipart holds the
        // text first and then one part per file, in the order added.
        if (attachments.isEmpty()) {
            message.setText(body, "UTF-8");
        } else {
            MimeMultipart multipart = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            multipart.addBodyPart(text);
            for (String filename : attachments) {
                MimeBodyPart file = new MimeBodyPart();
                // The file is read from its path here, so a missing file fails the send with an
                // IOException.
                file.attachFile(filename);
                multipart.addBodyPart(file);
            }
            message.setContent(multipart);
        }
        message.setSentDate(new Date());
        // Transport.send connects, sends and closes in one call, using the session properties and
        // authenticator.
        Transport.send(message);
        return true;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }
}
