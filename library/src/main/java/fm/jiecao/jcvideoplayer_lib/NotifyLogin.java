/*
 * Data-free login event; only its type carries meaning for receivers.
 */
package fm.jiecao.jcvideoplayer_lib;

/**
 * 描述：EventBus  Login
 */

public class NotifyLogin {
    public NotifyLogin() {
    }
}
