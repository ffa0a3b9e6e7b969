/*
 * Has no fields, so its type alone is the whole message.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

public class LoginSuccessEvent {
    public LoginSuccessEvent() {
    }
}
