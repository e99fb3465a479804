/*
 * Combines several Fitness measures into one score as a weighted sum. Each measure is stored with
 * its weight in a WeightedFitnessPair, in insertion order, and every index-based accessor refers
 * to that order. A label summarising the weights and measure labels is rebuilt whenever a measure
 * is added. Scores can be computed directly from a phenotype, or from per-dimension scores
 * obtained earlier through evaluateDimensions.
 */
package genetic.fitness;

import java.util.Vector;

import util.statics.LogManager;

public class WeightedFitness<E> extends Fitness<E>{

	
	/**
	 * Holds one measure together with its mutable weight.
	 */
	protected class WeightedFitnessPair{
		Fitness fn;
		double weight;

		public WeightedFitnessPair(double weight, Fitness fn){
			this.fn=fn;
			this.weight=weight;
		}

		public double getWeight(){
			return weight;
		}
		
		public void setWeight(double value){
			this.weight=value;
		}
		
		public Fitness getFitness(){
			return this.fn;
		}
		
		public String getLabel(){
			return fn.getLabel();
		}
	}
	

	protected Vector<WeightedFitnessPair> fitnessDimensions;

	public WeightedFitness() {
		init();
	}

	public WeightedFitness(Fitness fn) {
		init();
		fitnessDimensions.add(new WeightedFitnessPair(1, fn));
		generateLabel();
	}

	public WeightedFitness(double weight, Fitness fn) {
		init();
		fitnessDimensions.add(new WeightedFitnessPair(weight, fn));
		generateLabel();
	}

	/**
	 * Runs in every constructor before any measure is added, so the list exists and the label
	 * starts as uninitialized.
	 */
	protected void init() {
		fitnessDimensions = new Vector<WeightedFitnessPair>();
		generateLabel();
	}
	
	public void add(double weight, Fitness fn) {
		fitnessDimensions.add(new WeightedFitnessPair(weight, fn));
		this.generateLabel();
	}
	
	/**
	 * Each entry is the weight to four decimals followed by the measure's label, and entries are
	 * joined by +. For weights 0.5 and 2 with labels a and b this gives 0.5000a+2.0000b, formatted
	 * in the default locale.
	 */
	protected void generateLabel() {
		label = "";
		for(int i=0; i<fitnessDimensions.size(); ++i){
			WeightedFitnessPair wfp = fitnessDimensions.get(i);
			label+=""+String.format("%.4f", wfp.getWeight())+""+wfp.getFitness().getLabel();
			if(i<(fitnessDimensions.size()-1))
				label+="+";
		}
		if (label.isEmpty())
			label = "uninitialized";

	}

	/**
	 * Scales the weights so their absolute values sum to 1. For weights 2 and -6 the divisor is 8,
	 * giving 0.25 and -0.75. If every weight is zero, the divisions give NaN.
	 */
	public void normalize() {
		double nrmWeights = 0.0d;
		double[] weights = getWeights();
		for (int i = 0; i < weights.length; i++) {
			nrmWeights += Math.abs(weights[i]);
		}
		for (int i = 0; i < weights.length; i++) {
			weights[i] = weights[i] / nrmWeights;
		}
		setWeights(weights);
	}
	
	public int getFitnessDimensions(){
		return fitnessDimensions.size();
	}

	/**
	 * Returns a fresh array, so editing it leaves the stored weights unchanged until it is passed
	 * to setWeights.
	 */
	public double[] getWeights() {
		if (fitnessDimensions == null) {
			LogManager.writeError("Error", this, "weights are not initialized");
			return null;
		} else {
			double[] result = new double[fitnessDimensions.size()];
			for (int i = 0; i < (fitnessDimensions.size()); ++i){
				result[i] = fitnessDimensions.get(i).getWeight();
			}
			return result;
		}
	}
	
	/**
	 * An invalid index is logged and yields 0, the same value as a real zero weight.
	 */
	public double getWeight(int index) {
		if (fitnessDimensions == null || index<0 || index>=fitnessDimensions.size()) {
			LogManager.writeError("Error", this, "weights are not initialized");
			return 0;
		} else {
			return fitnessDimensions.get(index).getWeight();
		}
	}

