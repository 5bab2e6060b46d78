/*
 * Demonstrates the framework through a Spring MVC controller in which each handler builds its
 * reply with getOkModelAndView and a view name whose prefix, such as jsonView, redirect:,
 * redirect-form: or jstl-ajax:, picks how it is written. main reads the code, message, properties
 * and config services from the request's web application context and pages items through the
 * controller's single ItemDao. login, shadow and logout set or clear the session user entity and
 * then redirect to main. reload publishes resource events and then reports what the reloaded code
 * service and the injected NoticeResource hold.
 */
package net.lanlalix.eiwaf.example;

import java.io.File;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.service.resource.CodeService;
import net.lanlalix.eiwaf.service.resource.ConfigService;
import net.lanlalix.eiwaf.service.resource.MessageService;
import net.lanlalix.eiwaf.service.resource.PropertiesService;
import net.lanlalix.eiwaf.service.resource.RequestProperty;
import net.lanlalix.eiwaf.service.resource.ResourceEvent;
import net.lanlalix.eiwaf.service.resource.ResourceType;
import net.lanlalix.eiwaf.service.resource.UserDefineResourceEvent;
import net.lanlalix.eiwaf.web.RequestContext;
import net.lanlalix.eiwaf.web.handler.AbstractController;
import net.lanlalix.eiwaf.web.handler.RuntimeRequestContext;
import net.lanlalix.eiwaf.web.handler.WebHandlerUtil;
import net.lanlalix.eiwaf.web.plugin.xecureweb.XecureWebUtil;
import net.lanlalix.eiwaf.web.util.DownloadManager;
import net.lanlalix.eiwaf.web.util.ParameterUtil;
import net.lanlalix.eiwaf.web.util.WebApplicationContextUtil;
import net.lanlalix.eiwaf.web.util.WebUtil;
import net.lanlalix.eiwaf.web.util.page.PageNavigator;
import net.lanlalix.eiwaf.web.util.page.PageVO;
import net.lanlalix.eiwaf.web.view.NullView;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * The example's controller: each handler shows one part of the library.
 */
@Controller
@RequestProperty(layout = "example", title = "eiwaf example")
public class ExampleController extends AbstractController {
	private static final long serialVersionUID = 1L;

	/**
	 * Used only by reload, to publish the resource events that make the services reload.
	 */
	@Autowired
	private ApplicationContext applicationContext;

	/**
	 * The same bean that the UserDefineResourceEvent for noticeResource reloads; reload reads its
	 * counters straight after publishing.
	 */
	@Autowired
	private NoticeResource noticeResource;

	/**
	 * Built by this field initializer rather than injected; one instance serves every request to
	 * this controller.
	 */
	private final ItemDao itemDao = new ItemDao();

	@RequestMapping({ "/main.do", "/main.xw" })
	public ModelAndView main(RequestContext context, HttpServletRequest request) {
		CodeService codes = WebApplicationContextUtil.getCodeService(request);
		MessageService messages = WebApplicationContextUtil.getMessageService(request);
		PropertiesService properties = WebApplicationContextUtil.getPropertiesService(request);
		ConfigService config = WebApplicationContextUtil.getConfigService(request);

		PageVO page = new PageVO(10, 5);
		// The page number comes from the page request parameter; selectItems later reads it back
		// with Integer.parseInt.
		page.setPage_no(ParameterUtil.getParameter(request, "page"));
		List<ItemVO> items = itemDao.selectItems(page);

		// colors keeps only the COLOR codes matching the expression value == 'Y', sorted by detail
		// ascending; greeting fills argument 0 of example.greeting with the client address in the
		// request locale; pageNav is built from the same page and the rows just read.
		return getOkModelAndView("main")
				.addObject("colors", codes.getCodeList("COLOR", "value == 'Y'", CodeService.SortType.DETAIL_ASC))
				.addObject("sizes", codes.getCodeMap("SIZE"))
				.addObject("greeting", messages.getMessage("example.greeting", new Object[] { request.getRemoteAddr() }, context.getLocale()))
				.addObject("siteName", properties.getString("site.name"))
				.addObject("visitors", properties.getInt("site.visitors"))
				.addObject("mailHost", config.getString("mail.host"))
				.addObject("dv", config.isDV())
				.addObject("items", items)
				.addObject("pageNav", PageNavigator.getInstance(page, items))
				.addObject("secure", XecureWebUtil.isXecureWeb(request));
	}

	/**
	 * The method-level RequestProperty title replaces the class-level title for this page only;
	 * the layout is still inherited.
	 */
	@RequestMapping("/format.do")
	@RequestProperty(title = "Format tags")
	public ModelAndView format() {
		return getOkModelAndView("format").addObject("today", new Date());
	}

