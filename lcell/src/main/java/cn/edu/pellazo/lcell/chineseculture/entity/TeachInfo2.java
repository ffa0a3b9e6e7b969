/*
 * Holds one professional_title string and keeps the underscore name in its setter and getter.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

public class TeachInfo2 {
    String professional_title;

    public void setProfessional_title(String professional_title) {
        this.professional_title = professional_title;
    }

    public String getProfessional_title() {
        return professional_title;
    }


}
