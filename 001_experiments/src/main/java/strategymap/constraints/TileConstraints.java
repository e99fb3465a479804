/*
 * Stores per-tile constraint types on a grid indexed [x][y], each tile holding an ordered list of
 * at most four types. Grid methods check bounds and delegate to the tile's entry, whose
 * addConstraint decides which types may coexist; out-of-range coordinates are ignored or give null
 * or false. Whole-grid methods add, remove, mark or count one type across all tiles.
 */
package strategymap.constraints;

import java.util.Vector;

public class TileConstraints {
    public enum Type{UNCHANGED, SAFESPACE, UNSAFESPACE, DEADEND, CHOKEPOINT, OPENAREA, UNUSEDSPACE, RANDOMIZE};
    class TileConstraintEntry
    {
        /**
         * Cap on types per tile; addConstraint evicts the oldest type when one more would exceed
         * it.
         */
        final int maxConstraints = 4;
        Vector<Type> constraints;

        public TileConstraintEntry(){constraints = new Vector<>();}
        public TileConstraintEntry(Type constraint){
            this();
            constraints.add(constraint);
        }
        /**
         * Nothing is added while UNCHANGED is present, but the exclusion removals below still run.
         * Example: adding RANDOMIZE to [UNCHANGED] adds nothing and removes UNCHANGED, leaving an
         * empty list; a second call then adds RANDOMIZE.
         */
        public void addConstraint(Type constraint){
            if (!constraints.contains(constraint) && !hasConstraint(Type.UNCHANGED))
                constraints.add(constraint);
            if (constraint == Type.RANDOMIZE && hasConstraint((Type.UNCHANGED)))
                constraints.remove(Type.UNCHANGED);
            if (constraint == Type.UNCHANGED && hasConstraint((Type.RANDOMIZE)))
                constraints.remove(Type.RANDOMIZE);

            // CHOKEPOINT and DEADEND exclude each other, and the newer one stays.
            if (constraint == Type.CHOKEPOINT && hasConstraint(Type.DEADEND))
                constraints.remove(Type.DEADEND);
            if (constraint == Type.DEADEND && hasConstraint(Type.CHOKEPOINT))
                constraints.remove(Type.CHOKEPOINT);

            // OPENAREA wins over CHOKEPOINT in either order: adding CHOKEPOINT to a tile with
            // OPENAREA removes the chokepoint just added.
            if (constraint == Type.OPENAREA && hasConstraint(Type.CHOKEPOINT))
                constraints.remove(Type.CHOKEPOINT);
            if (constraint == Type.CHOKEPOINT && hasConstraint(Type.OPENAREA))
                constraints.remove(Type.CHOKEPOINT);

            // OPENAREA and DEADEND, like SAFESPACE and UNSAFESPACE below, exclude each other,
            // keeping the newer one.
            if (constraint == Type.OPENAREA && hasConstraint(Type.DEADEND))
                constraints.remove(Type.DEADEND);
            if (constraint == Type.DEADEND && hasConstraint(Type.OPENAREA))
                constraints.remove(Type.OPENAREA);

            if (constraint == Type.UNSAFESPACE && hasConstraint(Type.SAFESPACE))
                constraints.remove(Type.SAFESPACE);
            if (constraint == Type.SAFESPACE && hasConstraint(Type.UNSAFESPACE))
                constraints.remove(Type.UNSAFESPACE);

            // drop the oldest constraint once the limit is exceeded
            if (constraints.size() > maxConstraints)
                constraints.removeElementAt(0);
        }

        /**
         * addConstraint never adds a type twice, so removing the first match clears the type from
         * the tile.
         */
        public void removeConstraint(Type constraint){
            if (constraints.contains(constraint))
                constraints.remove(constraint);
        }
        public boolean hasConstraint(Type constraint){
            return constraints.contains(constraint);}
        public int indexOf(Type constraint){
            return constraints.indexOf(constraint);}
    }
    TileConstraintEntry[][] tileConstraints;

    public TileConstraints(int sizeX, int sizeY){

        tileConstraints = new TileConstraintEntry[sizeX][sizeY];
        for (int x = 0; x < tileConstraints.length; x++){
            for (int y = 0; y < tileConstraints[0].length; y++){
                tileConstraints[x][y] = new TileConstraintEntry();
            }
        }
    }
    protected boolean isWithinBounds(int x, int y){
        if (x < 0 || x >= tileConstraints.length || y < 0 || y >= tileConstraints[0].length)
            return false;
        return true;
    }
    /**
     * Returns the tile's own vector, so changes made through it skip addConstraint's rules and
     * cap; returns null outside the grid.
     */
    public Vector<Type> getConstraints(int x, int y){
        if (isWithinBounds(x,y))
            return tileConstraints[x][y].constraints;
        return null;
    }
    /**
     * The mask has the grid's dimensions and is true where a tile holds the type, which is the
     * shape ToAscii.addToMap expects.
     */
    public boolean[][] getTilesWithConstraint(Type constraint){
        boolean[][] result = new boolean[tileConstraints.length][tileConstraints[0].length];
        for (int x = 0; x < tileConstraints.length; x++){
            for (int y = 0; y < tileConstraints[0].length; y++){
                if (tileConstraints[x][y].hasConstraint(constraint))
                    result[x][y] = true;
            }
        }
        return result;
    }

    public void addConstraint(int x, int y, Type constraint){
        if (isWithinBounds(x,y))
            tileConstraints[x][y].addConstraint(constraint);
    }
    public void removeConstraint(int x, int y, Type constraint){
        if (isWithinBounds(x,y))
            tileConstraints[x][y].removeConstraint(constraint);
    }
    public boolean hasConstraint(int x, int y, Type constraint){
        if (isWithinBounds(x,y))
            return tileConstraints[x][y].hasConstraint(constraint);
        return false;
    }
    /**
     * Clears every type, UNCHANGED included, so the tile accepts new types again.
     */
    public void removeAllConstraintsAt(int x, int y){
        if (isWithinBounds(x,y))
            tileConstraints[x][y].constraints.clear();
    }
    public void removeAllConstraints(Type constraint){
        for (int x = 0; x < tileConstraints.length; x++){
            for (int y = 0; y < tileConstraints[0].length; y++){
                tileConstraints[x][y].removeConstraint(constraint);
            }
        }
    }
    /**
     * Goes through each tile's addConstraint, so the exclusion rules and the four-type cap apply
     * per tile.
     */
    public void addAllConstraints(Type constraint){
        for (int x = 0; x < tileConstraints.length; x++){
            for (int y = 0; y < tileConstraints[0].length; y++){
                tileConstraints[x][y].addConstraint(constraint);
            }
        }
    }
    /**
     * Counts tiles, not occurrences, since addConstraint stores a type at most once per tile.
     */
    public int countConstraints(Type constraint){
        int result = 0;
        for (int x = 0; x < tileConstraints.length; x++){
            for (int y = 0; y < tileConstraints[0].length; y++){
                if (tileConstraints[x][y].hasConstraint(constraint))
                    result++;
            }
        }
        return result;
    }


}
