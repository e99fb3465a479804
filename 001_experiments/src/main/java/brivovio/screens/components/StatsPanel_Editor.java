/*
 * Builds a panel of six coloured comparative progress bars for evaluation scores and a grid of
 * nine numeric labels for map metrics, then fills them from one BrivoVio map and, optionally, a
 * second map to compare against. Every widget is registered under a key made of a label name plus
 * a suffix such as "_Bar", "Plus_Label" or "Other_Label", and the update and remove methods find
 * widgets again by rebuilding those same keys. updateEvaluations must run before
 * updateComparisons, because the comparison paths read the evaluationScores and dataScores it
 * stores. removeComparisons blanks only the comparison captions and the bars' alt progress,
 * leaving the first map's values shown.
 */
package brivovio.screens.components;

import java.util.Arrays;

import strategymap.BrivoVio;

import ui.BaseApplet;
import ui.components.UIComparativeProgressBar;
import ui.components.UILabel;
import ui.screens.UIContainer;

public class StatsPanel_Editor extends UIContainer {
    
    // Data received from StrategyMap
    double[] evaluationScores;
    /**
     * Metric values of the current map, set in updateEvaluations and used as the baseline that
     * updateSingleDataComparison colours the other map's values against.
     */
    int[] dataScores;
    // here for comparing
    
    // Evaluation Labels
    String[] evaluationLabels = {"Resource_Safety", "Safe_Area", 
               "Exploration", "Resource_Safety_Fairness", 
                "Safe_Area_Fairness", "Exploration_Fairness"};
    /**
     * One RGB triple per entry of evaluationLabels, matched by index; each fairness colour in the
     * second row is about half the intensity of the score colour above it.
     */
    int[][] evaluationColors = {{0, 0, 255}, {255, 0, 128}, {0, 255, 0},
                                {0,    0, 128}, {128, 0, 64}, {0, 128, 0}};   
    // Data Labels
    String[] dataLabels = {"Bases", "Resources", "Used_Space",
                            "Max_Base_Distance", 
                            "Avg_Base_Distance", 
                            "Min_Base_Distance", 
                            "Choke_Points", 
                            "Dead_Ends", 
                            "Open_Areas"};
    
    public StatsPanel_Editor(BaseApplet p, int x, int y) {
        super(p);
        initialize(x, y);
    }
    
    /**
     * Builds the widgets for one evaluation: the bar, a hidden "N/A" label at the bar's position,
     * a legend placed one bar height above it, and "+"/"-" indicators on either side. The
     * indicators are created with "++" and "--" text and then blanked, so they start empty until a
     * comparison fills them.
     */
    protected void initializeSingleEvaluation(int positionX, int positionY, int index) {
        // Progress Bar
        UIComparativeProgressBar pb = new UIComparativeProgressBar(p, 0, 0, 100, 20);
        pb.setTopLeftPosition(positionX, positionY);
        pb.setColor(p.color(evaluationColors[index][0], evaluationColors[index][1], evaluationColors[index][2]));
        pb.setUseText(true);
        addComponent(evaluationLabels[index]+ "_Bar", pb);
        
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
        // The plus label hangs off the bar's top-right corner and the minus label ends at its
        // bottom-left corner, so they sit on opposite sides of the bar.
        l.setTopLeftPosition(pb.getTopRightCorner());
        l.setCaption("");
        addComponent(evaluationLabels[index] + "Plus_Label", l);
        
        l = new UILabel(p, "--", 0, 0, "Large");
        l.setTextColor(p.color(255, 0, 0));
        l.setBottomRightPosition(pb.getBottomLeftCorner());
        l.setCaption("");
        addComponent(evaluationLabels[index] + "Minus_Label", l);
    }
    
    /**
     * Each metric gets a legend right-aligned to end at positionX, then two value labels for the
     * current map (at positionX-19) and the compared map (at positionX+14), both blank until
     * updated.
     */
    protected void initializeSingleData(int positionX, int positionY, int index) {
        // Legend Label
        UILabel l = new UILabel(p, dataLabels[index].replace("_", " ") + ": ", 0, 0);
        l.setTopRightPosition(positionX, positionY);
        addComponent(dataLabels[index] + "_Label", l);
        
        // Data Label for StrategyMap
        l = new UILabel(p, "XXX", 0, 0);
        l.setTextCenter(1);
        l.setTopLeftPosition(positionX-19, positionY);
        l.setCaption("");
        addComponent(dataLabels[index] + "Data_Label", l);
        
        // Data Label for compared StrategyMap
        l = new UILabel(p, "XXX", 0, 0);
        l.setTextCenter(1);
        l.setTopLeftPosition(positionX+14, positionY);
        l.setCaption("");
        addComponent(dataLabels[index] + "Other_Label", l);
    }
    
