package cn.edu.pellazo.gx.chineseculture.entity;

import java.io.Serializable;

/**
 * 名师之声
 */
public class TeacherVoiceEntity implements Serializable {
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
}
