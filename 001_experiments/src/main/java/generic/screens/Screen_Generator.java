/*
 * Shows a randomly generated FPS tile map and lets the user regenerate it or go back. generateFPS
 * keeps building 8x8 TileMaps with impassable tiles and spawnpoint, weapon and healing layers
 * until the path calculation over all special tiles reports none disconnected. It then renders the
 * map with FPS_Visualization, saves it to test.png and returns the image. The constructor and the
 * Regenerate button both use it, and regeneration swaps the new image into the existing UIImage
 * component.
 */
package generic.screens;

import generic.TileMap;
import generic.experiment.FPS_Visualization;

import processing.core.PImage;

import ui.BaseApplet;
import ui.components.UIButton;
import ui.components.UIImage;
import ui.components.UILabel;
import ui.screens.Screen;

public class Screen_Generator extends Screen 
{
	public Screen_Generator(BaseApplet p)
	{
		super(p);
		
		addComponent("Title", new UILabel(p, "Welcome to Sentient Sketchbook", p.width/2, 30, "Huge"));
		addComponent("Regenerate_Button", new UIButton(p, "Regenerate", p.width-150, p.height/2, "Huge"));
		addComponent("Back_Button", new UIButton(p, "Back", p.width-150, (p.height/2) + 50, "Huge"));
		
		PImage sampleMap = generateFPS();
		addComponent("SampleMap_Image", new UIImage(p, sampleMap, p.width/2, p.height/2));
	}
	
	@Override
	public void mouseClicked()
	{
		super.mouseClicked();
		UIButton b = null;
		
		/*Regenerate Map*/
		b = (UIButton)getComponent("Regenerate_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			PImage sampleMap = generateFPS();
			UIImage uiImg = (UIImage)getComponent("SampleMap_Image");
			uiImg.setImage(sampleMap, false);
		}
		
		b = (UIButton)getComponent("Back_Button");
		if ((b != null)&&(b.getState() == UIButton.State.PRESSED))
		{
			p.swapPreviousScreen();
		}
	}
	
	protected PImage generateFPS()
	{
		TileMap tm = null;
		// The retry has no limit; initPaths must come before getPaths, and the exit test reads
		// disconnectedall after calculateAllPaths with the tag "all".
		do
		{
			tm = new TileMap(8,8);
			tm.randomizeImpassable(15);
			tm.randomize(2, "spawnpoints");
			tm.randomize(3, "weapons");
			tm.randomize(4, "healing");
			
			tm.initPaths();
			tm.getPaths().calculateAllPaths(tm.getAllSpecialTiles(), "all");
		}while(((Integer)tm.getPaths().getVariable("disconnectedall"))>0);

		
		FPS_Visualization viz = new FPS_Visualization();
		PImage img = viz.visualize(tm);
		img.save("test.png");	
	
		return img;
	}
}
