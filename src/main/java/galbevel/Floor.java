/*
 * Builds the floor as one Shape3D: a checkerboard of unit quads in the plane y = 0, with blue and
 * white tiles that are partly see-through. Geometry and appearance are each made once in the
 * constructor.
 */
package galbevel;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Material;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color4f;
import javax.vecmath.Point3d;

class Floor extends Shape3D {
    private Geometry mGeom;
    private Appearance mApr;
    private final int mGridNum = 8;

    public Floor() {
        mGeom = createGeometry();
        mApr = createAppearance();
        setAppearance(mApr);
        setGeometry(mGeom);
    }

    private Geometry createGeometry() {
        // checkerboard of (2 * mGridNum)^2 quads with 4 vertices each
        final QuadArray ga = new QuadArray(1040, GeometryArray.COORDINATES | GeometryArray.NORMALS | GeometryArray.COLOR_4);
        int counter = 0;
        final Point3d p3d = new Point3d();
        final Color4f blue = new Color4f(0.157f, 0.5f, 1.0f, 0.8f);
        final Color4f white = new Color4f(1.0f, 1.0f, 1.0f, 0.8f);
        Color4f color = blue;

        final float[] normals = {0, 1, 0};

        // x and z run from -8 to 7, so the tiles cover the square from -8 to 8 on both axes, and
        // the 16 x 16 = 256 quads use 1024 vertices.
        for (int z = -mGridNum; z < mGridNum; z++) {
            for (int x = -mGridNum; x < mGridNum; x++) {
                // Corners go (x,z), (x,z+1), (x+1,z+1), (x+1,z), counter-clockwise seen from
                // above, which makes the upward side, matching the normal, the front face.
                p3d.set(x, 0.0, z);
                ga.setCoordinate(counter, p3d);
                ga.setColor(counter, color);
                ga.setNormal(counter++, normals);
                
                p3d.set(x, 0.0, z + 1);
                ga.setCoordinate(counter, p3d);
                ga.setColor(counter, color);
                ga.setNormal(counter++, normals);

                p3d.set(x + 1, 0.0, z + 1);
                ga.setCoordinate(counter, p3d);
                ga.setColor(counter, color);
                ga.setNormal(counter++, normals);

                p3d.set(x + 1, 0.0, z);
                ga.setCoordinate(counter, p3d);
                ga.setColor(counter, color);
                ga.setNormal(counter++, normals);
                
                color = color == blue ? white : blue;
            }
            // Each row has an even count of 16 tiles, so after the per-tile toggles a row ends on
            // its starting colour. This extra toggle starts the next row on the other colour,
            // which gives the checker offset.
            color = color == blue ? white : blue;
        }

        return ga;
    }

    private Appearance createAppearance() {
        final Appearance appear = new Appearance();
        final Material mat = new Material();
        // Blended transparency with zero extra transparency, so only the 0.8 alpha of the vertex
        // colours makes the floor translucent.
        final TransparencyAttributes tAttr = new TransparencyAttributes(TransparencyAttributes.NICEST, 0.0f);

        appear.setMaterial(mat);
        appear.setTransparencyAttributes(tAttr);
        return appear;
    }

}
