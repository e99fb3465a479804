package strategymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The edits a sketch takes and the tile difference that the screens and experiments measure them
 * with.
 */
public class BrivoVioTest {

	/**
	 * A tile holds one base and one resource at most; removing from an empty tile changes nothing;
	 * a copy is edited apart from its original.
	 */
	@Test
	public void basesAndResourcesAreEditedPerTile() {
		BrivoVio map = new BrivoVio(8, 8);
		map.addBase(2, 3);
		// The second addBase on the same tile must not add a base, so the count below stays 1.
		map.addBase(2, 3);
		map.addResource(2, 3);
		// x = 9 lies outside an 8-wide map; the count of 1 below shows this call adds no resource.
		map.addResource(9, 0);
		assertEquals(1, map.getBaseLength());
		assertEquals(1, map.getResourceLength());

		// The copy is edited below while the original keeps its base at (2, 3).
		BrivoVio copy = new BrivoVio(map);
		copy.removeBase(2, 3);
		copy.removeResource(5, 5);
		assertEquals(0, copy.getBaseLength());
		assertEquals(1, copy.getResourceLength());
		assertTrue(map.isBase(2, 3));
	}

	/**
	 * Each differing tile counts once: a base moved one step gives 2, a resource tile made
	 * impassable gives 1, a map of another size gives Integer.MAX_VALUE.
	 */
	@Test
	public void tileDifferenceCountsEachTileOnce() {
		BrivoVio map = new BrivoVio(8, 8);
		map.addBase(0, 0);
		map.addResource(4, 4);
		BrivoVio other = new BrivoVio(map);
		assertEquals(0, map.getTileDifference(other));

		other.removeBase(0, 0);
		other.addBase(1, 0);
		assertEquals(2, map.getTileDifference(other));

		other.setImpassable(4, 4);
		// The moved base gives 2 and the resource tile made impassable gives 1, so 3, taken here
		// from the other side.
		assertEquals(3, other.getTileDifference(map));
		assertFalse(other.isPassable(4, 4));

		assertEquals(Integer.MAX_VALUE, map.getTileDifference(new BrivoVio(12, 12)));
	}
}
