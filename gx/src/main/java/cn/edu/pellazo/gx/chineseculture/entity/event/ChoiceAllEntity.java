/*
 * Holds one boolean choice state, set by the constructor and changeable later through the setter.
 */
package cn.edu.pellazo.gx.chineseculture.entity.event;

public class ChoiceAllEntity {
    private boolean choiceState;

    public ChoiceAllEntity(boolean choiceState) {
        this.choiceState = choiceState;
    }

    public void setChoiceState(boolean choiceState) {
        this.choiceState = choiceState;
    }

    public boolean isChoiceState() {
        return choiceState;

    }

}
