/*
 * Serializable record for one item in the teacher voice section: id, title, author, image and two
 * HTML bodies. Only letter has a setter, so content stays as loaded while letter can be replaced.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 名师之声
 */
public class TeacherVoiceEntity implements Serializable {
    private String id;
    private String title;
    private String author;
    private String image;
    /**
     * 正文（HTML）
     */
    private String content;
    /**
     * 信件正文（HTML）
     */
    private String letter;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }
}
