package ui.components;

import ui.BaseApplet;

import util.math2d.Point2D;

/**
 * This class is the framework for all the UI components.  It defines
 * the following attributes:
 * a parent applet
 * a location (x,y)
 * a rendered height and width 
 * and has an abstract draw function that needs to be overwritten.
 */
public abstract class UIComponent
{
	/**
	 * Current x position
	 */
	protected int positionX;
	/**
	 * Current y position
	 */
	protected int positionY;
	/**
	 * width of component
	 */
	protected int width;
	/**
	 * height of component
	 */
	protected int height;
	/**
	 * applet that component belongs to
	 */
	protected BaseApplet p;

	/**
	 * base constructor
	 * @param p applet
	 */
	public UIComponent(BaseApplet p) {
		this.p = p;      
	}

	/**
	 * constructor
	 * @param p applet
	 * @param positionX x component
	 * @param positionY y component
	 * @param width of component
	 * @param height of component
	 */
	public UIComponent(BaseApplet p, int positionX, int positionY, int width, int height)
	{
		this.p = p;      
		this.positionX = positionX;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
	}

	/**
	 * Set the component's position on the screen using the center of the component.  
	 * If the top boundary is needed, use setTopLeftPosition
	 * @param value x position of the center of the component
	 */
	public void setPositionX(int value) {
		positionX = value;
	}

	/**
	 * Set the component's position on the screen using the center of the component.  
	 * If the top boundary is needed, use setTopLeftPosition
	 * @param value y position of the center of the component.
	 */
	public void setPositionY(int value) {
		positionY = value;
	}

	/**
	 * Sets a new position using the center of the component.
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y) {
		positionX = x;
		positionY = y;
	}

	/**
	 * Set the component height for rendering purposes.  Also sets boundary for mouse hovering
	 * @param value new height of component
	 */
	public void setHeight(int value) {
		height = value;
	}
	/**
	 * Set the component width for rendering purposes.  Also sets boundary for mouse hovering
	 * @param value new width of component
	 */
	public void setWidth(int value) {
		width = value;
	}

	/**
	 * Set component position using the top left corner as a reference point.
	 * @param x x component
	 * @param y y component
	 */
	public void setTopLeftPosition(int x, int y) {
		// Integer halving means odd sizes lose a pixel. For example, width 11 at x=0 puts the
		// centre at 5, so the right edge reads as 10.
		positionX = x + width/2;
		positionY = y + height/2;
	}

	/**
	 * Set component position using the top left corner as a reference point.
	 * @param point x,y position indicating the new top left position of the component.
	 */
	public void setTopLeftPosition(Point2D point) {
		setTopLeftPosition((int)point.x, (int)point.y);
	}

	/**
	 * Set component position using the top right corner as a reference point.
	 * @param x x component
	 * @param y y component
	 */
	public void setTopRightPosition(int x, int y) {
		positionX = x - width/2;
		positionY = y + height/2;
	}

	/**
	 * Set component position using the top right corner as a reference point.
	 * @param point x,y position indicating the new top right position of the component.
	 */
	public void setTopRightPosition(Point2D point) {
		setTopRightPosition((int)point.x, (int)point.y);
	}

	/**
	 * Set component position using the bottom right corner as a reference point.
	 * @param x x component
	 * @param y y component
	 */
	public void setBottomRightPosition(int x, int y) {
		positionX = x - width/2;
		positionY = y - height/2;
	}

	/**
	 * Set component position using the bottom right corner as a reference point.
	 * @param point x,y position indicating the new bottom right position of the component.
	 */
	public void setBottomRightPosition(Point2D point) {
		setBottomRightPosition((int)point.x, (int)point.y);
	}

	/**
	 * Set component position using the bottom left corner as a reference point.
	 * @param x x component
	 * @param y y component
	 */
	public void setBottomLeftPosition(int x, int y) {
		positionX = x + width/2;
		positionY = y - height/2;
	}

	/**
	 * Set component position using the bottom left corner as a reference point.
	 * @param point x,y position indicating the new bottom left position of the component.
	 */
	public void setBottomLeftPosition(Point2D point) {
		setBottomLeftPosition((int)point.x, (int)point.y);
	}


