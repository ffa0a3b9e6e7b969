/*
 * Carries one boolean choice state, set when the object is built and changeable afterwards through
 * its setter.
 */
package cn.edu.pellazo.lcell.chineseculture.entity.event;

public class ChoiceAllEntity {
    private boolean choiceState;

    public ChoiceAllEntity(boolean isChoiceState) {
        this.choiceState = isChoiceState;
    }

    public void setChoiceState(boolean choiceState) {
        this.choiceState = choiceState;
    }

    public boolean isChoiceState() {
        return choiceState;
    }
}
