/*
 * Carries a Status and optional ExtraErrorInfo for failed requests. create builds one for
 * unprocessable content, and getMessage prefers the server's error message over the status
 * description.
 */
package com.nd.smartcan.core.restful;

/**
 * 请求错误异常抛出类
 * 
 */
public final class ResourceException extends Exception {

    /** 错误信息 */
    private ExtraErrorInfo extraErrorInfo;

    /** 错误状态码 */
    private Status status;

    /**
     * 初始化一个<code>ResourceException</code>实例,带回出错时的状态码
     * 
     * @param status 错误状态码
     */
    public ResourceException(Status status) {
        this.status = status;
    }

    /**
     * 处理不能处理的实体,比如:创建参数类型是Date
     * 
     * @param entityString 相应实体字符串
     * @param t 转换异常
     * @return 资源异常
     */
    static ResourceException create(final String entityString, final Throwable t) {

        // A new Status is built from the shared constant's code, so the description set below
        // changes only this instance and not the constant.
        Status status = new Status(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getCode());

        // Response text is appended only when non-empty, giving a description such as "...
        // response content: {bad}".
        if (entityString != null && entityString.length() > 0) {
            status.setDescription(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getDescription() + "  response content: " + entityString);
        }

        ResourceException re = new ResourceException(status);
        if (t != null) {
            re.initCause(t);
        }
        return re;
    }

    /**
     * 获取抛出的扩展信息
     * 
     * @return 扩展信息
     */
    public ExtraErrorInfo getExtraErrorInfo() {
        return extraErrorInfo;
    }

    /**
     * 获取错误信息
     * 
     * @return 错误信息
     */
    @Override
    public String getMessage() {
        String string;
        String description = status.getDescription();
        string = description == null ? "" : description;
        // When extra error info is attached, its message is returned even if empty, and the status
        // description is then ignored.
        if (extraErrorInfo != null)
            return extraErrorInfo.getMessage();
        else {
            return string;
        }
    }

    /**
     * 获取错误状态码
     * 
     * @return 错误状态码
     */
    public Status getStatus() {
        return status;
    }

    /**
     * 设置扩展信息
     * 
     * @param errorInfo 扩展信息
     */
    public void setExtraErrorInfo(final ExtraErrorInfo errorInfo) {
        this.extraErrorInfo = errorInfo;
    }

}
