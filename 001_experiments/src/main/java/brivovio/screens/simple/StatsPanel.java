/*
 * Shows six coloured comparative progress bars for a map's evaluation scores and a two-column list
 * of nine metric values, and can overlay a second map's scores and metrics for comparison. Under
 * each bar sits a hidden constraint panel whose toggle group (decrease, lock, increase) and
 * abandon button let the user mark how a score should change. updateFitnessConstraints turns those
 * selections into entries of a FitnessConstraints. Widgets are found again by keys built from
 * label names plus suffixes, and updateEvaluations must run before comparisons or constraints are
 * read, since both use the scores and metrics it stores.
 */
package brivovio.screens.simple;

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

public class StatsPanel extends UIContainer {

    // Data received from StrategyMap
    double[] evaluationScores;
    /**
     * Current map's metric values, set by updateEvaluations and used as the baseline in
     * updateSingleDataComparison.
     */
    int[] dataScores;
    // here for comparing

    // Stats Constraints (for evaluation scores)
    class StatsConstraintPanel extends UIContainer {

        /**
         * An inner class, so its methods read the enclosing panel's evaluationScores. The flag
         * selects a single row of buttons under a bar, or a vertical stack of buttons.
         */
        public StatsConstraintPanel(BaseApplet p, int x, int y, int width, boolean isFitnessBar) {
            super(p);
            if (isFitnessBar) {
                initializeFitnessConstraint(x, y, width);
            } else {
                initializeStatConstraint(x, y);
            }
        }

        /**
         * Buttons are added in the order decrease, lock, increase, giving group indices 0, 1 and
         * 2. Selecting -1 with unselection allowed starts the group with nothing chosen. The
         * abandon button sits 20 px past half the bar width from x.
         */
        protected void initializeFitnessConstraint(int x, int y, int width) {
            // Place modification buttons (down, neutral, up)
            UIToggleButtonGroup tbg = new UIToggleButtonGroup(p, x, y, 10, 10);
            tbg.setOffset(width / 2);
            tbg.setAllowUnselected(true);
            tbg.addButtonImage("resources/ui/modifier_decrease.PNG", false);
            tbg.addButtonImage("resources/ui/modifier_lock.PNG", false);
            tbg.addButtonImage("resources/ui/modifier_increase.PNG", false);
            tbg.setSelectedIndex(-1);
            addComponent("Modifiers", tbg);

            // Place abandon constraint button 
            UIButtonImage bi = new UIButtonImage(p, "resources/ui/modifier_abandon.PNG", x + width / 2 + 20, y);
            addComponent("Abandon", bi);
        }

        /**
         * In this stacked layout the order is increase, lock, decrease, so index 0 is increase,
         * the reverse of the row layout.
         */
        protected void initializeStatConstraint(int x, int y) {
            // Place modification buttons (up, neutral, down)
            UIToggleButtonGroup tbg = new UIToggleButtonGroup(p, x + 20, y, 10, 10);
            tbg.setOffset(0);
            tbg.setAllowUnselected(true);
            tbg.addButtonImage("resources/ui/modifier_increase.PNG", false);
            tbg.addButtonImageNextLine("resources/ui/modifier_lock.PNG", false);
            tbg.addButtonImageNextLine("resources/ui/modifier_decrease.PNG", false);
            tbg.setSelectedIndex(-1);
            addComponent("Modifiers", tbg);

            // Place abandon constraint button 
            UIButtonImage bi = new UIButtonImage(p, "resources/ui/modifier_abandon.PNG", x + 30, y + 10);
            addComponent("Abandon", bi);
        }

        /**
         * Pressing abandon clears the toggle selection back to -1 and resets the button itself.
         */
        @Override
        public void mouseClicked() {
            UIToggleButtonGroup tbg = (UIToggleButtonGroup) getComponent("Modifiers");

            UIButton b = (UIButton) getComponent("Abandon");
            if (b != null && b.getState() == UIButton.State.PRESSED) {
                tbg.setSelectedIndex(-1);
                b.reset();
            }
        }

