/*
 * Scores a phenotype 1 if it is in the held selection and 0 otherwise. Membership is decided by
 * Vector.contains, and hence by equals.
 */
package genetic.fitness;

import java.util.Vector;

public class InteractiveFitness<E> extends Fitness<E> {
	
	Vector<E> selected = new Vector<>();
	
	public void setSelected(E selected){
		this.clearSelected();
		this.selected.add(selected);
	}
	
	public void addToSelected(E selected){
		this.selected.add(selected);
	}
	
	public void addToSelected(Vector<E> selected){
		this.selected.addAll(selected);
	}
	
	public void clearSelected(){
		selected.clear();
	}
	
	public void reset(){
		// After this, every phenotype scores 0.
		this.selected=null;
	}

	@Override
	public double evaluateSpecific(E phenotype) {
		double result=0;
		if(selected!=null && selected.contains(phenotype)){
			result=1;
		}
		return result;
	}
}
