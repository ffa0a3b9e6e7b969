/*
 * Callback that receives whether publishing a post succeeded, plus a message.
 */
package cn.edu.pellazo.lcell.chineseculture.inter;

public interface PublishInterface {

    void callbackCreatStory(boolean isSuccess, String message);

}