	@RequestMapping({ "/ajax.do", "/ajax.xw" })
	public ModelAndView ajax(HttpServletRequest request) {
		// The view name names a main and an ajax part after the jstl-ajax prefix; sizes here are
		// sorted by value ascending, unlike the map that main builds.
		return getOkModelAndView("jstl-ajax:main,ajax").addObject("sizes",
				WebApplicationContextUtil.getCodeService(request).getCodeList("SIZE", CodeService.SortType.VALUE_ASC))
				.addObject("secure", XecureWebUtil.isXecureWeb(request));
	}

	@RequestMapping({ "/json.do", "/json.xw" })
	public ModelAndView json() {
		return getOkModelAndView("jsonView").addObject("card", "4111111111111234").addObject("amount", 1200);
	}

	@RequestMapping({ "/redirect.do", "/redirect.xw" })
	public ModelAndView redirect() {
		// page is the only model entry carried to /main.do, where main reads a parameter of the
		// same name.
		return getOkModelAndView("redirect-form:/main.do").addObject("page", "2");
	}

	@RequestMapping("/download.do")
	public ModelAndView download(HttpServletRequest request, HttpServletResponse response) throws Exception {
		File file = new File(WebUtil.getRealPath(request, "/WEB-INF/files/readme.txt"));
		// DownloadManager writes to the response itself; downloadResult only turns its result into
		// a ModelAndView.
		return downloadResult(new DownloadManager(file, "readme.txt").download(request, response));
	}

	@RequestMapping("/download-zip.do")
	public ModelAndView downloadZip(HttpServletRequest request, HttpServletResponse response) throws Exception {
		File[] files = { new File(WebUtil.getRealPath(request, "/WEB-INF/files/readme.txt")),
				new File(WebUtil.getRealPath(request, "/WEB-INF/files/notes.txt")) };
		// Both files are handed over as one archive named files.zip.
		return downloadResult(new DownloadManager(files, "files.zip").download(request, response));
	}

	/**
	 * SUCCESS yields a NullView, because the response has already been passed to the download. Any
	 * other result becomes a failed jsonView whose status is resource-not-found, carrying the
	 * result's toString text.
	 */
	private ModelAndView downloadResult(DownloadManager.DownLoadResult result) {
		if (result == DownloadManager.DownLoadResult.SUCCESS) {
			return getOkModelAndView(new NullView());
		}
		return getFailModelAndView("jsonView", Status.getStatusResourceNotFound(result.toString()));
	}

	@RequestMapping("/fail.do")
	public ModelAndView fail() {
		// Returns no view; the exception travels to whatever handles controller exceptions.
		throw new IllegalStateException("example failure");
	}

	@RequestMapping("/login.do")
	public ModelAndView login(RuntimeRequestContext context, HttpServletRequest request) {
		// The id parameter falls back to guest, so login always stores a user.
		WebHandlerUtil.setSessionOuterUserEntity(request, context, new ExampleUser(ParameterUtil.getParameter(request, "id", "guest")));
		return getOkModelAndView("redirect:/main.do");
	}

	@RequestMapping("/shadow.do")
	public ModelAndView shadow(RuntimeRequestContext context, HttpServletRequest request) {
		String id = ParameterUtil.getParameter(request, "id");
		// When the id parameter is absent, null is passed, which clears the inner user.
		WebHandlerUtil.setSessionInnerUserEntity(context, id == null ? null : new ExampleUser(id));
		return getOkModelAndView("redirect:/main.do");
	}

	@RequestMapping("/logout.do")
	public ModelAndView logout(RuntimeRequestContext context, HttpServletRequest request) {
		// Passing null as the outer user entity is how logout clears it.
		WebHandlerUtil.setSessionOuterUserEntity(request, context, null);
		return getOkModelAndView("redirect:/main.do");
	}

	@RequestMapping("/reload.do")
	public ModelAndView reload(HttpServletRequest request) {
		// The events are published before the values are read, so the reply reflects the reload
		// whenever the listeners run synchronously, as they do with Spring's default multicaster.
		applicationContext.publishEvent(new ResourceEvent(ResourceType.CODE));
		applicationContext.publishEvent(new UserDefineResourceEvent("noticeResource"));
		// colors counts the whole COLOR list with no filter. String.valueOf turns a loadedAt
		// cleared by destroy into the text null.
		return getOkModelAndView("jsonView")
				.addObject("colors", WebApplicationContextUtil.getCodeService(request).getCodeList("COLOR").size())
				.addObject("noticeLoads", noticeResource.getLoads())
				.addObject("noticeLoadedAt", String.valueOf(noticeResource.getLoadedAt()));
	}
}
