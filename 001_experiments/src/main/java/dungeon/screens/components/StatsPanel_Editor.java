/*
 * Shows the same six evaluation bars and ten metric values as the larger stats panel, with
 * optional comparison against another dungeon, but in a compact three-column layout and without
 * modifier controls. Components are built once in the constructor and found later by label plus
 * suffix. updateEvaluations must run before updateComparisons, which reads the stored scores and
 * metric values; null arguments to updateComparisons clear all comparison output.
 */
package dungeon.screens.components;

import dungeon.Dungeon;

import java.util.Arrays;

import ui.BaseApplet;
import ui.components.UIComparativeProgressBar;
import ui.components.UILabel;
import ui.screens.UIContainer;

public class StatsPanel_Editor extends UIContainer {

	/**
	 * Copy of the latest scores; -1 marks a category with no score.
	 */
	double[] evaluationScores;
	/**
	 * Current dungeon's metric values, used as the baseline for data comparisons.
	 */
	int[] dataScores;
	
	String[] evaluationLabels = {"Owned_Rewards", "Area_Control", "Exploration", "Owned_Rewards_Fairness", "Area_Control_Fairness", "Exploration_Fairness"};
	int[][] evaluationColors = {{0,0,255},{255,0,128},{0,255,0},
								{0,0,128},{128,0,64},{0,128,0}};
	String[] dataLabels = {"Exits", "Monsters", "Rewards", "Used_Space", "Max_Base_Distance", "Avg_Base_Distance", "Min_Base_Distance", "Choke_Points", "Dead_Ends", "Open_Areas"};
	
	public StatsPanel_Editor(BaseApplet p, int x, int y) {		
		super(p);		
		
		initialize(x,y);		
	}
	
	protected void initializeSingleEvaluation(int positionX, int positionY, int index) {
		UIComparativeProgressBar pb = new UIComparativeProgressBar(p, 0,0,100,20);
		pb.setTopLeftPosition(positionX, positionY);
		
		pb.setColor(p.color(evaluationColors[index][0],evaluationColors[index][1],evaluationColors[index][2]));
		// Unlike the larger panel, this bar is told to draw text.
		pb.setUseText(true);
		addComponent(evaluationLabels[index] + "_Bar", pb);
				
		UILabel l = new UILabel(p, "N/A", pb.getPositionX(), pb.getPositionY());
		addComponent(evaluationLabels[index] + "None_Label", l);
		hide(evaluationLabels[index] + "None_Label");
		
		l = new UILabel(p, evaluationLabels[index].replace("_", " "), pb.getPositionX(), pb.getPositionY() - pb.getHeight());		
		addComponent(evaluationLabels[index] + "_Label", l);
		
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
	}
	
	protected void initializeSingleData(int positionX, int positionY, int index) {
		// These labels use the default font instead of "Large", and the compared value sits
		// closer, at positionX+14.
		UILabel l = new UILabel(p, dataLabels[index].replace("_", " ") + ": ", 0, 0);
		l.setTopRightPosition(positionX, positionY);
		addComponent(dataLabels[index] + "_Label", l);
		
		l = new UILabel(p, "XXX", 0, 0);
		l.setTextCenter(1);
		l.setTopLeftPosition(positionX-19, positionY);
		l.setCaption("");
		addComponent(dataLabels[index] + "Data_Label", l);
		
		l = new UILabel(p, "XXX", 0, 0);
		l.setTextCenter(1);		
		l.setTopLeftPosition(positionX+14, positionY);
		l.setCaption("");
		addComponent(dataLabels[index] + "Other_Label", l);
	}
	
	protected void initialize(int positionX, int positionY) {
		int x = positionX;
		int y =positionY;
				
		// Columns switch at index 3 with bars 50 apart: bars 0-2 at y, y+50, y+100, and bars 3-5
		// at the same heights 145 to the right.
		for (int i = 0; i < evaluationLabels.length; i++) {
			if (i==evaluationLabels.length/2) {
				x += 145;
				y = positionY;
			}
			initializeSingleEvaluation(x, y, i);
			y += 50;
		}
		
		positionY += 135;
		
		x = positionX + 65;
		y = positionY;
		
		// Rows are 17 apart in three columns: indices 0-2 at positionX+65 from the data top, 3-6
		// at positionX+140 starting 55 lower, and 7-9 at positionX+215 back at the top.
		for (int i = 0; i < dataLabels.length; i++) {			
			if (i == 3) {
				x += 75;
				y = positionY + 55;
			}
			if (i == 7) {
				x += 75;
				y = positionY;
			}
			initializeSingleData(x, y, i);
			y += 17;
		}
		
		
	}
	
	/**
	 * Used_Space gets a "%" suffix; other metrics show the plain number.
	 */
	public void updateSingleData(int data, int index) {
		UILabel l = (UILabel) getComponent(dataLabels[index] + "Data_Label");
		if (dataLabels[index].equals("Used_Space")) {
			l.setCaption("" + data + "%");
		}
		else
			l.setCaption("" + data);
	}
	
	/**
	 * Reads the stored score at index rather than the argument; -1 swaps the bar for the N/A
	 * label.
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
	
	public void updateEvaluations(Dungeon map, double[] evaluationScores) {
		// The copy keeps the stored scores independent of the caller's array.
		this.evaluationScores = Arrays.copyOf(evaluationScores, evaluationScores.length); // copy array
		for (int i = 0; i < evaluationLabels.length; i++) {
			updateSingleEvaluation(evaluationScores[i],i);
		}
		
		// only do dataScores when all are given at once
		dataScores = map.getMetrics().getDataArray();
		// Labels are indexed by position, so the metric array must have at most ten entries.
		for (int i = 0; i < dataScores.length; i++) { 
			updateSingleData(dataScores[i], i);
		}		
	}

	
	/**
	 * Same thresholds as the larger panel: e.g. -0.3 shows "--" with no plus marker, and -0.005
	 * shows neither.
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
		// A null in either argument clears all comparison output.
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
	
	public void removeSingleComparison(int index) {
		
		UILabel l = (UILabel) getComponent(evaluationLabels[index] + "Plus_Label");
		l.setCaption("");		
		
		l = (UILabel) getComponent(evaluationLabels[index] + "Minus_Label");
		l.setCaption("");
		
		UIComparativeProgressBar pb = (UIComparativeProgressBar) getComponent(evaluationLabels[index] + "_Bar");
		// -1 is the value passed when no comparison is shown.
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
	
	public void updateSingleDataComparison(int otherData, int index) {
		UILabel l = (UILabel) this.getComponent(dataLabels[index] + "Other_Label");
		// Green when the other value is larger, red when smaller, grey when equal; e.g. 2 dead
		// ends against a current 4 shows a red 2.
		if (otherData > dataScores[index]) {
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

}
