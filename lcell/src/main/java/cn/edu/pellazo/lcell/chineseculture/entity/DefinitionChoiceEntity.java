/*
 * Wraps one int definition, set at construction and changeable later; no no-argument constructor
 * is declared.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

public class DefinitionChoiceEntity {
    private int definition;

    public DefinitionChoiceEntity(int definition) {
        this.definition = definition;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }


}
