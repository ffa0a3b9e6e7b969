package com.nd.smartcan.core.restful;

/**
 * 服务端返回的JSON字符串到对象的转换器，用于{@link ClientResource}的get/post等带转换器的请求
 */
public interface IJsonConverter {

    /**
     * @param json 服务端返回的字符串
     * @return 转换后的对象，无法转换时返回null
     */
    Object toObject(String json);
}
