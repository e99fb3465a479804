package generic.descriptors;

import java.util.Vector;

import processing.core.PApplet;
import processing.data.XML;

/**
 * The tile types the tile screens edit. It starts with the two default tiles, a passable "Floor"
 * and an impassable "Wall", which stay at indices 0 and 1: the screens neither delete nor rename
 * them.
 */
public class TileTypeCollection extends Vector<TileType> {

	PApplet p;
	
	public TileTypeCollection(PApplet p)
	{
		this.p = p;
		add(new TileType("Floor", p.color(127, 127, 127), -1, true));
		add(new TileType("Wall", p.color(0, 0, 0), -1, false));
	}
	
	/**
	 * Writes <tiletypes><tiletype label=".." color="argb" detailDrawing="-1..9" passable="true|false"/>...</tiletypes>
	 * to the file, creating its folder if needed.
	 */
	public void saveToXML(String filename)
	{
		XML xml = new XML("tiletypes");
		for (TileType tt : this)
		{
			XML child = xml.addChild("tiletype");
			child.setString("label", tt.getLabel());
			// The color is written as a signed int, so an opaque ARGB color, whose alpha is 255,
			// is saved as a negative number.
			child.setInt("color", tt.getColor());
			child.setInt("detailDrawing", tt.getDetailDrawing());
			// passable is saved as the text "true" or "false", not as a number.
			child.setString("passable", String.valueOf(tt.isPassable()));
		}
		p.saveXML(xml, filename);
	}
}
