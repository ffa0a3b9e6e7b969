package fm.jiecao.jcvideoplayer_lib.network;

/**
 * 描述：guoxue/login 返回的用户
 */

public class User {
}
