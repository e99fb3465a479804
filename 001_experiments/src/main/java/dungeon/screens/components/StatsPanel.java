/*
 * Builds and refreshes a panel that shows six evaluation scores of a dungeon as colored progress
 * bars and ten of its metric values as text, and can overlay a second dungeon's values for
 * comparison. The constructor lays out all components once, and later calls look each one up by a
 * name built from a label string plus a suffix. updateEvaluations stores the scores and the
 * current metric array, and the comparison methods read both, so it must run before
 * updateComparisons is given real data. Passing null to updateComparisons clears every comparison
 * marker instead. Each bar and data row also gets a small panel of modifier toggles with an
 * abandon button that clears the selection.
 */
package dungeon.screens.components;

import dungeon.Dungeon;

import java.util.Arrays;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIButtonImage;
import ui.components.UIComparativeProgressBar;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.screens.UIContainer;

import util.math2d.Point2D;

/**
 * Every child is stored under a key of the form label plus suffix, for example "Exploration_Bar",
 * "ExplorationPlus_Label" or "ExitsData_Label", so the update and remove methods rebuild each key
 * from the same label arrays and index.
 */
public class StatsPanel extends UIContainer {
	
	/**
	 * Holds one set of constraint controls: a toggle group of increase, lock and decrease images
	 * under "Modifiers" and an abandon button under "Abandon"; mouseClicked depends on both keys.
	 */
	class StatsConstraintPanel extends UIContainer {

		/**
		 * isFitnessBar picks the layout: the fitness variant is used beside evaluation bars and
		 * the stat variant beside data rows.
		 */
		public StatsConstraintPanel(BaseApplet p, int x, int y, boolean isFitnessBar) {
        	super(p);
        	if (isFitnessBar) 
        		initializeFitnessConstraint(x,y);
        	else
        		initializeStatConstraint(x,y);
        }
		
		protected void initializeFitnessConstraint(int x, int y) {
			UIToggleButtonGroup tbg = new UIToggleButtonGroup(p, x,y+10,10,10);
			tbg.setOffset(0);
			// Allowing no selection lets setSelectedIndex(-1) start the group with nothing chosen,
			// and lets mouseClicked return it to that state.
			tbg.setAllowUnselected(true);
			tbg.addButtonImage("resources/ui/modifier_increase.PNG",false);
			tbg.addButtonImage("resources/ui/modifier_lock.PNG",false);
			tbg.setOffset(10);
			tbg.addButtonImage("resources/ui/modifier_decrease.PNG",false);
			tbg.setSelectedIndex(-1);
			addComponent("Modifiers", tbg);
						
			UIButtonImage bi = new UIButtonImage(p, "resources/ui/modifier_abandon.PNG", x+20,y+10);			
			addComponent("Abandon", bi);
		}
		
		protected void initializeStatConstraint(int x, int y) {
			UIToggleButtonGroup tbg = new UIToggleButtonGroup(p, x-10, y,10,10);
			tbg.setOffset(0);
			tbg.setAllowUnselected(true);
			tbg.addButtonImage("resources/ui/modifier_increase.PNG",false);
			// Each image is added on its own line here, so the three modifiers stack vertically
			// instead of sharing a row.
			tbg.addButtonImageNextLine("resources/ui/modifier_lock.PNG",false);
			tbg.addButtonImageNextLine("resources/ui/modifier_decrease.PNG",false);
			tbg.setSelectedIndex(-1);
			addComponent("Modifiers", tbg);			
			
			UIButtonImage bi = new UIButtonImage(p, "resources/ui/modifier_abandon.PNG", x,y+10);
			addComponent("Abandon", bi);
		}
		
		/**
		 * Only acts while the abandon button reports PRESSED: it clears whichever modifier is
		 * selected, then resets the button.
		 */
		public void mouseClicked() {			
			UIToggleButtonGroup tbg = (UIToggleButtonGroup) this.getComponent("Modifiers");
			UIButton b = (UIButton)this.getComponent("Abandon");
			if (b != null && b.getState() == UIButton.State.PRESSED) {
				tbg.setSelectedIndex(-1);
				b.reset();
			}
		}
		
	}
	
	/**
	 * Used_Space is shown as a percentage, so 42 becomes "42%"; every other metric shows the bare
	 * number.
	 */
	public void updateSingleData(int data, int index) {
		UILabel l = (UILabel) this.getComponent(dataLabels[index] + "Data_Label");
		if (dataLabels[index].equals("Used_Space"))
			l.setCaption("" + data + "%");
		else
			l.setCaption("" + data);
	}
	
	/**
	 * Visibility and progress come from the stored evaluationScores entry at index, which
	 * updateEvaluations fills before calling this. A stored -1 means no score, so the N/A label
	 * replaces the bar.
	 */
	public void updateSingleEvaluation(double evaluationScore, int index) {
		if (evaluationScores[index] == -1) {
			show(evaluationLabels[index] + "None_Label");
			hide(evaluationLabels[index] + "_Bar");
		}
		else {
			hide(evaluationLabels[index] + "None_Label");
			show(evaluationLabels[index] + "_Bar");
		}			
		UIComparativeProgressBar pb = (UIComparativeProgressBar) getComponent(evaluationLabels[index] + "_Bar");
		pb.setProgress(evaluationScores[index]);
	}
	
