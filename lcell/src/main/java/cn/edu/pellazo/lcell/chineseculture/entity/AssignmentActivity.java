/*
 * Groups a learning activity with a page of assignment items and one separately held assignment
 * item. Plain getters and setters expose all three, with no validation or copying.
 */
package cn.edu.pellazo.lcell.chineseculture.entity;

public class AssignmentActivity {
    private AssignmentItemPage assignments;
    private LearningActivity learningActivity;
    /**
     * Held apart from the page, and nothing here checks that it also appears in assignments.
     */
    private AssignmentItem mine;

    public LearningActivity getLearningActivity() {
        return learningActivity;
    }

    public void setLearningActivity(LearningActivity learningActivity) {
        this.learningActivity = learningActivity;
    }

    public AssignmentItemPage getAssignments() {
        return assignments;
    }

    public void setAssignments(AssignmentItemPage assignments) {
        this.assignments = assignments;
    }

    public AssignmentItem getMine() {
        return mine;
    }

    public void setMine(AssignmentItem mine) {
        this.mine = mine;
    }
}
