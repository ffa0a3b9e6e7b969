/*
 * An event for a network state change; getMessage returns null only when the one-argument
 * constructor was given null.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

/**
 * @describe 网络状态变化，例如 "network_available"；无参构造时消息为空字符串
 */
public class NetworkStateEntity {
    private String message = "";

    public NetworkStateEntity() {
    }

    public NetworkStateEntity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
