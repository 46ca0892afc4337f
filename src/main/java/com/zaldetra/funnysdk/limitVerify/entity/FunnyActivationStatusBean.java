/*
 * Immutable holder of three activation flags, with a toString that prints them in JSON object form
 * for logging.
 */
package com.zaldetra.funnysdk.limitVerify.entity;

public class FunnyActivationStatusBean {
    private boolean activation_enable;
    private boolean due_date;
    private boolean user_activation;

    public FunnyActivationStatusBean(boolean activation_enable,boolean due_date,boolean user_activation) {
        this.activation_enable = activation_enable;
        this.due_date = due_date;
        this.user_activation = user_activation;
    }

    /**
     * 是否需要设置激活：已开启激活且用户尚未激活
     */
    public boolean isNeedSet() {
        // user_activation only matters while activation_enable is true. For example, enabled=true
        // and user=false gives true, while enabled=false gives false whatever the user flag is.
        // due_date plays no part in the result.
        if (activation_enable) {
            return !user_activation;
        }
        return false;
    }

    @Override
    public String toString() {
        return "{" +
                "\"activation_enable\":" + activation_enable +
                ", \"due_date\":" + due_date +
                ", \"user_activation\":" + user_activation +
                '}';
    }

    public boolean getActivationEnable() {
        return activation_enable;
    }

    public boolean getDueDate() {
        return due_date;
    }
    public boolean getUserActivation() {
        return user_activation;
    }
}
