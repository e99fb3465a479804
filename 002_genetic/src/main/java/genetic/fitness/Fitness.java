/*
 * Base for scoring one phenotype: evaluate casts an untyped phenotype to E and delegates to
 * evaluateSpecific.
 */
package genetic.fitness;

public abstract class Fitness<E> {

	protected String label;
	
	/**
	 * The cast is unchecked because of erasure, so a mismatched object is not rejected here.
	 */
	public double evaluate(Object phenotype) {
		return evaluateSpecific( (E)phenotype);
	}
	
	public abstract double evaluateSpecific(E phenotype);
	
	public void setLabel(String label){
		this.label=label;
	}
	
	public String getLabel(){
		return this.label;
	}
}