	/**
	 * Latest scores from updateEvaluations; an entry of -1 marks a category with no score, and
	 * comparisons skip it.
	 */
	double[] evaluationScores;
	/**
	 * Metric values of the current dungeon, set in updateEvaluations; updateSingleDataComparison
	 * compares the other dungeon's values against these.
	 */
	int[] dataScores;
	
	public void updateEvaluations(Dungeon map, double[] evaluationScores) {
		// The copy keeps the stored scores fixed even if the caller later changes its array.
		this.evaluationScores = Arrays.copyOf(evaluationScores, evaluationScores.length); // copy array
		for (int i = 0; i < evaluationLabels.length; i++) {
			updateSingleEvaluation(evaluationScores[i],i);
		}
		
		// only do dataScores when all are given at once
		dataScores = map.getMetrics().getDataArray();
		// Values are matched to dataLabels by position, so the metric array must not have more
		// than ten entries.
		for (int i = 0; i < dataScores.length; i++) { 
			updateSingleData(dataScores[i], i);
		}		
	}
	
	
	/**
	 * This order fixes the index used for the score arrays, the colors and every component key.
	 */
	String[] evaluationLabels = {"Owned_Rewards", "Area_Control", "Exploration", "Owned_Rewards_Fairness", "Area_Control_Fairness", "Exploration_Fairness"};
	/**
	 * Each fairness color is about half the brightness of the matching color above it, e.g.
	 * {0,0,255} against {0,0,128}.
	 */
	int[][] evaluationColors = {{0,0,255},{255,0,128},{0,255,0},
								{0,0,128},{128,0,64},{0,128,0}};
	/**
	 * Must follow the order of the metric data array, since values are matched to labels by
	 * position.
	 */
	String[] dataLabels = {"Exits", "Monsters", "Rewards", "Used_Space", "Max_Base_Distance", "Avg_Base_Distance", "Min_Base_Distance", "Choke_Points", "Dead_Ends", "Open_Areas"};
	
	public StatsPanel(BaseApplet p, int x, int y) {		
		super(p);		
		
		initialize(x,y);		
	}
	
	protected void initializeSingleEvaluation(int positionX, int positionY, int index) {
		// Created at the origin with size 100 by 20 and then moved, so its corners can place the
		// labels around it.
		UIComparativeProgressBar pb = new UIComparativeProgressBar(p, 0,0,100,20);
		pb.setTopLeftPosition(positionX, positionY);
		
		pb.setColor(p.color(evaluationColors[index][0],evaluationColors[index][1],evaluationColors[index][2]));
		
		addComponent(evaluationLabels[index] + "_Bar", pb);
				
		UILabel l = new UILabel(p, "N/A", pb.getPositionX(), pb.getPositionY());
		addComponent(evaluationLabels[index] + "None_Label", l);
		this.hide(evaluationLabels[index] + "None_Label");
		
		// The title sits one bar height above the bar, with underscores shown as spaces.
		l = new UILabel(p, evaluationLabels[index].replace("_", " "), pb.getPositionX(), pb.getPositionY() - pb.getHeight());		
		addComponent(evaluationLabels[index] + "_Label", l);
		
		// The plus and minus markers start empty and flank the bar on its right and left; only
		// updateSingleComparison gives them text.
		l = new UILabel(p, "++", 0, 0, "Large");		
		l.setTextColor(p.color(0,255,0));
		l.setTopLeftPosition(pb.getTopRightCorner());
		l.setCaption("");
		
		addComponent(evaluationLabels[index] + "Plus_Label", l);
		
		l = new UILabel(p, "--", 0, 0, "Large");
		l.setTextColor(p.color(255,0,0));
		l.setBottomRightPosition(pb.getBottomLeftCorner());
		l.setCaption("");
		addComponent(evaluationLabels[index] + "Minus_Label", l);
		
		l = (UILabel)getComponent(evaluationLabels[index] + "_Label");
		Point2D trp = l.getTopRightCorner();
		
		// Placed half a bar width plus 20 right of the bar's left edge, level with the title's
		// top, and hidden after setup.
		addComponent(evaluationLabels[index] + "ConstraintsPanel", new StatsConstraintPanel(p,pb.getPositionX() + pb.getWidth()/2 + 20, (int)trp.y, true));
		this.hide(evaluationLabels[index] + "ConstraintsPanel");
		
	}
	
