/*
 * Bundles tile, data and fitness constraints for one map size, with the tile grid created at sizeX
 * by sizeY. The getters return these same instances, so callers change the constraints in place.
 */
package strategymap.constraints;

public class StrategyConstraints {
    int sizeX,sizeY;

    TileConstraints tileConstraints;
    DataConstraints dataConstraints;
    FitnessConstraints fitnessConstraints;
    public StrategyConstraints(int sizeX, int sizeY){
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        tileConstraints = new TileConstraints(sizeX,sizeY);
        dataConstraints = new DataConstraints();
        fitnessConstraints = new FitnessConstraints();
    }

    public int getMapSizeX() {
        return sizeX;
    }

    public int getMapSizeY() {
        return sizeY;
    }
    public TileConstraints getTileConstraints() {
        return tileConstraints;
    }

    public DataConstraints getDataConstraints() {
        return dataConstraints;
    }

    public FitnessConstraints getFitnessConstraints() {
        return fitnessConstraints;
    }


}
