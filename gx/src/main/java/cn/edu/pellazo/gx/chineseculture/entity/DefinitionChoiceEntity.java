/*
 * Holds one int definition value. It must be given at construction because there is no no-arg
 * constructor, and the setter can change it later.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 视频清晰度设定的选择清晰度Bean
 */
public class DefinitionChoiceEntity {
    private int definition;

    public DefinitionChoiceEntity(int definition){
        this.definition=definition;
    }

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }
}
