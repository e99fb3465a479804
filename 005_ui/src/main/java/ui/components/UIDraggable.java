package ui.components;

import ui.BaseApplet;

/**
 * A UI component that can be dragged around with the mouse.
 * 
 * Subclasses define how it is drawn, see UIDraggableImage.
 */
public abstract class UIDraggable extends UIComponent {
	/**
	 * Represents the state of the draggable
	 */
	public enum State {
		DISABLED,
		UP,
		DRAGGED,
	}
	
	
	State state;
	
	int mouseOffsetX, mouseOffsetY; 
	int initialPositionX, initialPositionY;
	
	/**
	 * 
	 * @param p				base application
	 * @param positionX		horizontal position of the center 
	 * @param positionY		vertical position of the center
	 * @param width		total width
	 * @param height		total height
	 */
	public UIDraggable(BaseApplet p, int positionX, int positionY, int width, int height) {
		super(p);
		
		this.positionX = positionX;
		this.positionY = positionY;
		
		this.initialPositionX = positionX;
		this.initialPositionY = positionY;
		
		this.width = width;
		this.height = height;
		
		state =  State.UP;
		
		mouseOffsetX = 0;
		mouseOffsetY = 0;
	}
	
	
	
	
	/**
	 * Returns whether the draggable is being dragged
	 * @return
	 */
	public boolean isDragged() {
		return state == State.DRAGGED;
	}
	
	/**
	 * Resets the dragging state and reverts to initial positions
	 */
	public void resetDragged() {
		// Position is reverted whatever the state, so a disabled draggable is also moved back to
		// its initial position.
		revertToInitialPosition();
		if(state == State.DRAGGED) {
			state = State.UP;		
		}
	}

	public void setInitialPosition(int x, int y) {
		this.initialPositionX = x;
		this.initialPositionY = y;
	}
	
	public void revertToInitialPosition() {
		this.positionX = initialPositionX;
		this.positionY = initialPositionY;
	}


	@Override
	public void mousePressed() {
		// A DISABLED draggable never enters DRAGGED, since only UP can start a drag.
		if(state == State.UP && isMouseOver()) {
			state = State.DRAGGED;
			// The offset keeps the grab point fixed relative to the center, so the component does
			// not jump to center on the cursor when the drag starts.
			mouseOffsetX = positionX - p.mouseX;
			mouseOffsetY = positionY - p.mouseY;
		}
	}
	
	@Override
	public void mouseDragged() {
		if(state == State.DRAGGED ) {
		
			positionX = p.mouseX + mouseOffsetX;
			positionY = p.mouseY + mouseOffsetY;
			
			
		}
	}
	
	@Override
	public void mouseReleased() {
		// Releasing only ends a drag; it does not revert the position, resetDragged does that.
		if(state == State.DRAGGED) {
			state = State.UP;
		}
	}
	
	@Override
	public abstract void draw();
}