	/**
	 * A length mismatch is logged and leaves all weights unchanged.
	 */
	public void setWeights(double[] weights) {
		if (weights.length != fitnessDimensions.size()) {
			LogManager.writeError("Error", this, "newly assigned weights do not have corresponding fitnesses");
			return;
		}
		for (int i = 0; i < weights.length; i++) {
			fitnessDimensions.get(i).setWeight(weights[i]);
		}
	}
	
	public void setWeight(int index, double weight){
		if(index<0 || index>=fitnessDimensions.size()){
			LogManager.writeError("Error", this, "index out of bounds");
			return;
		}
		fitnessDimensions.get(index).setWeight(weight);
	}

	public Fitness[] getFitnesses() {
		if (fitnessDimensions == null) {
			LogManager.writeError("Error", this, "weights are not initialized");
			return null;
		} else {
			Fitness[] result = new Fitness[fitnessDimensions.size()];
			for (int i = 0; i < fitnessDimensions.size(); ++i){
				result[i] = fitnessDimensions.get(i).getFitness();
			}
			return result;
		}
	}
	
	public Fitness getFitness(int index){
		if (fitnessDimensions == null) {
			LogManager.writeError("Error", this, "weights are not initialized");
			return null;
		} else {
			if(index<0 || index>=fitnessDimensions.size()){
				LogManager.writeError("Error", this, "index out of bounds");
				return null;
			}
			return fitnessDimensions.get(index).getFitness();
		}
	}

	public String printLabels() {
		String result = "";
		Fitness[] fns = getFitnesses();
		for(int i=0;i<fns.length;++i){
			result+=fns[i].getLabel();
			if(i<(fns.length-1))
				result+=";";
		}
		return result;
	}

	public String printWeights() {
		String result = "";
		double[] weights = getWeights();
		for(int i=0;i<weights.length;++i){
			result+=weights[i];
			if(i<(weights.length-1))
				result+=";";
		}
		return result;
	}

	/**
	 * Dimensions with a weight of exactly 0 are skipped, so their measures are never evaluated.
	 * For weights 0.5 and 0 with a first score of 0.8, the result is 0.4.
	 */
	@Override
	public double evaluateSpecific(E phenotype) {
		double result = 0.0d;
		for (int i = 0; i < fitnessDimensions.size(); i++) {
			if(fitnessDimensions.get(i).getWeight()==0)
				continue;
			double value = fitnessDimensions.get(i).getFitness().evaluateSpecific(phenotype);
			double weight = fitnessDimensions.get(i).getWeight();
			result += weight * value;
		}
		return result;
	}
	
	/**
	 * Combines precomputed scores, such as those from evaluateDimensions, in stored dimension
	 * order. For weights 1 and 2 with scores 0.3 and 0.1 it returns 0.5. Zero weights are not
	 * skipped here, but they add nothing.
	 */
	public double evaluateSpecific(double[] fitnessScores){
		if(fitnessScores.length!=fitnessDimensions.size()){
			LogManager.writeError("Error", this, "dimension index out of bounds");
			return 0;
		}
		double result=0;
		for(int i = 0; i < fitnessDimensions.size(); i++){
			double weight = fitnessDimensions.get(i).getWeight();
			result+=weight*fitnessScores[i];
		}
		return result;
	}
	
	/**
	 * Evaluates every dimension regardless of its weight and returns the unweighted scores in
	 * dimension order.
	 */
	public double[] evaluateDimensions(Object phenotype){
		double[] result = new double[fitnessDimensions.size()];
		for (int i = 0; i < fitnessDimensions.size(); i++) {
			double value = fitnessDimensions.get(i).getFitness().evaluate(phenotype);
			result[i]=value;
		}
		return result;
	}
	
	public double evaluateDimension(Object phenotype, int dimension) {
		if(dimension<0 || dimension>=fitnessDimensions.size()){
			LogManager.writeError("Error", this, "dimension index out of bounds");
			return 0;
		}
		return fitnessDimensions.get(dimension).getFitness().evaluate(phenotype);
	}

}
