/*
 * Builds the robot's red base block in a Java 3D scene graph and hangs an UpperArm's branch group
 * under it through a second TransformGroup, so everything attached to the upper arm moves with the
 * base. The caller supplies the base TransformGroup, and getBrGrp returns the branch that wraps
 * it. All arm, wrist and hand methods here only forward to the UpperArm. The base itself turns
 * through rotateBase, which keeps a running angle about Y.
 */
package galbevel;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

class Base {
    private final float mWidth = 1.0f;
    private final float mScale = 1.0f;
    private BranchGroup mBrGrp;
    private final Vector3d mPosVec = new Vector3d(0, 0.5, 0);

    private TransformGroup mBaseTfGrp;
    private TransformGroup mUpperArmTfGrp;
    private UpperArm mUpperArm;

    private double mAngle;
    private Transform3D mRotTf;

    public BranchGroup getBrGrp() {
        return mBrGrp;
    }

    public void incUpperArmAngle() {
        mUpperArm.incAngle();
    }

    public void decUpperArmAngle() {
        mUpperArm.decAngle();
    }

    public void incForeArmAngle() {
        mUpperArm.incForeArmAngle();
    }

    public void decForeArmAngle() {
        mUpperArm.decForeArmAngle();
    }

    public void incWristAngle() {
        mUpperArm.incWristAngle();
    }

    public void decWristAngle() {
        mUpperArm.decWristAngle();
    }

    public void incHandAngle() {
        mUpperArm.incHandAngle();
    }

    public void decHandAngle() {
        mUpperArm.decHandAngle();
    }

    public void incHandSpan() {
        mUpperArm.incHandSpan();
    }

    public void decHandSpan() {
        mUpperArm.decHandSpan();
    }

    public void incUpperArmAngle(double d) {
        mUpperArm.incAngle(d);
    }


    public void incForeArmAngle(double d) {
        mUpperArm.incForeArmAngle(d);
    }

    public void incWristAngle(double d) {
        mUpperArm.incWristAngle(d);
    }

    public void incHandAngle(double d) {
        mUpperArm.incHandAngle(d);
    }

    public void incHandSpan(double d) {
        mUpperArm.incHandSpan(d);
    }

    public Base(final TransformGroup tg) {
        mBrGrp = new BranchGroup();
        // Half extents 0.5, 0.5, 0.25 give a 1 x 1 x 0.5 block centred on the origin of the base
        // group.
        final Box box = new Box(mWidth / 2, mWidth / 2, mWidth / 4, Primitive.GENERATE_NORMALS, null);
        final Material mat = new Material();
        final Appearance appear = new Appearance();
        mUpperArm = new UpperArm();
        mUpperArmTfGrp = new TransformGroup();
        mRotTf = new Transform3D();
        final Transform3D trTf = new Transform3D();
        final Vector3d v3d = new Vector3d();

        mBaseTfGrp = tg;

        mBaseTfGrp.addChild(box);
        mUpperArmTfGrp.addChild(mUpperArm.getBrGrp());
        mBaseTfGrp.addChild(mUpperArmTfGrp);
        mBrGrp.addChild(mBaseTfGrp);

        // Lifting by mPosVec (0, 0.5, 0) puts the block's centre at y = 0.5, so its bottom face
        // rests on y = 0.
        trTf.setTranslation(mPosVec);
        mBaseTfGrp.setTransform(trTf);

        // trTf is reused and only its translation changes, so the upper arm sits at (0.5, 0.875,
        // 0.25) relative to the base centre.
        v3d.set(0.5, 0.875, 0.25);
        trTf.setTranslation(v3d);
        mUpperArmTfGrp.setTransform(trTf);

        mat.setDiffuseColor(1, 0, 0);
        mat.setAmbientColor(0.4f, 0, 0);
        appear.setMaterial(mat);
        box.setAppearance(appear);
        // Needed so rotateBase can still rewrite the base transform once the graph is live.
        mBaseTfGrp.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    }

    public void incBaseAngle() {
        rotateBase(0.02);
    }

    private void rotateBase(double r) {
        mAngle += r;
        // rotY rebuilds the whole matrix with zero translation, so mPosVec must be set again
        // afterwards or the block would drop to the origin. The angle accumulates: two
        // incBaseAngle calls give 0.04 radians.
        mRotTf.rotY(mAngle);
        mRotTf.setTranslation(mPosVec);
        mBaseTfGrp.setTransform(mRotTf);
    }
    
    public void incBaseAngle(double r) {
        rotateBase(r);
    }

    public void decBaseAngle() {
        rotateBase(-0.02);
    }

}