	protected void initializeSingleData(int positionX, int positionY, int index) {
		// Each row has a name label ending at positionX, the current value at positionX-19 and the
		// compared value at positionX+23.
		UILabel l = new UILabel(p, dataLabels[index].replace("_", " ") + ": ", 0, 0, "Large");
		l.setTopRightPosition(positionX, positionY);
		addComponent(dataLabels[index] + "_Label", l);
		
		l = new UILabel(p, "XXX", 0, 0, "Large");	
		l.setTextCenter(1);
		l.setTopLeftPosition(positionX-19, positionY);
		l.setCaption("");
		addComponent(dataLabels[index] + "Data_Label", l);
		
		l = new UILabel(p, "XXX", 0, 0, "Large");
		l.setTextCenter(1);		
		l.setTopLeftPosition(positionX+23, positionY);
		l.setCaption("");
		addComponent(dataLabels[index] + "Other_Label", l);
		
		l = (UILabel) getComponent(dataLabels[index] + "_Label");
		// Unlike the evaluation panels, this one stays visible after setup.
		addComponent(dataLabels[index] + "ConstraintsPanel", new StatsConstraintPanel(p,positionX + 100, positionY, false)); //TODO: Pass relative coords
		
	}
	
	protected void initialize(int positionX, int positionY) {
		int x = positionX;
		int y =positionY;
				
		// With six labels the column switches at index 3: bars 0-2 sit at y, y+60, y+120, and bars
		// 3-5 at the same heights 195 to the right.
		for (int i = 0; i < evaluationLabels.length; i++) {
			if (i==evaluationLabels.length/2) {
				x += 195;
				y = positionY;
			}
			initializeSingleEvaluation(x, y, i);
			y += 60;
		}
		
		// Data rows form one column 170 to the right, starting 170 below the top, ten rows 35
		// apart.
		positionY += 170;
		
		x = positionX + 170;
		y = positionY;
		
		for (int i = 0; i < dataLabels.length; i++) {
			initializeSingleData(x, y, i);
			y += 35;
		}
		
		
	}
	
	/**
	 * Empties both markers and sets the alternate progress to -1, the value this class passes when
	 * no comparison is shown.
	 */
	public void removeSingleComparison(int index) {
		
		UILabel l = (UILabel) getComponent(evaluationLabels[index] + "Plus_Label");
		l.setCaption("");		
		
		l = (UILabel) getComponent(evaluationLabels[index] + "Minus_Label");
		l.setCaption("");
		
		UIComparativeProgressBar pb = (UIComparativeProgressBar) getComponent(evaluationLabels[index] + "_Bar");
		pb.setAltProgress(-1);
	}
	
	public void removeSingleData(int index) {
		UILabel l = (UILabel) getComponent(dataLabels[index] + "Other_Label");
		l.setCaption("");
	}
	
	public void removeComparisons() {
		for (int i = 0; i < evaluationLabels.length; i++) {
			removeSingleComparison(i);			
		}
		
		for (int i = 0; i < dataLabels.length; i++) {
			removeSingleData(i);
		}
	}
	
	/**
	 * Larger than the current value gives green, smaller red, equal grey; e.g. 5 rewards against a
	 * current 3 shows a green 5. dataScores must already be set by updateEvaluations.
	 */
	public void updateSingleDataComparison(int otherData, int index) {
		UILabel l = (UILabel) this.getComponent(dataLabels[index] + "Other_Label");
		if (otherData > dataScores[index]) { //TODO: rewrite to use dataBetter from Metrics
			l.setTextColor(p.color(0, 255, 0));
		}
		else if (otherData < dataScores[index]) {
			l.setTextColor(p.color(255, 0, 0));
		}
		else {
			l.setTextColor(p.color(128));
		}
		
		if (dataLabels[index].equals("Used_Space")) {
			l.setCaption("" + otherData + "%");
		}
			
		else
			l.setCaption("" + otherData);
		 
	}
	
	/**
	 * Above 0.2 gives "++", above 0.01 "+", below -0.2 "--", below -0.01 "-", and anything between
	 * leaves both empty. For example 0.15 shows "+" and, with a stored score of 0.5, sets the
	 * alternate progress to 0.65.
	 */
	public void updateSingleComparison(double comparativeScore, int index) {
		UILabel l = (UILabel) getComponent(evaluationLabels[index] + "Plus_Label");
		if (comparativeScore > 0.2) {
			l.setCaption("++");
		} else if (comparativeScore > 0.01) {
			l.setCaption("+");
		} else 
			l.setCaption("");
		
		l = (UILabel) getComponent(evaluationLabels[index] + "Minus_Label");
		if (comparativeScore < -0.2) {
			l.setCaption("--");
		} else if (comparativeScore < -0.01) {
			l.setCaption("-");
		} else
			l.setCaption("");
		
		UIComparativeProgressBar pb = (UIComparativeProgressBar) getComponent(evaluationLabels[index] + "_Bar");
		pb.setAltProgress(comparativeScore + evaluationScores[index]);	// NOTE: negative altProgresses are invalid	
	}
	
	public void updateComparisons(Dungeon otherMap, double[] comparativeScores) {
		// A null in either argument clears all comparison markers and values.
		if (comparativeScores == null || otherMap == null) {
			removeComparisons();			
		} else {
			for (int i = 0; i < evaluationLabels.length; i++) {
				if (evaluationScores[i] != -1) // Only do comparison if this category is valid
					updateSingleComparison(comparativeScores[i], i);
			}
			
			int[] otherData = otherMap.getMetrics().getDataArray();
			for (int i = 0; i < otherData.length; i++) {
				updateSingleDataComparison(otherData[i], i);
			}
		}
	}
}
