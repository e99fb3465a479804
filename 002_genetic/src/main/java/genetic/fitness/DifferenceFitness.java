/*
 * Scores a pair of phenotypes: evaluate casts both untyped arguments to E and passes them to the
 * subclass's evaluateSpecific.
 */
package genetic.fitness;

public abstract class DifferenceFitness<E> {
	
	protected String label;
	
	public double evaluate(Object fromPhenotype, Object toPhenotype){
		return evaluateSpecific((E)fromPhenotype,(E)toPhenotype);
	}
	
	public abstract double evaluateSpecific(E fromPhenotype, E toPhenotype);
	
	public void setLabel(String label){
		this.label=label;
	}
	
	public String getLabel(){
		return this.label;
	}
}
