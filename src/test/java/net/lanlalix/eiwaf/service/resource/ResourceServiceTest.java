/*
 * Starts one Spring context from the resource XML for the whole class and checks the code,
 * message, properties, config and request-data services it wires, each merging entries from files
 * or annotations with rows from the database. The context is built once before all tests and
 * closed after them, so every test shares the same beans and database, and a row that one test
 * inserts stays visible to later ones. Two tests also build message and properties services by
 * hand in per-key lookup mode, reusing the context's SqlSessionFactory.
 */
package net.lanlalix.eiwaf.service.resource;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import net.lanlalix.eiwaf.common.WafException;
import net.lanlalix.eiwaf.service.resource.CodeService.SortType;
import net.lanlalix.eiwaf.service.resource.impl.ConfigServiceImpl;
import net.lanlalix.eiwaf.service.resource.impl.MessageServiceImpl;
import net.lanlalix.eiwaf.service.resource.impl.MessageServiceSource;
import net.lanlalix.eiwaf.service.resource.impl.PropertiesServiceImpl;
import net.lanlalix.eiwaf.web.util.WebUtil;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The resource services as a Spring XML context builds them, on H2 made from the shipped schema.
 */
public class ResourceServiceTest {
	/**
	 * Shared by every test; created in start and closed in stop.
	 */
	private static ClassPathXmlApplicationContext context;

	/**
	 * A user-defined resource that only counts how often the framework calls
	 * afterPropertiesSet(String), so the event test can see each reload; the context's
	 * countingResource bean is of this type.
	 */
	public static class CountingResource extends UserDefineServiceSupport {
		private static final long serialVersionUID = 1L;
		/**
		 * Package-private so the test reads it directly right after publishEvent, which works only
		 * if the listeners run on the publishing thread.
		 */
		int loads;
		public void afterPropertiesSet(String resourceName) { loads++; }
		public void destroy(String resourceName) { }
	}

	/**
	 * The request-data service reads this only when an instance is passed in: the class annotation
	 * gives layout and title, and the method annotation overrides title and adds type for its one
	 * mapped path.
	 */
	@Controller
	@RequestProperty(layout = "main", title = "Class title")
	public static class AnnotatedController {
		@RequestMapping("/anno/page.do")
		@RequestProperty(title = "Method title", type = "page")
		public void page() { }
	}