        /**
         * Adds a constraint only when a button is selected. Index minus one gives the direction
         * value: in the row layout, decrease (0) gives -1, lock (1) gives 0 and increase (2) gives
         * +1. The constraint stores the evaluation's index, its current score cast to float, and
         * that value.
         */
        public void updateFitnessConstraint(int i, FitnessConstraints currConstraints) {
            UIToggleButtonGroup tbg = (UIToggleButtonGroup) getComponent("Modifiers");
            if (tbg.getSelectedIndex() != -1) {
                int selection = tbg.getSelectedIndex() - 1;
                currConstraints.add(i, (float) StatsPanel.this.evaluationScores[i], selection);
            }
        }
    }

    // Evaluation Labels
    String[] evaluationLabels = {"Resource_Safety", "Safe_Area",
        "Exploration", "Resource_Safety_Fairness",
        "Safe_Area_Fairness", "Exploration_Fairness"};
    /**
     * RGB triples matched by index to evaluationLabels; each fairness colour is half the intensity
     * of the score colour above it.
     */
    int[][] evaluationColors = {{0, 0, 255}, {255, 0, 255}, {255, 255, 0},
    {0, 0, 128}, {128, 0, 128}, {128, 128, 0}};
    // Data Labels
    String[] dataLabels = {"Bases", "Resources", "Used_Space",
        "Max_Base_Distance",
        "Avg_Base_Distance",
        "Min_Base_Distance",
        "Choke_Points",
        "Dead_Ends",
        "Open_Areas"};

    public StatsPanel(BaseApplet p, int x, int y) {
        super(p);
        initialize(x, y);
    }

    /**
     * Builds one evaluation's bar, hidden "N/A" label, legend one bar height above, and "+"/"-"
     * indicators created with sample text and then blanked. The constraint panel is placed from
     * the bar's position: with the 100x20 bar it sits 60 px left and 15 px below. It starts hidden
     * until a real score arrives.
     */
    protected void initializeSingleEvaluation(int positionX, int positionY, int index) {
        // Progress Bar
        UIComparativeProgressBar pb = new UIComparativeProgressBar(p, 0, 0, 100, 20);
        pb.setTopLeftPosition(positionX, positionY);
        pb.setColor(p.color(evaluationColors[index][0], evaluationColors[index][1], evaluationColors[index][2]));
        addComponent(evaluationLabels[index] + "_Bar", pb);

        // No entry label that's initially hidden
        UILabel l = new UILabel(p, "N/A", pb.getPositionX(), pb.getPositionY());
        addComponent(evaluationLabels[index] + "None_Label", l);
        hide(evaluationLabels[index] + "None_Label");

        // Legend Label
        l = new UILabel(p, evaluationLabels[index].replace("_", " "), pb.getPositionX(), pb.getPositionY() - pb.getHeight());
        addComponent(evaluationLabels[index] + "_Label", l);

        // Comparative Progress Bar Labels
        l = new UILabel(p, "++", 0, 0, "Large");
        l.setTextColor(p.color(0, 255, 0));
        l.setTopLeftPosition(pb.getTopRightCorner());
        l.setCaption("");
        addComponent(evaluationLabels[index] + "Plus_Label", l);

        l = new UILabel(p, "--", 0, 0, "Large");
        l.setTextColor(p.color(255, 0, 0));
        l.setBottomRightPosition(pb.getBottomLeftCorner());
        l.setCaption("");
        addComponent(evaluationLabels[index] + "Minus_Label", l);

        // Constraint Panel to Modify Fitness Score
        addComponent(evaluationLabels[index] + "ConstraintsPanel", new StatsConstraintPanel(p, pb.getPositionX() - pb.getWidth() / 2 - 10, pb.getPositionY() + pb.getHeight() / 2 + 5, pb.getWidth(), true));
        hide(evaluationLabels[index] + "ConstraintsPanel");
    }

