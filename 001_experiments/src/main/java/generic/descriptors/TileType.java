package generic.descriptors;

import renderer.Render2D;

/**
 * A kind of tile in a generic tile map: a name, an ARGB color, the index of a detail drawing shown
 * over the color (-1 for none) and whether units can walk on it.
 */
public class TileType {

	/**
	 * The fields are package-private, so classes in generic.descriptors can change them without
	 * the setters.
	 */
	String label;
	int color;
	int detailDrawing;
	boolean passable;
	
	public TileType(String label, int color, int detailDrawing, boolean passable)
	{
		this.label = label;
		this.color = color;
		this.detailDrawing = detailDrawing;
		this.passable = passable;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public int getColor() {
		return color;
	}
	
	public void setColor(int color) {
		this.color = color;
	}
	
	public int getDetailDrawing() {
		return detailDrawing;
	}
	
	public void setDetailDrawing(int detailDrawing) {
		this.detailDrawing = detailDrawing;
	}
	
	public boolean isPassable() {
		return passable;
	}
	
	public void setPassable(boolean passable) {
		this.passable = passable;
	}
	
	/**
	 * Draws detail drawing index (0 to 9) in the given color on cell (x,y) of the renderer, sized
	 * to its cell; any other index draws nothing.
	 */
	public static void renderDetailDrawing(Render2D r, int x, int y, int index, int color)
	{
		// Shapes are sized by the cell width alone. The multiplication runs before the integer
		// division, so a 30-pixel cell gives a small dot of 10, a large dot of 20, and bars of 24
		// by 6.
		int s = r.getGridSizeX();
		switch (index)
		{
			case 0: r.renderMidpoint(x, y, color, s/3); break;				/*Small dot*/
			case 1: r.renderMidpoint(x, y, color, s*2/3); break;			/*Large dot*/
			case 2: r.renderMidrect(x, y, color, s/3, s/3); break;			/*Small square*/
			case 3: r.renderMidrect(x, y, color, s*2/3, s*2/3); break;		/*Large square*/
			case 4: r.renderMidtriangle(x, y, color, s*2/3, s*2/3); break;	/*Triangle*/
			case 5: r.renderMidNgon(x, y, color, s*2/3, 4, false); break;	/*Diamond*/
			case 6: r.renderMidNgon(x, y, color, s*2/3, 6, false); break;	/*Hexagon*/
			case 7: r.renderMidrect(x, y, color, s*4/5, s/5); break;		/*Horizontal bar*/
			case 8: r.renderMidrect(x, y, color, s/5, s*4/5); break;		/*Vertical bar*/
			// The cross is the horizontal and vertical bars of cases 7 and 8 drawn over each
			// other.
			case 9: r.renderMidrect(x, y, color, s*4/5, s/5);				/*Cross*/
					r.renderMidrect(x, y, color, s/5, s*4/5); break;
		}
	}
}
