/*
 * Builds three fixed maps by hand. Each factory places impassable tiles, bases and resources on a
 * new BrivoVio, then calls finalizeSketch before returning it.
 */
package experiments.fdg;

import strategymap.BrivoVio;

public class Testbed {

	/**
	 * 8 by 8 map that is point-symmetric about its centre: every placed cell (x, y) has a partner
	 * (7-x, 7-y) of the same kind, e.g. base (0,7) with (7,0) and resource (0,6) with (7,1).
	 */
	public static BrivoVio createTesbed1() {
		BrivoVio result = new BrivoVio(8,8);
		
		result.setImpassable(1, 1);
		result.setImpassable(1, 2);
		result.setImpassable(2, 1);
		result.setImpassable(2, 2);
		
		result.setImpassable(6, 6);
		result.setImpassable(6, 5);
		result.setImpassable(5, 6);
		result.setImpassable(5, 5);
		
		result.addBase(0, 7);
		result.addBase(7, 0);
		
		result.addResource(0, 6);
		result.addResource(1, 7);
		
		result.addResource(6, 0);
		result.addResource(7, 1);
		
		// Called last, after every tile, base and resource has been placed.
		result.finalizeSketch();
		return result;
	}
	
	/**
	 * 8 by 8 map with an L-shaped wall from (3,1) to (3,4) and then (4,4) to (6,4), bases at (1,6)
	 * and (6,6), and a 2x2 block of resources at 4 to 5 by 2 to 3.
	 */
	public static BrivoVio createTesbed2() {
		BrivoVio result = new BrivoVio(8,8);
		
		result.setImpassable(3, 1);
		result.setImpassable(3, 2);
		result.setImpassable(3, 3);
		result.setImpassable(3, 4);
		
		result.setImpassable(4, 4);
		result.setImpassable(5, 4);
		result.setImpassable(6, 4);
		
		result.addBase(1, 6);		
		result.addBase(6, 6);
		
		result.addResource(5, 2);
		result.addResource(5, 3);
		
		result.addResource(4, 2);
		result.addResource(4, 3);
		
		result.finalizeSketch();
		return result;
	}
	
	/**
	 * 16 by 16 map with six bases and eight resources, walls along second coordinates 4 and 12, a
	 * divider at first coordinates 7 and 8, and short lines at 1 and 14.
	 */
	public static BrivoVio createTesbed3() {
		BrivoVio result = new BrivoVio(16,16);
		
		result.setImpassable(1, 4);
		result.setImpassable(2, 4);
		result.setImpassable(3, 4);
		result.setImpassable(4, 4);
		result.setImpassable(5, 4);
		result.setImpassable(6, 4);
		result.setImpassable(7, 4);
		result.setImpassable(8, 4);
		result.setImpassable(9, 4);
		result.setImpassable(10, 4);
		result.setImpassable(11, 4);
		result.setImpassable(12, 4);
		result.setImpassable(13, 4);
		result.setImpassable(14, 4);
		
		result.setImpassable(7, 3);
		result.setImpassable(8, 3);
		result.setImpassable(7, 2);
		result.setImpassable(8, 2);
		result.setImpassable(7, 1);
		result.setImpassable(8, 1);
		
		result.setImpassable(7, 5);
		result.setImpassable(8, 5);
		result.setImpassable(7, 6);
		result.setImpassable(8, 6);
		// The divider leaves out second coordinates 7 and 8, which opens a gap in the middle.
		result.setImpassable(7, 9);
		result.setImpassable(8, 9);
		result.setImpassable(7, 10);
		result.setImpassable(8, 10);
		result.setImpassable(7, 11);
		result.setImpassable(8, 11);
		result.setImpassable(7, 12);
		result.setImpassable(8, 12);
		result.setImpassable(7, 13);
		result.setImpassable(8, 13);
		result.setImpassable(7, 14);
		result.setImpassable(8, 14);
		
		result.setImpassable(1, 12);
		result.setImpassable(2, 12);
		result.setImpassable(3, 12);
		result.setImpassable(4, 12);
		result.setImpassable(5, 12);
		result.setImpassable(6, 12);
		// (7,12) and (8,12) are also in the divider lists and are set again here.
		result.setImpassable(7, 12);
		result.setImpassable(8, 12);
		result.setImpassable(9, 12);
		result.setImpassable(10, 12);
		result.setImpassable(11, 12);
		result.setImpassable(12, 12);
		result.setImpassable(13, 12);
		result.setImpassable(14, 12);
		
		result.setImpassable(4, 1);
		result.setImpassable(5, 1);
		result.setImpassable(6, 1);
		result.setImpassable(7, 1);
		result.setImpassable(8, 1);
		result.setImpassable(9, 1);
		result.setImpassable(10, 1);
		
		result.setImpassable(5, 14);
		result.setImpassable(6, 14);
		result.setImpassable(7, 14);
		result.setImpassable(8, 14);
		result.setImpassable(9, 14);
		result.setImpassable(10, 14);
		result.setImpassable(11, 14);
		
		// Four bases lie on cells of the short lines at second coordinates 1 and 14; the other
		// two, (4,7) and (11,8), sit on either side of the divider gap.
		result.addBase(5, 1);
		result.addBase(10, 1);
		result.addBase(5, 14);
		result.addBase(10, 14);
		result.addBase(4, 7);
		result.addBase(11, 8);

		// Resources mirror left to right (3 and 12) and top to bottom (0 and 2 against 15 and 13).
		result.addResource(3, 0);
		result.addResource(3, 2);
		result.addResource(12, 0);
		result.addResource(12, 2);
		result.addResource(3, 15);
		result.addResource(3, 13);
		result.addResource(12, 15);
		result.addResource(12, 13);

		result.finalizeSketch();
		return result;
	}

}