	@BeforeClass
	public static void start() {
		context = new ClassPathXmlApplicationContext("net/lanlalix/eiwaf/resource-context.xml");
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	private static <T> T bean(String name, Class<T> type) {
		return context.getBean(name, type);
	}

	@Test
	public void codesFromXmlAndDatabase() {
		CodeService codes = bean("codeService", CodeService.class);
		// A dotted key deeper than GROUP.KEY resolves to its own entry, not to COLOR.R.
		assertEquals("Red", codes.getCode("COLOR.R").getDetail());
		assertEquals("Dark red", codes.getCode("COLOR.R.DARK").getDetail());
		assertEquals("small", codes.getCode("SIZE.S").getAlias());
		// An unknown key gives null, but passing true returns a non-null Code whose key is the
		// part after the group.
		assertNull(codes.getCode("COLOR.X"));
		assertEquals("X", codes.getCode("COLOR.X", true).getKey());

		// The filter is an expression over each code's fields; two COLOR entries have value Y, and
		// KEY_DESC puts R before B.
		List<Code> list = codes.getCodeList("COLOR", "value == 'Y'", SortType.KEY_DESC);
		assertEquals(2, list.size());
		assertEquals("R", list.get(0).getKey());
		assertEquals("B", list.get(1).getKey());
		assertEquals(3, codes.getCodeList("COLOR").size());
		assertEquals("S", codes.getCodeList("SIZE", SortType.VALUE_ASC).get(0).getKey());
		// A missing group gives null unless true asks for an empty collection instead; getCodeMap
		// follows the same rule.
		assertNull(codes.getCodeList("NONE"));
		assertTrue(codes.getCodeList("NONE", true).isEmpty());

		Map<String, Code> map = codes.getCodeMap("SIZE");
		assertEquals("Large", map.get("L").getDetail());
		assertTrue(codes.getCodeMap("NONE", true).isEmpty());
	}

	@Test
	public void messagesFromBundleAndDatabase() {
		MessageService messages = bean("messageService", MessageService.class);
		// With no locale argument the default locale applies, which yields the English text here.
		assertEquals("Hello Kim", messages.getMessage("greeting", new Object[] { "Kim" }));
		assertEquals("\uc548\ub155 Kim", messages.getMessage("greeting", new Object[] { "Kim" }, Locale.KOREAN));
		// The same text formats numbers in each locale's own way.
		assertEquals("Wrong type 1,234.5", messages.getMessage("STATUS.TypeException", new Object[] { 1234.5 }));
		assertEquals("Wrong type 1.234,5", messages.getMessage("STATUS.TypeException", new Object[] { 1234.5 }, Locale.GERMAN));
		// Keys found only in the database resolve like bundle keys, and for Korean a Korean row is
		// used over the default one.
		assertEquals("From database", messages.getMessage("db.msg"));
		assertEquals("DB ko", messages.getMessage("db.msg", Locale.KOREAN));
		// A key with no Korean text falls back to the English text instead of failing.
		assertEquals("English only", messages.getMessage("only.en", Locale.KOREAN));
		// A missing key returns the given default, and with no default it throws
		// NoSuchMessageException.
		assertEquals("default", messages.getMessage("no.such", "default", Locale.KOREAN));
		try {
			messages.getMessage("no.such");
			fail();
		} catch (NoSuchMessageException e) {
		}
		// Bulk mode loaded every row at start-up, so a per-key row is not looked up again.
		assertEquals("Lazy ko", messages.getMessage("lazy.msg", Locale.KOREAN));
	}

	@Test
	public void messagesLazyPerKeyFromDatabase() throws Exception {
		MessageServiceSource source = new MessageServiceSource();
		source.setBasename("classpath:net/lanlalix/eiwaf/messages");
		source.setDefaultLocale(Locale.ENGLISH);
		// False switches to per-key database lookup, so rows are queried when a key is first asked
		// for rather than all at start-up.
		source.setLoadAllDatabaseMessage(false);
		source.setSqlSessionFactory(bean("sqlSessionFactory", SqlSessionFactory.class));
		MessageServiceImpl messages = new MessageServiceImpl();
		messages.setMessageServiceSource(source);
		// Called by hand because this service is not a container bean; every setter must come
		// first.
		messages.afterPropertiesSet();
		assertEquals("\uc548\ub155 Kim", messages.getMessage("greeting", new Object[] { "Kim" }, Locale.KOREAN));
		assertEquals("Lazy ko", messages.getMessage("lazy.msg", Locale.KOREAN));
		assertEquals("From database", messages.getMessage("db.msg", "none", Locale.ENGLISH));
		// In English, lazy.msg yields the default, so the Korean row is not reused for another
		// locale.
		assertEquals("none", messages.getMessage("lazy.msg", "none", Locale.ENGLISH));

		// Past the locale limit, a new locale's rows must not land in the default locale's messages.
		for (int ii = 0; ii < 100; ii++) {
			// A hundred made-up locales, x0 to x99, push the source past its locale limit.
			messages.getMessage("greeting", "none", new Locale("x" + ii));
		}
		// After the overflow, Japanese still finds its own row and English still has none.
		assertEquals("Lazy ja", messages.getMessage("lazy.msg", Locale.JAPANESE));
		assertEquals("none", messages.getMessage("lazy.msg", "none", Locale.ENGLISH));
	}

	@Test
	public void propertiesFromFileAndDatabase() throws Exception {
		PropertiesService props = bean("propertiesService", PropertiesService.class);
		assertEquals("file", props.getString("file.key"));
		assertEquals("db", props.getString("db.key"));
		// A key that is in both the file and the database takes the database value.
		assertEquals("from db", props.getString("shared.key"));
		// The typed getters parse the stored string, so 1234 reads as int and as long.
		assertEquals(1234, props.getInt("count"));
		assertEquals(1234L, props.getLong("count"));
		assertTrue(props.getBoolean("flag"));
		assertEquals(7, props.getInt("none", 7));
		// The list value splits into three items, while a missing key gives null rather than an
		// empty array.
		assertArrayEquals(new String[] { "a", "b", "c" }, props.getStringArray("list"));
		assertNull(props.getStringArray("none"));

		PropertiesServiceImpl lazy = new PropertiesServiceImpl();
		// Per-key database mode, built with only the session factory set.
		lazy.setLoadAllDatabaseMessage(false);
		lazy.setSqlSessionFactory(bean("sqlSessionFactory", SqlSessionFactory.class));
		lazy.afterPropertiesSet();
		assertEquals("db", lazy.getString("db.key"));
		assertEquals("def", lazy.getString("none", "def"));
		assertNull(lazy.getString("null.key"));
	}

	@Test
	public void configReadsKeysWithServerTypeSuffix() {
		ConfigService config = bean("configService", ConfigService.class);
		// This server's type is DV, so keys are read with the DV suffix; file.key, known to the
		// properties service, therefore gives null here.
		assertTrue(config.isDV());
		assertFalse(config.isRL());
		assertEquals("dev-mail", config.getString("mail.host"));
		assertNull(config.getString("file.key"));

		Properties types = new Properties();
		// Each server type maps to comma-separated hosts or IPs; listing this machine's IP under
		// QA makes the instance QA.
		types.setProperty("QA", "other-host, " + WebUtil.getServerIp());
		ConfigServiceImpl byHost = new ConfigServiceImpl();
		byHost.setServerTypes(types);
		assertTrue(byHost.isQA());
		// An explicit type, even in lower case, switches the instance to RL.
		byHost.setServerType("rl");
		assertTrue(byHost.isRL());
		try {
			// An empty mapping, with no entry for this host, is refused with a runtime exception.
			byHost.setServerTypes(new Properties());
			fail();
		} catch (RuntimeException e) {
		}
	}

	@Test
	public void requestDataFromDatabaseAndAnnotations() {
		RequestDataService service = bean("requestDataService", RequestDataService.class);
		RequestData db = service.getRequestData("/db/page.do");
		// The database path /db/page.do splits into key db/page, without the leading slash, and
		// pattern do.
		assertEquals("db/page", db.getRequestKey());
		assertEquals("do", db.getRequestPattern());
		assertEquals("DB Title", db.getRequestProperty().getProperty(RequestDataProperty.TITLE));

		// Annotation data is found only when a handler object is passed, so the path alone gives
		// null.
		assertNull(service.getRequestData("/anno/page.do"));
		RequestData anno = service.getRequestData("/anno/page.do", new AnnotatedController());
		assertEquals("main", anno.getRequestProperty().getProperty(RequestDataProperty.LAYOUT));
		assertEquals("Method title", anno.getRequestProperty().getProperty(RequestDataProperty.TITLE));
		assertEquals("page", anno.getRequestProperty().getProperty(RequestDataProperty.TYPE));
		// An unmapped path on the same controller still gets the class-level values but none from
		// the method.
		RequestData other = service.getRequestData("/anno/other.do", new AnnotatedController());
		assertEquals("Class title", other.getRequestProperty().getProperty(RequestDataProperty.TITLE));
		assertNull(other.getRequestProperty().getProperty(RequestDataProperty.TYPE));
	}

	@Test
	public void resourceEventsReloadServices() throws WafException {
		// The row is written with JdbcTemplate, outside the service, so the cached codes do not
		// see it until they are reloaded.
		new JdbcTemplate(bean("dataSource", DataSource.class))
				.update("INSERT INTO EIWAF_CODE VALUES (?, ?, ?, ?, ?, ?)", "M", "ko_KR", "SIZE", "2", "medium", "Medium");
		CodeService codes = bean("codeService", CodeService.class);
		assertNull(codes.getCode("SIZE.M"));
		// A CODE event reloads the codes; COLOR.R still resolving afterwards shows the reload
		// keeps the XML entries too.
		context.publishEvent(new ResourceEvent(ResourceType.CODE));
		assertEquals("Medium", codes.getCode("SIZE.M").getDetail());
		assertEquals("Red", codes.getCode("COLOR.R").getDetail());

		CountingResource counting = bean("countingResource", CountingResource.class);
		// The count is read first because start-up may already have loaded the bean.
		int loads = counting.loads;
		// A named event reloads that one bean, and a USERDEFINE event reloads all user-defined
		// resources, this one included.
		context.publishEvent(new UserDefineResourceEvent("countingResource"));
		assertEquals(loads + 1, counting.loads);
		context.publishEvent(new ResourceEvent(ResourceType.USERDEFINE));
		assertEquals(loads + 2, counting.loads);
	}

	@Test(expected = IllegalArgumentException.class)
	public void beanIdMustBeTheResourceName() {
		// Giving the bean any name other than its resource name throws IllegalArgumentException.
		bean("codeService", CodeService.class).setBeanName("codes");
	}
}
