/*
 * Shows a strategy map's evaluation scores as colored bars and its metrics as labeled numbers, and
 * can set another map's values beside them for comparison. updateEvaluations stores the current
 * scores and metrics, and updateComparisons, updateSingleComparison and updateSingleDataComparison
 * read those stored values. So updateEvaluations has to run before any comparison or constraint
 * update. Every widget is registered and looked up by a string key built from a label name plus a
 * suffix such as "_Bar" or "Other_Label". Each evaluation bar also owns a hidden
 * StatsConstraintPanel. From these panels, updateFitnessConstraints turns the modifier buttons the
 * user has picked into FitnessConstraints entries.
 */
package brivovio.screens.components;

import java.util.Arrays;

import strategymap.BrivoVio;
import strategymap.constraints.FitnessConstraints;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIButtonImage;
import ui.components.UIComparativeProgressBar;
import ui.components.UILabel;
import ui.components.UIToggleButtonGroup;
import ui.screens.UIContainer;

import util.math2d.Point2D;

/*
* Displays a set of statistics and their values
*/
public class StatsPanel extends UIContainer {

	/**
	 * Holds a group of increase/lock/decrease toggle buttons plus an "Abandon" button for one bar
	 * or metric row; the boolean picks the horizontal layout used for fitness bars or the stacked
	 * layout used for data rows.
	 */
	class StatsConstraintPanel extends UIContainer {
		public StatsConstraintPanel(BaseApplet p, int x, int y, boolean isFitnessBar) {
			super(p);

			if (isFitnessBar) {
				initializeFitnessConstraint(x, y);
			}
			else {
				initializeStatConstraint(x, y);
			}
		}

		protected void initializeFitnessConstraint(int x, int y) {
			// The toggle group allows no selection and starts with none selected, so an untouched
			// panel contributes no constraint.
			UIToggleButtonGroup tbg = new UIToggleButtonGroup(p, x, y+10, 10, 10);
			tbg.setOffset(0);
			tbg.setAllowUnselected(true);
			tbg.addButtonImage("resources/ui/modifier_increase.PNG", false);
			tbg.addButtonImage("resources/ui/modifier_lock.PNG", false);
			tbg.setOffset(10);
			tbg.addButtonImage("resources/ui/modifier_decrease.PNG", false);
			tbg.setSelectedIndex(-1); //no selection
			addComponent("Modifiers", tbg);

			UIButtonImage bi = new UIButtonImage(p, "resources/ui/modifier_abandon.PNG", x+20, y+10);
			addComponent("Abandon", bi);
		}

		protected void initializeStatConstraint(int x, int y) {
			// Unlike the fitness layout, the stacked layout places each button on its own line,
			// shifted 10 pixels left of x.
			UIToggleButtonGroup tbg = new UIToggleButtonGroup(p, x-10, y, 10, 10);
			tbg.setOffset(0);
			tbg.setAllowUnselected(true);
			tbg.addButtonImage("resources/ui/modifier_increase.PNG", false);
			tbg.addButtonImageNextLine("resources/ui/modifier_lock.PNG", false);
			tbg.addButtonImageNextLine("resources/ui/modifier_decrease.PNG", false);
			tbg.setSelectedIndex(-1); //no selection
			addComponent("Modifiers", tbg);

			UIButtonImage bi = new UIButtonImage(p, "resources/ui/modifier_abandon.PNG", x, y+10);
			addComponent("Abandon", bi);
		}

		public void mouseClicked() {
			UIToggleButtonGroup tbg = (UIToggleButtonGroup)getComponent("Modifiers");
			UIButton b = (UIButton)getComponent("Abandon");

			// Pressing Abandon clears whichever modifier was chosen and resets the button, so the
			// next constraint update skips this panel.
			if (b != null && b.getState() == UIButton.State.PRESSED) {
				tbg.setSelectedIndex(-1); //no selection
				b.reset();
			}
		}

		//0 = increase
		//1 = lock
		//2 = decrease
		public void updateFitnessConstraint(int i, FitnessConstraints currConstraints)  {
			UIToggleButtonGroup tbg = (UIToggleButtonGroup)getComponent("Modifiers");
			if (tbg.getSelectedIndex() != -1) {
				// Maps the button index to a direction: increase (0) gives 1, lock (1) gives 0,
				// decrease (2) gives -1. The score added is the stored evaluation for bar i, so
				// updateEvaluations must have run first.
				int selection = 1 - tbg.getSelectedIndex();
				currConstraints.add(i, (float)evaluationScores[i], selection);
			}
		}
	}

	/**
	 * Copy of the latest evaluation scores, one per entry of evaluationLabels; -1 marks a score
	 * that is not available.
	 */
	double[] evaluationScores;
	/**
	 * Metrics of the current map, used as the baseline that comparison values are colored against.
	 */
	int[] dataScores;

	public void updateSingleData(int data, int index)
	{
		UILabel l = (UILabel)getComponent(dataLabels[index] + "Data_Label");
		// Index 2 is "Used_Space" in dataLabels, which is shown as a percentage, e.g. 42 becomes
		// "42%".
		if (index == 2) l.setCaption("" + data + "%");
		else l.setCaption("" + data);
	}

