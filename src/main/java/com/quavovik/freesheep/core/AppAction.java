package com.quavovik.freesheep.core;

/**
 * purpose：  请求入口
 */

public interface AppAction {

    /**
     * @purpose:发送验证码短信
     *
     * @param:  phone
     *
     * @param:  type
     *
     * @param:  listener
     */
    void sendSMS(String phone,String type,ActionCallbackListener listener);

    /**
     * @purpose:注册
     *
     * @param:  mobile
     *
     * @param:  password
     *
     * @param:  code
     *
     * @param:  listener
     */
    void register(String mobile,String password,String code,ActionCallbackListener listener);

    /**
     * @purpose:登录
     *
     * @param: loginName
     *
     * @param:  password
     *
     * @param:  listener
     *
     */
    void login(String loginName,String password,ActionCallbackListener listener);

    /**
     * @purpose:修改密码
     *
     * @param:  mobile
     *
     * @param:  password
     *
     * @param:  code
     *
     * @param:  listener
     */
    void reset(String mobile,String password,String code,ActionCallbackListener listener);
}
