/*
 * Groups a practice activity with a page of its assignments and one separate mine item. There is
 * no constructor, so all three start null until their setters run.
 */
package cn.edu.pellazo.gx.chineseculture.entity;

/**
 * 实践活动的Bean
 */
public class AssignmentActivity {

	private LearningActivity learningActivity;//实践活动

	private AssignmentItemPage assignments;//作业
	/**
	 * Kept apart from the assignments page; nothing here links this item to that page.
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