	public void updateSingleEvaluation(double evaluationScore, int index)
	{
		// Reads the score from the evaluationScores copy, so the field must be filled before this
		// call; a value of -1 swaps the bar for the "N/A" label.
		if (evaluationScores[index] == -1)
		{
			show(evaluationLabels[index] + "None_Label");
			hide(evaluationLabels[index] + "_Bar");
		}
		else
		{
			hide(evaluationLabels[index] + "None_Label");
			show(evaluationLabels[index] + "_Bar");
		}

		UIComparativeProgressBar pb = (UIComparativeProgressBar)getComponent(evaluationLabels[index] + "_Bar");
		pb.setProgress(evaluationScores[index]);
	}

	public void updateEvaluations(BrivoVio map, double[] evaluationScores)
	{
		// Copies the array so later changes by the caller do not alter the scores the panel
		// compares against.
		this.evaluationScores = Arrays.copyOf(evaluationScores, evaluationScores.length);

		for (int i = 0; i < evaluationLabels.length; i++)
		{
			updateSingleEvaluation(evaluationScores[i], i);
		}		

		dataScores = map.getMetrics().getDataArray();

		// The metrics array must not be longer than dataLabels (9 entries), since each index
		// selects a label key.
		for (int i = 0; i < dataScores.length; i++)
		{
			updateSingleData(dataScores[i], i);
		}
	}

	String[] evaluationLabels = { "Resource_Safety", "Safe_Area", "Exploration",
									"Resource_Safety_Fairness", "Safe_Area_Fairness", "Exploration_Fairness" };

	/**
	 * One RGB triple per evaluation label; each fairness bar uses half the intensity of the
	 * matching base color.
	 */
	int[][] evaluationColors = { { 0, 0, 255 },
									{ 255, 0, 128 },
									{ 0, 255, 0 },
									{ 0, 0, 128 },
									{ 128, 0, 64 },
									{ 0, 128, 0 } };

	String[] dataLabels = { "Bases", "Resources", "Used_Space", "Max_Base_Distance", "Avg_Base_Distance", "Min_Base_Distance", "Choke_Points", "Dead_Ends", "Open_Areas" };

	public StatsPanel(BaseApplet p, int x, int y)
	{
		super(p);

		initialize(x, y);
	}


	protected void initializeSingleEvaluation(int positionX, int positionY, int index)
	{
		//bars
		UIComparativeProgressBar pb = new UIComparativeProgressBar(p, 0, 0, 100, 20);
		// The "N/A" label and the name label below are placed from this bar's position, so it is
		// set first.
		pb.setTopLeftPosition(positionX, positionY);
		pb.setColor(p.color(evaluationColors[index][0], evaluationColors[index][1], evaluationColors[index][2]));
		addComponent(evaluationLabels[index] + "_Bar", pb);

		//labels
		UILabel l = new UILabel(p, "N/A", pb.getPositionX(), pb.getPositionY());
		addComponent(evaluationLabels[index] + "None_Label", l);
		hide(evaluationLabels[index] + "None_Label");
		
		//score labels
		l = new UILabel(p, evaluationLabels[index].replace("_", " "), pb.getPositionX(), pb.getPositionY() - pb.getHeight());
		addComponent(evaluationLabels[index] + "_Label", l);

		//comparative labels
		l = new UILabel(p, "++", 0, 0, "Large"); l.setTextColor(p.color(0, 255, 0));
		l.setTopLeftPosition(pb.getTopRightCorner()); l.setCaption("");
		addComponent(evaluationLabels[index] + "Plus_Label", l);
		l = new UILabel(p, "--", 0, 0, "Large"); l.setTextColor(p.color(255, 0, 0));
		l.setBottomRightPosition(pb.getBottomLeftCorner()); l.setCaption("");
		addComponent(evaluationLabels[index] + "Minus_Label", l);
		
		l = (UILabel)getComponent(evaluationLabels[index] + "_Label");
		Point2D trp = l.getTopRightCorner();
		// The constraint panel sits 20 pixels right of the bar's horizontal centre, level with the
		// top of the name label, and stays hidden until shown elsewhere.
		addComponent(evaluationLabels[index] + "ConstraintsPanel", new StatsConstraintPanel(p, pb.getPositionX() + pb.getWidth() / 2 + 20, (int)trp.y, true));
		hide(evaluationLabels[index] + "ConstraintsPanel");
	}

	protected void initializeSingleData(int positionX, int positionY, int index)
	{
		UILabel l = new UILabel(p, dataLabels[index].replace("_", " ") + ": ", 0, 0, "Large");
		// The name label ends at positionX, the current value starts 19 pixels to its left, and
		// the comparison value starts 23 pixels to its right.
		l.setTopRightPosition(positionX, positionY);
		addComponent(dataLabels[index] + "_Label", l);

		l = new UILabel(p, "XXX", 0, 0, "Large");
		l.setTextCenter(1);
		l.setTopLeftPosition(positionX - 19, positionY); l.setCaption("");
		addComponent(dataLabels[index] + "Data_Label", l);

		l = new UILabel(p, "XXX", 0, 0, "Large");
		l.setTextCenter(1);
		l.setTopLeftPosition(positionX + 23, positionY); l.setCaption("");
		addComponent(dataLabels[index] + "Other_Label", l);

		l = (UILabel)getComponent(dataLabels[index] + "_Label");
		// Unlike the evaluation rows, the data row's constraint panel stays visible.
		addComponent(dataLabels[index] + "ConstraintsPanel", new StatsConstraintPanel(p, positionX + 100, positionY, false));
	}

