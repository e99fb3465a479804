package dungeon.visualization;

import dungeon.Dungeon;

import processing.core.PApplet;

import renderer.Render2D;
import renderer.SpriteRender2D;

/*
* Renders dungeons with a sprite per tile
*/
public class DungeonDetailVisualizer {
	
	/**
	 * Sprite file names are appended directly, so the trailing slash is required.
	 */
	static final String tileset = "./resources/tilesets/dungeon/";
	
	/**
	 * One sprite per tile from ./resources/tilesets/dungeon/: passable.png or impassable.png,
	 * then exit.png, monster.png or reward.png on top.
	 */
	public static Render2D renderDungeon(PApplet p, Dungeon map, int imgSizeX, int imgSizeY) {
		return renderSprites(p, map, imgSizeX, imgSizeY, tileset + "passable.png", tileset + "impassable.png",
				tileset + "exit.png", tileset + "monster.png", tileset + "reward.png");
	}
	
	/**
	 * Draws floor and wall sprites over a white background, then the exit, monster and reward
	 * sprites over them; entity sprites need alpha to show the floor below.
	 */
	public static Render2D renderSprites(PApplet p, Dungeon map, int imgSizeX, int imgSizeY,
			String floorSprite, String wallSprite, String exitSprite, String monsterSprite, String rewardSprite) {
		SpriteRender2D renderer = new SpriteRender2D(p, map.getMapSizeX(), map.getMapSizeY(), imgSizeX, imgSizeY);
		renderer.renderBackground(p.color(255));
		// The layers are drawn in call order, each over the last, so entity sprites land on the
		// floor and walls.
		renderer.renderTiles(map.getPassableArray(), floorSprite, wallSprite);
		renderer.renderTiles(map.getExitArray(), exitSprite);
		renderer.renderTiles(map.getMonsterArray(), monsterSprite);
		renderer.renderTiles(map.getRewardArray(), rewardSprite);
		return renderer;
	}
}
