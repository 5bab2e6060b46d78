package net.lanlalix.eiwaf.web.handler;

import net.lanlalix.eiwaf.common.Status;
import net.lanlalix.eiwaf.common.StatusException;
import net.lanlalix.eiwaf.common.logging.LogObject;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

/**
 * 요청 핸들러 추상 클래스
 */
public abstract class AbstractController extends LogObject {
    private static final long serialVersionUID = -4618864676851883788L;

    /**
     * 요청 핸들러 정보 생성자
     */
    public AbstractController() {
        super();
    }

    /**
     * 요청 핸들러 정보 생성자
     * @param loggerName 핸들러 로그명칭
     */
    public AbstractController(String loggerName) {
        super(loggerName);
    }

    /**
     * 요청 핸들러 처리 정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param viewName 응답 ModelAndView의 뷰 이름
     * @return 요청 핸들러 처리 정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 정상판정이 아닌경우(ModelAndView에 설정된 Status가 OK가 아닌경우)
     */
    protected ModelAndView getOkModelAndView(String viewName) throws StatusException {
        // Every view-name and View overload wraps its argument in a new ModelAndView and ends in
        // the (ModelAndView, Status) variant. That variant is the one place where the status is
        // checked and stored.
        return getOkModelAndView(new ModelAndView(viewName));
    }

    /**
     * 요청 핸들러 처리 정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param viewName 응답 ModelAndView의 뷰 이름
     * @param status 요청 핸들러 처리 정상판정에 대한 응답정보
     * @return 요청 핸들러 처리 정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 정상판정이 아닌경우(status가 OK가 아닌경우)
     */
    protected ModelAndView getOkModelAndView(String viewName, Status status) throws StatusException {
        return getOkModelAndView(new ModelAndView(viewName), status);
    }

    /**
     * 요청 핸들러 처리 정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param view 응답 ModelAndView의 뷰
     * @return 요청 핸들러 처리 정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 정상판정이 아닌경우(ModelAndView에 설정된 Status가 OK가 아닌경우)
     */
    protected ModelAndView getOkModelAndView(View view) throws StatusException {
        return getOkModelAndView(new ModelAndView(view));
    }

    /**
     * 요청 핸들러 처리 정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param view 응답 ModelAndView의 뷰
     * @param status 요청 핸들러 처리 정상판정에 대한 응답정보
     * @return 요청 핸들러 처리 정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 정상판정이 아닌경우(status가 OK가 아닌경우)
     */
    protected ModelAndView getOkModelAndView(View view, Status status) throws StatusException {
        return getOkModelAndView(new ModelAndView(view), status);
    }

    /**
     * 요청 핸들러 처리 정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param modelAndView 요청 핸들러 처리결과를 받을 ModelAndView
     * @return 요청 핸들러 처리 정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 정상판정이 아닌경우(ModelAndView에 설정된 Status가 OK가 아닌경우)
     */
    protected ModelAndView getOkModelAndView(ModelAndView modelAndView) throws StatusException {
        // 정상 상태를 생성한다.
        Status status = new Status();
        // The default status is marked OK so the check in the two-argument variant passes.
        status.ok();

        return getOkModelAndView(modelAndView, status);
    }

    /**
     * 요청 핸들러 처리 정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param modelAndView 요청 핸들러 처리결과를 받을 ModelAndView
     * @param status 요청 핸들러 처리 정상판정에 대한 응답정보
     * @return 요청 핸들러 처리 정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 정상판정이 아닌경우(status가 OK가 아닌경우)
     */
    protected ModelAndView getOkModelAndView(ModelAndView modelAndView, Status status) throws StatusException {

        // 상태 점검을 확인한다.
        if (! status.isOk()) {
            // An OK result must never carry a failed status. A null status throws
            // NullPointerException here.
            throw new StatusException(Status.getStatusTypeException("OK"));
        }

        // The interceptor's postHandle reads the status back under this key and dereferences it.
        // Every returned ModelAndView therefore needs it.
        modelAndView.addObject(Status.REQUEST_NAME, status);

        return modelAndView;
    }

    /**
     * 요청 핸들러 처리 비정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param viewName 응답 ModelAndView의 뷰 이름
     * @return 요청 핸들러 처리 비정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 비정상판정이 아닌경우(status가 FAIL 아닌경우)
     */
    protected ModelAndView getFailModelAndView(String viewName) throws StatusException {
        return getFailModelAndView(new ModelAndView(viewName));
    }

    /**
     * 요청 핸들러 처리 비정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param viewName 응답 ModelAndView의 뷰 이름
     * @param status 요청 핸들러 처리 비정상판정에 대한 응답정보
     * @return 요청 핸들러 처리 비정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 비정상판정이 아닌경우(status가 FAIL 아닌경우)
     */
    protected ModelAndView getFailModelAndView(String viewName, Status status) throws StatusException {
        return getFailModelAndView(new ModelAndView(viewName), status);
    }

    /**
     * 요청 핸들러 처리 비정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param view 응답 ModelAndView의 뷰
     * @return 요청 핸들러 처리 비정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 비정상판정이 아닌경우(ModelAndView에 설정된 Status가 FAIL 아닌경우)
     */
    protected ModelAndView getFailModelAndView(View view) throws StatusException {
        return getFailModelAndView(new ModelAndView(view));
    }

    /**
     * 요청 핸들러 처리 비정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param view 응답 ModelAndView의 뷰
     * @param status 요청 핸들러 처리 비정상판정에 대한 응답정보
     * @return 요청 핸들러 처리 비정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 비정상판정이 아닌경우(status가 FAIL 아닌경우)
     */
    protected ModelAndView getFailModelAndView(View view, Status status) throws StatusException {
        return getFailModelAndView(new ModelAndView(view), status);
    }

    /**
     * 요청 핸들러 처리 비정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param modelAndView 요청 핸들러 처리결과를 받을 ModelAndView
     * @return 요청 핸들러 처리 비정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 비정상판정이 아닌경우(ModelAndView에 설정된 Status가 FAIL 아닌경우)
     */
    protected ModelAndView getFailModelAndView(ModelAndView modelAndView) throws StatusException {
        // 비정상 상태를 생성한다.
        Status status = new Status();
        // The default status is marked failed so the check in the two-argument variant passes.
        status.fail();

        return getFailModelAndView(modelAndView, status);
    }

    /**
     * 요청 핸들러 처리 비정상판정에 대한 ModelAndView를 얻는다.
     *
     * @param modelAndView 요청 핸들러 처리결과를 받을 ModelAndView
     * @param status 요청 핸들러 처리 비정상판정에 대한 응답정보
     * @return 요청 핸들러 처리 비정상판정에 대한 ModelAndView
     * @throws StatusException 요청 핸들러 처리 응답정보가 비정상판정이 아닌경우(status가 FAIL 아닌경우)
     */
    protected ModelAndView getFailModelAndView(ModelAndView modelAndView, Status status) throws StatusException {
        // 상태 점검을 확인한다.
        if (status.isOk()) {
            // Only an OK status is rejected; any status for which isOk() is false is accepted.
            throw new StatusException(Status.getStatusTypeException("FAIL"));
        }

        // This is the same key the OK path uses, so postHandle finds the status either way.
        modelAndView.addObject(Status.REQUEST_NAME, status);

        return modelAndView;
    }


}
