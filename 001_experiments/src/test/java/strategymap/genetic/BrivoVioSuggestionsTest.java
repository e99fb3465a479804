package strategymap.genetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import strategymap.BrivoVio;
import strategymap.constraints.StrategyConstraints;
import strategymap.constraints.TileConstraints;

public class BrivoVioSuggestionsTest {

	/**
	 * A wall tile and a base tile marked UNCHANGED stay as painted in every suggestion, though
	 * mutations shift and turn the rest of the sketch.
	 */
	@Test(timeout = 20000)
	public void unchangedTilesKeepTheSketchInEverySuggestion() {
		BrivoVio sketch = new BrivoVio(8, 8);
		sketch.addBase(1, 1);
		sketch.addBase(6, 6);
		for (int i = 1; i < 5; i++)
			sketch.addResource(i, 7 - i);
		for (int y = 2; y < 5; y++)
			sketch.setImpassable(3, y);
		sketch.setImpassable(4, 4);
		sketch.finalizeSketch();
		StrategyConstraints constraints = new StrategyConstraints(8, 8);
		constraints.getTileConstraints().addConstraint(3, 3, TileConstraints.Type.UNCHANGED);
		constraints.getTileConstraints().addConstraint(1, 1, TileConstraints.Type.UNCHANGED);

		BrivoVioSuggestions suggestions = new BrivoVioSuggestions();
		suggestions.initParameters(8, 8, 2, 2, 4, 4);
		suggestions.createSuggestions(sketch, constraints, 30);
		assertEquals(30, suggestions.size());
		for (BrivoVio s : suggestions.getSuggestions()) {
			assertFalse(s.isPassable(3, 3));
			assertTrue(s.isBase(1, 1));
		}
	}

	/**
	 * A mutation changes at most 12 of the 64 tiles, so no mutant of an empty sketch has 20
	 * bases: the request ends with no suggestions rather than hanging.
	 */
	@Test(timeout = 60000)
	public void unreachableBoundsGiveNoSuggestions() {
		BrivoVio sketch = new BrivoVio(8, 8);
		sketch.finalizeSketch();
		BrivoVioSuggestions suggestions = new BrivoVioSuggestions();
		suggestions.initParameters(8, 8, 20, 20, 2, 2);
		suggestions.createSuggestions(sketch, new StrategyConstraints(8, 8), 6);
		assertEquals(0, suggestions.size());
	}
}