    /**
     * Legend right-aligned at positionX, then blank value labels for the current map
     * (positionX-19) and the compared map (positionX+11).
     */
    protected void initializeSingleData(int positionX, int positionY, int index) {
        // Legend Label
        UILabel l = new UILabel(p, dataLabels[index].replace("_", " ") + ": ", 0, 0);
        l.setTopRightPosition(positionX, positionY);
        addComponent(dataLabels[index] + "_Label", l);

        // Data Label for StrategyMap
        l = new UILabel(p, "XXX", 0, 0);
        l.setTextCenter(1);
        l.setTopLeftPosition(positionX - 19, positionY);
        l.setCaption("");
        addComponent(dataLabels[index] + "Data_Label", l);

        // Data Label for compared StrategyMap
        l = new UILabel(p, "XXX", 0, 0);
        l.setTextCenter(1);
        l.setTopLeftPosition(positionX + 11, positionY);
        l.setCaption("");
        addComponent(dataLabels[index] + "Other_Label", l);
    }

    /**
     * Evaluations form two columns of three, split at i == 3, each 145 px apart with 50 px rows.
     * Metrics start 135 px lower: 9/2 - 1 = 3, so entries 0-2 form the first column and 3-8 a
     * second column 155 px to the right, each row 17 px. The i > 0 guard keeps a list of two or
     * three entries, where the split index would be 0, from shifting the first entry.
     */
    protected void initialize(int positionX, int positionY) {
        int x = positionX;
        int y = positionY;

        // Initialize Evaluation Labels
        for (int i = 0; i < evaluationLabels.length; i++) {
            if (i == evaluationLabels.length / 2) {
                x = x + 145;
                y = positionY;
            }
            initializeSingleEvaluation(x, y, i);
            y += 50;
        }

        positionY += 135;
        x = positionX + 65;
        y = positionY;

        // Initialize Data Labels
        for (int i = 0; i < dataLabels.length; i++) {
            if (i > 0 && i == (dataLabels.length / 2) - 1) {
                x = x + 155;
                y = positionY;
            }
            initializeSingleData(x, y, i);
            y += 17;
        }
    }

    /**
     * Index 2 is Used_Space and gets a percent sign, so 42 shows as "42%".
     */
    public void updateSingleData(int data, int index) {
        UILabel l = (UILabel) getComponent(dataLabels[index] + "Data_Label");

        if (index == 2) {
            l.setCaption("" + data + "%");
        } else {
            l.setCaption("" + data);
        }
    }

    /**
     * Reads the stored evaluationScores rather than the argument, so updateEvaluations must store
     * them first. A score of -1 hides the bar and its constraint panel and shows "N/A"; any other
     * score shows both.
     */
    public void updateSingleEvaluation(double evaluationScore, int index) {
        if (evaluationScores[index] == -1) {
            show(evaluationLabels[index] + "None_Label");
            hide(evaluationLabels[index] + "_Bar");
            hide(evaluationLabels[index] + "ConstraintsPanel");
        } else {
            hide(evaluationLabels[index] + "None_Label");
            show(evaluationLabels[index] + "_Bar");
            show(evaluationLabels[index] + "ConstraintsPanel");
        }

        // Update progress bar
        UIComparativeProgressBar pb = (UIComparativeProgressBar) getComponent(evaluationLabels[index] + "_Bar");
        pb.setProgress(evaluationScores[index]);
    }

    /**
     * Copies the scores so the caller's array can change without affecting this panel. At least
     * six entries are needed. The metric array is walked over its own length and must not exceed
     * the nine dataLabels.
     */
    public void updateEvaluations(BrivoVio map, double[] evaluationScores) {
        // Evaluation Scores
        this.evaluationScores = Arrays.copyOf(evaluationScores, evaluationScores.length);

        // Iterate through Evaluation labels, update progress bar associated with it
        for (int i = 0; i < evaluationLabels.length; i++) {
            updateSingleEvaluation(evaluationScores[i], i);
        }

        // Update StrategyMap data labels ///////////////
        this.dataScores = map.getMetrics().getDataArray();

        for (int i = 0; i < dataScores.length; i++) {
            updateSingleData(dataScores[i], i);
        }
    }

