/*
 * Lists actions as a verb label plus the component they apply to, source or target;
 * CHANGE_MERGE_SOURCE differs from CHANGE_SOURCE only in its label.
 */
package app.eldanex.gui;

public enum ApplicableAction {
	CHANGE_SOURCE("Change", "source"), 
	CHANGE_MERGE_SOURCE("Change/merge", "source"), 
	CHANGE_TARGET("Change", "target"), 
	SELECT_SOURCE("Select", "source"), 
	SELECT_TARGET("Select", "target"),

	;

	private String type;
	private String applicableComponent;
	
	private ApplicableAction(String type, String applicableComponent) {
		this.type = type;
		this.applicableComponent = applicableComponent;
	}
	
	public String getType() {
		return type;
	}
	
	public String getApplicableComponent() {
		return applicableComponent;
	}
}
