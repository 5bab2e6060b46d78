package net.lanlalix.eiwaf.web;

import java.io.Serializable;
import java.util.Locale;

import net.lanlalix.eiwaf.common.Status;

/**
 * 요청 문맥 인터페이스이다.
 */
public interface RequestContext extends Serializable {
    /**
     * 요청의 shadow 여부를 얻는다.
     *
     * @return shadow 요청이면 true, 아니면 false
     */
    boolean isShadow();

    /**
     * 시스템 접근한 클라이언트 사용자의 로그인 여부를 판정하여 얻는다.
     *
     * @return 클라이언트 사용자가 로그인된 상태이면 true, 아니면 false
     */
    boolean isLogin();

    /**
     * 클라이언트 사용자의 사용자 정보 VO를 얻는다.
     *
     * @param <T> 사용자 정보 VO 관리형식
     * @return 클라이언트 사용자의 사용자 정보 VO(존재하지 않는 경우 null)
     */
    <T extends AbstractUserEntity> T getUserEntity();

    /**
     * EIWAF에서 사용되는 클라이언트 사용자 정보 VO를 얻는다.
     *
     * @param <T> 사용자 정보 VO 형식
     * @return EIWAF에서 사용되는 클라이언트 사용자 정보 VO(존재하지 않는 경우 null)
     */
    <T extends AbstractUserEntity> T getInnerUserEntity();

    /**
     * EIWAF가 적용되는 업무 서비스에서 실제 사용되는 클라이언트 사용자 정보 VO를 얻는다.<br />
     * 실제 사용되지 않는 경우는 EIWAF에서 사용되는 클라이언트 사용자 정보 VO를 얻는다.
     *
     * @param <T> 사용자 정보 VO 형식
     * @return EIWAF가 적용되는 업무 서비스에서 실제 사용되는 클라이언트 사용자 정보 VO(존재하지 않는 경우 null)
     */
    <T extends AbstractUserEntity> T getOuterUserEntity();

    /**
     * 클라이언트 PC에 설정된 지역정보를 얻는다.
     *
     * @return 클라이언트 PC에 설정된 지역정보
     */
    Locale getLocale();

    /**
     * 클라이언트의 IP를 얻는다.
     *
     * @return 클라이언트 IP
     */
    String getClientIp();

    /**
     * 클라이언트의 요청경로를 얻는다.<br />
     *
     * @return 클라이언트의 요청경로
     */
    String getRequestPath();

    /**
     * 클라이언트 요청내용의 요청키를 얻는다.
     *
     * @return 클라이언트 요청내용의 요청키
     */
    String getRequestKey();

    /**
     * 클라이언트 요청내용의 요청패턴을 얻는다.
     *
     * @return 클라이언트 요청내용의 요청패턴
     */
    String getRequestPattern();

    /**
     * 클라이언트의 요청경로와 관련된 속성의 값을 얻는다.
     *
     * @param propertyName 얻고자 하는 속성의 이름
     * @return 속성의 값(존재하지 않는 속성이름인 경우 null)
     */
    String getRequestProperty(String propertyName);

    /**
     * 클라이언트의 요청경로와 관련된 속성의 값을 얻는다.
     *
     * @param propertyName 얻고자 하는 속성의 이름
     * @param defaultValue 얻고자 하는 속성이 존재하지 않는 경우 사용되는 디폴트값
     * @return 속성의 값
     */
    String getRequestProperty(String propertyName, String defaultValue);

    /**
     * 클라이언트 요청경로와 관련된 응답페이지의 이름을 얻는다.
     *
     * @return 응답페이지의 이름
     */
    String getResponsePage();

    /**
     * 응답상태 정보를 얻는다.
     *
     * @return 응답상태 정보
     */
    Status getStatus();
}
