/*
 * Tests Status codes, message lookup and string forms, how StatusException is built, and that
 * LogObject's stat level is written above a FATAL threshold. messageService builds a
 * MessageServiceImpl on the test bundle with English as the default locale; statusesAndMessages
 * then drives one Status through ok, fail and fail2 and resolves its message after each step.
 */
package net.lanlalix.eiwaf.common;

import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.Locale;

import net.lanlalix.eiwaf.common.logging.LogObject;
import net.lanlalix.eiwaf.service.resource.impl.MessageServiceImpl;
import net.lanlalix.eiwaf.service.resource.impl.MessageServiceSource;
import net.sf.json.JSONObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class StatusTest {

	/** A message service on the test bundle, English by default. */
	public static MessageServiceImpl messageService() throws Exception {
		MessageServiceSource source = new MessageServiceSource();
		source.setBasename("classpath:net/lanlalix/eiwaf/messages");
		source.setDefaultLocale(Locale.ENGLISH);
		MessageServiceImpl messageService = new MessageServiceImpl();
		messageService.setMessageServiceSource(source);
		// afterPropertiesSet is called by hand after the source is set, standing in for the
		// container's initialization call.
		messageService.afterPropertiesSet();
		return messageService;
	}

	@Test
	public void statusesAndMessages() throws Exception {
		MessageServiceImpl messages = messageService();
		Status status = new Status();
		// A freshly built Status is not ok and carries code NONE.
		assertFalse(status.isOk());
		assertEquals(Status.NONE, status.getCode());
		assertEquals("FAIL-2", status.toStatusString(false));

		status.ok();
		status.setMessageByCode(messages);
		assertTrue(status.isOk());
		assertEquals("Done", status.getMessage());
		assertEquals("OK", status.toStatusString(false));

		status.fail("STATUS.TypeException", "X");
		status.setMessageByCode(messages, Locale.ENGLISH);
		// The argument X fills the message template for STATUS.TypeException, giving Wrong type X
		// in English.
		assertEquals("Wrong type X", status.getMessage());

		status.fail2("STATUS.Fail", "literal");
		status.setMessageByCode(messages);
		// After fail2 the literal text is kept as the message, even once setMessageByCode has run.
		assertEquals("literal", status.getMessage());
		status.ok("STATUS.Ok");
		// A null message service gives the message NotFoundMessageService rather than an
		// exception.
		status.setMessageByCode(null);
		assertEquals("NotFoundMessageService", status.getMessage());

		Status typed = Status.getStatusSystemException();
		typed.setMessageByCode(messages);
		// The JSON form is parsed back so that code, msgCode and message can be checked field by
		// field; toString must give the same text.
		JSONObject json = JSONObject.fromObject(typed.toJSONString());
		assertEquals(-500, json.getInt("code"));
		assertEquals("STATUS.SystemException", json.getString("msgCode"));
		assertEquals("System error", json.getString("message"));
		assertEquals(typed.toJSONString(), typed.toString());
		assertEquals(Status.SESSION_TIMEOUT, Status.getStatusSessionTimeout("expired").getCode());
		assertEquals("expired", Status.getStatusSessionTimeout("expired").getMessage());
		assertEquals(Status.VIEW_EXCEPTION, Status.getStatusViewException(true, "m").getCode());
		assertEquals(Status.DAO_EXCEPTION, Status.getStatusDAOException().getCode());
		assertTrue(typed.toStatusString().startsWith("Status:\n        code    : -500"));

		// setUserDefineCode leaves the code at -500 for -999 and applies it for -1000.
		Status.setUserDefineCode(typed, -999);
		assertEquals(-500, typed.getCode());
		Status.setUserDefineCode(typed, -1000);
		assertEquals(-1000, typed.getCode());
	}

	@Test
	public void statusException() {
		StatusException plain = new StatusException();
		assertEquals(Status.UNKNOWN_EXCEPTION, plain.getStatus().getCode());
		// The no-argument constructor gives an UNKNOWN_EXCEPTION status and, as its cause, a
		// second StatusException whose status is null.
		assertTrue(plain.getCause() instanceof StatusException);
		assertNull(((StatusException) plain.getCause()).getStatus());

		IllegalStateException cause = new IllegalStateException();
		StatusException wrapped = new StatusException(Status.getStatusServiceException(), cause);
		assertSame(cause, wrapped.getCause());
		assertEquals(Status.SERVICE_EXCEPTION, wrapped.getStatus().getCode());
		// Even with a cause, the message is the class name.
		assertEquals(StatusException.class.getName(), wrapped.getMessage());
	}

	/**
	 * Logs one line at each of three levels, so the threshold in statLevelPassesFatalThreshold
	 * decides which lines appear.
	 */
	static class Worker extends LogObject {
		private static final long serialVersionUID = 1L;
		void work() {
			info("not written");
			fatal("fatal line");
			stat("stat line");
		}
	}

	@Test
	public void statLevelPassesFatalThreshold() {
		StringWriter out = new StringWriter();
		Logger logger = Logger.getLogger(Worker.class);
		// With additivity off, only the appender added here receives output. The FATAL level drops
		// the info line, and the expected output requires the stat line to pass.
		logger.setAdditivity(false);
		logger.setLevel(Level.FATAL);
		logger.addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));
		new Worker().work();
		// Carriage returns are stripped so that the comparison holds on either line separator.
		assertEquals("FATAL fatal line\nSTAT stat line\n", out.toString().replace("\r", ""));
	}
}