	protected void initialize(int positionX, int positionY)
	{
		int x = positionX, y = positionY;

		//bars
		for (int i = 0; i < evaluationLabels.length; i++)
		{
			// Splits the six bars into two columns of three: at i = 3 the column moves 195 pixels
			// right and y restarts, so rows sit at y, y+60 and y+120.
			if (i == evaluationLabels.length / 2)
			{
				x += 195;
				y = positionY;
			}

			initializeSingleEvaluation(x, y, i);

			y += 60;
		}

		// The data rows begin 170 pixels below the bars and 170 pixels right of the start, each
		// row 35 pixels lower; the nine rows span 280 pixels.
		positionY += 170;
		x = positionX + 170; y = positionY;

		for (int i = 0; i < dataLabels.length; i++)
		{
			initializeSingleData(x, y, i);

			y += 35;
		}
	}

	public void removeSingleComparison(int index)
	{
		UILabel l = (UILabel)getComponent(evaluationLabels[index] + "Plus_Label"); l.setCaption("");
		l = (UILabel)getComponent(evaluationLabels[index] + "Minus_Label"); l.setCaption("");
		// An alternate progress of -1 removes the comparison mark from the bar.
		UIComparativeProgressBar pb = (UIComparativeProgressBar)getComponent(evaluationLabels[index] + "_Bar"); pb.setAltProgress(-1);
	}

	public void removeSingleData(int index)
	{
		UILabel l = (UILabel)getComponent(dataLabels[index] + "Other_Label");
		l.setCaption("");
	}

	public void removeComparisons()
	{
		for (int i = 0; i < evaluationLabels.length; i++)
		{
			removeSingleComparison(i);
		}

		for (int i = 0; i < dataLabels.length; i++)
		{
			removeSingleData(i);
		}		
	}

	public void updateSingleDataComparison(int otherData, int index)
	{
		UILabel l = (UILabel)getComponent(dataLabels[index] + "Other_Label");

		//colors
		if (otherData > dataScores[index]) l.setTextColor(p.color(0, 255, 0)); //green
		else if (otherData < dataScores[index]) l.setTextColor(p.color(255, 0, 0)); //red
		else l.setTextColor(p.color(128)); //gray

		if (index == 2) l.setCaption("" + otherData + "%");
		else l.setCaption("" + otherData);
	}

	public void updateSingleComparison(double comparativeScore, int index)
	{
		UILabel l = (UILabel)getComponent(evaluationLabels[index] + "Plus_Label");
		//comparative
		if (comparativeScore > 0.2d) l.setCaption("++");
		else if (comparativeScore > 0.01d) l.setCaption("+");
		else l.setCaption("");

		l = (UILabel)getComponent(evaluationLabels[index] + "Minus_Label");
		if (comparativeScore < -0.2d) l.setCaption("--");
		else if (comparativeScore < -0.01d) l.setCaption("-");
		else l.setCaption("");

		UIComparativeProgressBar pb = (UIComparativeProgressBar)getComponent(evaluationLabels[index] + "_Bar");
		// The alternate mark sits at the other map's absolute level, e.g. a stored 0.6 plus a
		// difference of 0.05 gives 0.65.
		pb.setAltProgress(comparativeScore + evaluationScores[index]);
	}

	public void updateComparisons(BrivoVio otherMap, double[] comparativeScores)
	{
		// If either the other map or its scores are null, all comparison marks are cleared
		// instead.
		if (comparativeScores != null && otherMap != null)
		{
			for (int i = 0; i < evaluationLabels.length; i++)
			{
				// Bars showing "N/A" (score -1) get no comparison.
				if (evaluationScores[i] != -1.0d) updateSingleComparison(comparativeScores[i], i);
			}

			int[] otherData = otherMap.getMetrics().getDataArray();
			for (int i = 0; i < otherData.length; i++)
			{
				updateSingleDataComparison(otherData[i], i);
			}
		}
		else removeComparisons();
	}

	public void updateFitnessConstraints(FitnessConstraints currConstraints) {
		if (currConstraints == null)
			currConstraints = new FitnessConstraints(); //new one

		// Entries are rebuilt from scratch, so a bar whose modifiers were abandoned loses its
		// earlier constraint.
		currConstraints.clear(); //erase old ones

		for (int i = 0; i < evaluationLabels.length; i++) {
			StatsConstraintPanel scp = (StatsConstraintPanel)getComponent(evaluationLabels[i] + "ConstraintsPanel");
			if (scp != null) {
				scp.updateFitnessConstraint(i, currConstraints);
			}
		}
	}
}
