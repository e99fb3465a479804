package experiments.tileconstraints;

public class Experiment_MapEnum {
	  
	public static void main(String[] args) {
		set_experiment(8,8,2,2,4,10);
	}
	
	/**
	 * runs all experiments to enumerate all combinations
	 * @param sizeX
	 * @param sizeY
	 * @param minBases
	 * @param maxBases
	 * @param minResources
	 * @param maxResources
	 */
    public static void set_experiment(int sizeX, int sizeY, int minBases, int maxBases, int minResources, int maxResources) {
		MapEnumerator me = new MapEnumerator(sizeX, sizeY, minBases, maxBases, minResources, maxResources);
		// The count is a double because exact binomial sums overflow int even for small maps.
		System.out.println("allCombinations = "+me.getAllCombinations());
    }
}