    /**
     * Blanks both indicators and sets alt progress to -1.0, the value this panel uses for an
     * absent score.
     */
    public void removeSingleComparison(int index) {
        // Update comparative progress bar labels
        UILabel l = (UILabel) getComponent(evaluationLabels[index] + "Plus_Label");
        l.setCaption("");
        l = (UILabel) getComponent(evaluationLabels[index] + "Minus_Label");
        l.setCaption("");

        // Update progress bar
        UIComparativeProgressBar pb = (UIComparativeProgressBar) getComponent(evaluationLabels[index] + "_Bar");
        pb.setAltProgress(-1.0);
    }

    /**
     * Clears only the caption; the colour from the previous comparison stays.
     */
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
     * Colours the other map's value green when higher than dataScores, red when lower, grey (128)
     * when equal. For example, 3 dead ends here against 1 there shows a red "1".
     */
    public void updateSingleDataComparison(int otherData, int index) {
        UILabel l = (UILabel) getComponent(dataLabels[index] + "Other_Label");

        if (otherData > dataScores[index]) {
            l.setTextColor(p.color(0, 255, 0));
        } else if (otherData < dataScores[index]) {
            l.setTextColor(p.color(255, 0, 0));
        } else {
            l.setTextColor(p.color(128));
        }

        if (index == 2) {
            l.setCaption("" + otherData + "%");
        } else {
            l.setCaption("" + otherData);
        }
    }

    /**
     * Above 0.20 shows "++" and above 0.01 shows "+"; below -0.20 shows "--" and below -0.01 shows
     * "-". So -0.05 gives "-" with a blank plus label. The second bar value is this score plus the
     * offset: 0.5 and -0.05 give 0.45.
     */
    public void updateSingleComparison(double comparativeScore, int index) {
        // Update comparative progress bar labels
        UILabel l = (UILabel) getComponent(evaluationLabels[index] + "Plus_Label");
        if (comparativeScore > 0.20) {
            l.setCaption("++");
        } else if (comparativeScore > 0.01) {
            l.setCaption("+");
        } else {
            l.setCaption("");
        }
        l = (UILabel) getComponent(evaluationLabels[index] + "Minus_Label");
        if (comparativeScore < -0.20) {
            l.setCaption("--");
        } else if (comparativeScore < -0.01) {
            l.setCaption("-");
        } else {
            l.setCaption("");
        }

        // Update progress bar
        UIComparativeProgressBar pb = (UIComparativeProgressBar) getComponent(evaluationLabels[index] + "_Bar");
        pb.setAltProgress(comparativeScore + evaluationScores[index]);
    }

    /**
     * Either argument null clears all comparisons. Scores stored as -1 are skipped because their
     * bars are hidden; metrics are compared entry by entry.
     */
    public void updateComparisons(BrivoVio otherMap, double[] comparativeScores) {
        if (comparativeScores == null || otherMap == null) {
            removeComparisons();
        } else {
            for (int i = 0; i < evaluationLabels.length; i++) {
                if (evaluationScores[i] != -1) {
                    updateSingleComparison(comparativeScores[i], i);
                }
            }

            // Compare Data Scores
            int[] otherData = otherMap.getMetrics().getDataArray();

            for (int i = 0; i < otherData.length; i++) {
                updateSingleDataComparison(otherData[i], i);
            }
        }
    }

    /**
     * A null argument is replaced locally by a new FitnessConstraints. clear() runs before the
     * loop, so the result holds only the current selections. Panels with nothing selected add no
     * entry.
     */
    public void updateFitnessConstraints(FitnessConstraints currConstraints) {
        if (currConstraints == null) {
            currConstraints = new FitnessConstraints();
        }
        currConstraints.clear();
        for (int i = 0; i < evaluationLabels.length; i++) {
            StatsConstraintPanel scp = (StatsConstraintPanel) getComponent(evaluationLabels[i] + "ConstraintsPanel");
            if (scp != null) {
                scp.updateFitnessConstraint(i, currConstraints);
            }
        }
    }
}
