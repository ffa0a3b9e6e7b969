/*
 * Empty class with no fields or methods; it carries meaning only through its type.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

public class LoginSuccessEvent {
}
