package util.image;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * Base for drawing one kind of object as an image; visualize accepts Object so callers need not
 * know T. Each visualization draws on its own bare PApplet, so it needs a display but no running
 * sketch.
 */
public abstract class ImageVisualization<T> {

	protected PApplet p;
	
	public ImageVisualization() {
		// Each instance owns its own PApplet, which is never started; subclasses draw through p.
		p = new PApplet();
	}
	
	public PImage visualize(Object object) {
		// Unchecked cast; a mismatched object fails inside visualizeSpecific.
		return visualizeSpecific((T)object);
	}
	
	public abstract PImage visualizeSpecific(T object);
}