	/**
	 * Get the component's x position on the screen using the center of the component as a reference point.
	 * If the top boundary is needed, use getTopLeftCorner()
	 * @return x position of the center of the component.
	 */
	public int getPositionX() {
		return positionX;
	}

	/**
	 * Get the component's y on the screen using the center of the component as a reference point.
	 * If the top boundary is needed, use getTopLeftCorner()
	 * @return y position of the center of the component.
	 */
	public int getPositionY() {
		return positionY;
	}

	/**
	 * Get the component height used for rendering purposes.  
	 * @return height height of the component
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Get the component width for rendering purposes.
	 * @return width width of the component
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Get the top left corner as a reference point.
	 * @return top left corner as a reference point.
	 */
	public Point2D getTopLeftCorner() {
		// Corners are rebuilt from the centre each call; with odd sizes this may not match the
		// value given to a set*Position call.
		return new Point2D(positionX - width/2, positionY - height/2);
	}

	/**
	 * Get the top right corner as a reference point.
	 * @return top right corner as a reference point.
	 */
	public Point2D getTopRightCorner() {
		return new Point2D(positionX + width/2, positionY - height/2);
	}

	/**
	 * Get the bottom left corner as a reference point.
	 * @return bottom left corner as a reference point.
	 */
	public Point2D getBottomLeftCorner() {
		return new Point2D(positionX - width/2, positionY + height/2);
	}

	/**
	 * Get the bottom right corner as a reference point.
	 * @return bottom right corner as a reference point.
	 */
	public Point2D getBottomRightCorner() {
		return new Point2D(positionX + width/2, positionY + height/2);
	}

	/**
	 * Checks if the mouse is over the component.
	 * @return true if the mouse is over the component.
	 */
	public boolean isMouseOver() {
		// Uses the owning applet's current mouse position.
		return isOver(p.mouseX, p.mouseY);
	}

	/**
	 * Checks if the given coordinate is within the boundaries of the component.
	 * @param x x position to test
	 * @param y y position to test
	 * @return true if the given coordinate is within the boundaries of the component.
	 */
	public boolean isOver(int x, int y) {
		// Bounds are inclusive on all four sides, so a point exactly on the edge counts as over.
		if ((x >= positionX- width/2) && (x <= positionX + width/2) && (y >= positionY - height/2) && (y <= positionY + height/2)) {
			return true;
		}
		return false;
	}	

	/**
	 * Abstract method which all components' must define.  
	 * Place all methods which control the display of the component
	 */
	public abstract void draw();
	
	/**
	 * Method which can be overridden by components extending this class.
	 * This method does nothing by default.
	 * Place all methods which control the update of on-screen values.
	 */
	public void update() {
		
	}
	
	/**
	 * Method which is called each time the mouse is clicked.
	 * This does nothing by default.
	 */
	public void mouseClicked()
	{

	}

	/**
	 * Method which is called each time the mouse is moved.
	 * This does nothing by default.
	 */
	public void mouseMoved()
	{

	}

	/**
	 * Method which is called each time the mouse is dragged.
	 * This does nothing by default.
	 */
	public void mouseDragged()
	{

	}

	/**
	 * Method which is called each time the mouse is pressed.
	 * This does nothing by default.
	 */
	public void mousePressed()
	{

	}

	/**
	 * Method which is called each time the mouse is released.
	 * This does nothing by default.
	 */
	public void mouseReleased()
	{

	}

	/**
	 * Method which is called each time a keypress is registered.
	 * This does nothing by default.
	 */
	public void keyPressed()
	{

	}

	/**
	 * Method which is called each time a key press is released.
	 * This does nothing by default.
	 */
	public void keyReleased()
	{

	}



	/**
	 * Method which is called each time a key is typed.
	 * This does nothing by default.
	 */
	public void keyTyped()
	{

	}
	
	/**
	 * Hook for hiding; it does nothing unless overridden.
	 */
	public void resolveHide() {
		
	}
	
	/**
	 * Hook for showing; it does nothing unless overridden.
	 */
	public void resolveShow() {
		
	}
	

	/**
	 * Called right before the current screen is replaced with another screen.
	 */
	public void resolveScreenChanged() {
		
	}
	
	
	/**
	 * Called right before a previous screen is restored to display.
	 */
	public void resolveScreenRestored() {
		
	}
}
