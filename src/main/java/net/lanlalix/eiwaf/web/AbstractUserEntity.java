package net.lanlalix.eiwaf.web;

import net.lanlalix.eiwaf.common.AbstractVO;

/**
 * 사용자 정보 VO 추상 클래스
 */
public abstract class AbstractUserEntity extends AbstractVO {
    private static final long serialVersionUID = -259125036463064962L;

    /** ModelAndView에 추가되는 사용자 정보 VO 데이터항목의 명칭 상수 */
    public static final String REQUEST_NAME = AbstractUserEntity.class.getName() + ".REQUEST_NAME";

    protected boolean login;
    /**
     * Holds a second user entity; the getter returns it under the caller's chosen type.
     */
    protected AbstractUserEntity innerUserEntity;

    /**
     * 사용자 정보 데이터 아이디를 얻는다.
     *
     * @return 아이디
     */
    public abstract Object getAbstractUserEntityId();

    /**
     * 사용자의 로그인 여부를 얻는다.
     *
     * @return 사용자의 로그인 여부
     */
    public boolean isLogin() {
        return login;
    }

    /**
     * 사용자의 로그인 여부를 설정한다.
     *
     * @param login 설정할 사용자의 로그인 여부
     */
    public void setLogin(boolean login) {
        this.login = login;
    }

    /**
     * 사용자의 실제 사용자 정보를 얻는다.
     *
     * @return 설정된 사용자 정보 VO
     */
    @SuppressWarnings("unchecked")
    public <T extends AbstractUserEntity> T getInnerUserEntity() {
        // The cast is unchecked. A wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) innerUserEntity;
    }

    /**
     * 사용자의 실제 사용자 정보를 지정한다.
     *
     * @param userEntity 설정할 사용자 정보 VO
     */
    public void setInnerUserEntity(AbstractUserEntity userEntity) {
        this.innerUserEntity = userEntity;
    }

    /**
     * 사용자 정보 VO 데이터 항목을 문자열로 변환해서 얻는다.
     *
     * @return 변환된 문자열
     */
    public abstract String toUserEntityString();
}