    /**
     * With six evaluations, i == 3 starts a second column 145 px to the right, each row 50 px
     * apart. The metric grid starts 135 px lower, 65 px further right. With nine metrics, 9/3 = 3
     * and 18/3 = 6, so entries 0-2, 3-5 and 6-8 form three columns 75 px apart and 17 px per row.
     * The middle column starts 55 px lower than the others.
     */
    protected void initialize(int positionX, int positionY) {
        int x = positionX;
        int y = positionY;
        
        // Initialize Evaluation Labels
        for (int i = 0; i < evaluationLabels.length; i++) {
            if (i == evaluationLabels.length / 2) {
                x += 145;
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
            if (i == (dataLabels.length / 3)) {
                x = x + 75;
                y = 50 + 5 + positionY;
            }
            if (i == (dataLabels.length * 2) / 3) {
                x = x + 75;
                y = positionY;
            }
            initializeSingleData(x, y, i);
            y += 17;
        }
    }
    
    /**
     * Index 2 is Used_Space, shown as a percentage: a value of 42 becomes "42%", while any other
     * metric shows as a bare number.
     */
    public void updateSingleData(int data, int index) {
        UILabel l = (UILabel)getComponent(dataLabels[index] + "Data_Label");
        
        if (index == 2)
            l.setCaption("" + data + "%");
        else
            l.setCaption("" + data);
    }
    
    /**
     * The -1 test and the progress value both read the stored evaluationScores array, not the
     * evaluationScore argument, so that array must be set first. A score of -1 means no value: the
     * bar is hidden and "N/A" shown in its place.
     */
    public void updateSingleEvaluation(double evaluationScore, int index) {
        if (evaluationScores[index] == -1) {
            show(evaluationLabels[index] + "None_Label");
            hide(evaluationLabels[index] + "_Bar");
        }
        else{
            hide(evaluationLabels[index] + "None_Label");
            show(evaluationLabels[index] + "_Bar");
        }
        
        // Update progress bar
        UIComparativeProgressBar pb = (UIComparativeProgressBar)getComponent(evaluationLabels[index] + "_Bar");
        pb.setProgress(evaluationScores[index]);
    }
    
    /**
     * Stores a copy of the scores, so later changes to the caller's array do not reach this panel.
     * The input needs at least six entries, one per evaluation label. The map's metric array is
     * walked over its own length, so it must not hold more than the nine entries in dataLabels.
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
     * Marks the difference with thresholds. For example, 0.15 shows "+" and a blank minus label,
     * 0.25 shows "++", and -0.25 shows "--". Anything from -0.01 to 0.01 leaves both blank. The
     * second bar value is this map's score plus the offset: 0.6 and 0.15 give 0.75.
     */
    public void updateSingleComparison(double comparativeScore, int index) {
        // Update comparative progress bar labels
        UILabel l = (UILabel)getComponent(evaluationLabels[index] + "Plus_Label");
        if (comparativeScore > 0.20)
            l.setCaption("++");
        else if (comparativeScore > 0.01)
            l.setCaption("+");
        else
            l.setCaption("");
        l = (UILabel)getComponent(evaluationLabels[index] + "Minus_Label");
        if (comparativeScore < -0.20)
            l.setCaption("--");
        else if (comparativeScore < -0.01)
            l.setCaption("-");
        else
            l.setCaption("");

        // Update progress bar
        UIComparativeProgressBar pb = (UIComparativeProgressBar)getComponent(evaluationLabels[index] + "_Bar");
        pb.setAltProgress(comparativeScore + evaluationScores[index]);
    }
    
    /**
     * A null map or null score array clears every comparison. Evaluations stored as -1 are
     * skipped, since their bars are hidden. The other map's metrics are compared entry by entry
     * against dataScores.
     */
    public void updateComparisons(BrivoVio otherMap, double[] comparativeScores) {
        if (comparativeScores == null || otherMap == null) {
            removeComparisons();
        }
        else {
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
     * Blanks both indicators and passes -1.0 as alt progress, the same value this panel uses to
     * mean a score is absent.
     */
    public void removeSingleComparison(int index) {
        // Update comparative progress bar labels
        UILabel l = (UILabel)getComponent(evaluationLabels[index] + "Plus_Label");
        l.setCaption("");
        l = (UILabel)getComponent(evaluationLabels[index] + "Minus_Label");
        l.setCaption("");

        // Update progress bar
        UIComparativeProgressBar pb = (UIComparativeProgressBar)getComponent(evaluationLabels[index] + "_Bar");
        pb.setAltProgress(-1.0);
    }
    
    /**
     * Only the caption is blanked; the text colour from the last comparison stays on the label.
     */
    public void removeSingleData(int index) {
        UILabel l = (UILabel)getComponent(dataLabels[index] + "Other_Label");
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
     * Green means the other map's value is higher, red means lower, and grey (128) means equal.
     * For example, 5 bases here against 7 there shows a green "7". This relies on dataScores from
     * an earlier updateEvaluations.
     */
    public void updateSingleDataComparison(int otherData, int index) {
        UILabel l = (UILabel)getComponent(dataLabels[index] + "Other_Label");
        
        if (otherData > dataScores[index]) {
            l.setTextColor(p.color(0, 255, 0));
        }
        else if (otherData < dataScores[index]) {
            l.setTextColor(p.color(255, 0, 0));
        }
        else {
            l.setTextColor(p.color(128));
        }
        
        if (index == 2)
            l.setCaption("" + otherData + "%");
        else
            l.setCaption("" + otherData);
    }
}
