package com.dalsanex.simpleaccout.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsanex.simpleaccout.cloudstub.CloudServer;
import com.dalsanex.simpleaccout.utils.MailSender;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jakarta.mail.internet.MimeMessage;

/** MailSender sends through the SMTP server named by the settings (GreenMail on 127.0.0.1:39025). */
@RunWith(RobolectricTestRunner.class)
public class ScratchAttachTest {

    @After
    public void stopSmtp() {
        CloudServer.stop();
    }

    @Test
    public void sendsTheMessageToTheSmtpServerOfTheSettings() throws Exception {
        GreenMail smtp = CloudServer.startSmtp();
        MailSender sender = new MailSender("sender@mail.example", "YOUR_PASSWORD_PREFIX1234");
        sender.set_from("sender@mail.example");
        sender.set_to(new String[]{"owner@example.com"});
        sender.set_subject("极简记账密码保护重置");
        java.io.File f = java.io.File.createTempFile("bill", ".xls"); java.nio.file.Files.write(f.toPath(), new byte[]{1,2,3}); sender.addAttachment(f.getAbsolutePath()); sender.setBody("4321\n\n请使用上面的数字开启密码锁，并在登陆后重置密码。");

        assertTrue(sender.send());

        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("owner@example.com", received[0].getAllRecipients()[0].toString());
        assertEquals("极简记账密码保护重置", received[0].getSubject());
        System.out.println("SCRATCH " + received[0].getContentType() + " parts=" + ((jakarta.mail.Multipart) received[0].getContent()).getCount() + " " + ((jakarta.mail.Multipart) received[0].getContent()).getBodyPart(1).getFileName());
    }
}
