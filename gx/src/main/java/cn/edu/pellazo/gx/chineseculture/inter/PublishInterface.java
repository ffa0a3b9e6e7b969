/*
 * Callback taking a success flag and text; ImagePathInterface.createStory receives one.
 */
package cn.edu.pellazo.gx.chineseculture.inter;

public interface PublishInterface {
    void callbackCreatStory(boolean success, String text);
}
